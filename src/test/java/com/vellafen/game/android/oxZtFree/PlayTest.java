/*
 * Plays whole rounds of the game under Robolectric on a landscape 800 by 480 screen, driving it
 * only through taps, drags and swipes, and checks score, lives, streak, props, pause, game over
 * and saved scores. Each test starts with play, which picks a mode on the select screen. catchCow,
 * subdue and scoreLine are then chained in the order a real round runs. Rare states are reached
 * quickly by writing game fields with game.set, such as the streak, the lives and the score. ago
 * backdates a timestamp field so that time-based rules fire without a real wait. The game.until
 * waits poll the game's own ticks until a condition holds.
 */
package com.vellafen.game.android.oxZtFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.Vector;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9–16: playing a round by touches, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayTest {
	/**
	 * JUnit 4 builds a new PlayTest for each test method, so every test gets its own Game; static
	 * fields such as MainActivity.firstHold are not part of that.
	 */
	private final Game game = new Game();

	/** Opens the select screen, scrolls to the mode's board and taps it. */
	private void play(int mode) {
		game.tap("spriteStart");
		game.tap("spriteStartGame");
		game.touch(MotionEvent.ACTION_DOWN, 700, 420);
		game.touch(MotionEvent.ACTION_MOVE, 699, 420);
		// The drag starts at x = 700 and moves one pixel, then ends 422 pixels further left per
		// mode: mode 0 stays at 699, and mode 2 ends at 699 - 844 = -145.
		game.touch(MotionEvent.ACTION_MOVE, 699 - 422 * mode, 420);
		game.touch(MotionEvent.ACTION_UP, 699 - 422 * mode, 420);
		// Modes 0 and 1 tap sprite1 and sprite2; every other value taps sprite3.
		game.tap(mode == 0 ? "sprite1" : mode == 1 ? "sprite2" : "sprite3");
		// Confirms that the tap set the activity's type to the mode that was asked for.
		assertEquals(mode, game.activity.type);
	}

	private int state() {
		return game.get("state");
	}

	private int life() {
		return game.get("life");
	}

	private Rope rope() {
		return game.get("rope");
	}

	private Horse cowUnderTheRope() {
		for (Horse horse : game.<Vector<Horse>>get("horses")) {
			// x = 400 must lie inside the horse with a 20-pixel margin on each side. A horse at x
			// = 350 and 100 wide gives 370 <= 400 <= 430 and counts; one at x = 390 gives 410 >
			// 400 and does not. The first match in the herd's order is returned.
			if (horse.getX() + 20 <= 400 && 400 <= horse.getX() + horse.getWidth() - 20) {
				return horse;
			}
		}
		return null;
	}

	private void swipeUp() {
		// Straight up at x = 400, from y = 450 to y = 390 in two moves of 30 pixels each.
		game.touch(MotionEvent.ACTION_DOWN, 400, 450);
		game.touch(MotionEvent.ACTION_MOVE, 400, 420);
		game.touch(MotionEvent.ACTION_MOVE, 400, 390);
		game.touch(MotionEvent.ACTION_UP, 400, 390);
	}

	/** Throws when a cow stands under the rope, and returns the cow caught. */
	private Horse catchCow() {
		game.until(() -> cowUnderTheRope() != null);
		Horse cow = cowUnderTheRope();
		swipeUp();
		// Waits for the rope to hold something, then requires it to be the same cow seen under the
		// rope before the swipe.
		game.until(() -> rope().horseHold != null);
		assertSame(cow, rope().horseHold);
		return cow;
	}

	/** Throws while the herd is still off to the right. */
	private void miss() {
		swipeUp();
		// Returns only after the game reaches its failed-throw state, so a lost life can be
		// checked right away.
		game.until(() -> state() == MainActivity.STATE_ROPE_OUT_FILED);
	}

	/** Taps Hold until the cow is subdued, and returns the taps it took. */
	private int subdue() {
		game.until(() -> ((Shape) game.get("spriteHold")).isVisible());
		int taps = 0;
		// The cap of 30 taps ends the loop even if the cow never reaches STATE_ROPE_HOLD_OK1. The
		// count goes back to the caller, and aCowsNumberSetsTheTaps expects 11 of them.
		while (state() != MainActivity.STATE_ROPE_HOLD_OK1 && taps < 30) {
			game.tap("spriteHold");
			taps++;
		}
		return taps;
	}

	private String scoreLine() {
		// The fixed score text is read only after the moving score text hides, which is when the
		// new total has been written.
		game.until(() -> !((ChangeableText) game.get("scoreTextMoving")).isVisible());
		return ((ChangeableText) game.get("scoreText")).getText();
	}

	/** Takes the random props off the herd, so that a catch adds none to the bar. */
	private void noPropsOnTheHerd() {
		for (Horse horse : game.<Vector<Horse>>get("horses")) {
			horse.removeProp();
		}
	}

	private void nextRound() {
		game.until(() -> state() == MainActivity.STATE_HORSE_RUN);
	}

	private AnimatedSprite propIcon(int type) {
		return game.<Vector<AnimatedSprite>>get("spritesIcon").get(type);
	}

	private void addProp(int type) throws ReflectiveOperationException {
		// addProp is private in MainActivity, so it is called through reflection to put a prop on
		// the bar without a catch.
		java.lang.reflect.Method addProp = MainActivity.class.getDeclaredMethod("addProp", int.class);
		addProp.setAccessible(true);
		addProp.invoke(game.activity, type);
	}

	private Prop prop(int type) {
		Prop prop;
		// Keeps building props until one has the requested type. A type that a new Prop never gets
		// would make this loop forever.
		do {
			prop = new Prop(new Entity(), 0, 0);
		} while (prop.type != type);
		return prop;
	}

	private long vibrated() {
		// Robolectric's ShadowVibrator reports the length in milliseconds of the last vibration,
		// and 0 if there was none.
		return shadowOf((Vibrator) game.activity.getSystemService(Vibrator.class)).getMilliseconds();
	}

	private void ago(String timeField, long ms) {
		// Stores now minus ms, so the game sees ms milliseconds as already passed since that
		// moment.
		game.set(timeField, System.currentTimeMillis() - ms);
	}

	@Test
	public void aCatchScoresBaseTimesStreak() {
		play(MainActivity.TYPE_SCORE);
		Horse cow = catchCow();
		subdue();
		// Catching the first cow adds just that cow's base score from holdScores, and no perfect
		// sprite shows.
		assertEquals("SCORE:" + Horse.holdScores[cow.number], scoreLine());
		assertFalse(((Shape) game.get("spritePerfect")).isVisible());
		nextRound();
		assertNull(rope().horseHold);

		// The streak is written directly, so the next catch is scored as a fourth catch in a row.
		game.set("perfect", 3);
		Horse second = catchCow();
		subdue();
		// The second cow's base is multiplied by the streak before the catch. With a first cow
		// worth 10 and a second worth 20, that is 10 + 3 * 20 = 70, and the streak then reads 4.
		assertEquals("SCORE:" + (Horse.holdScores[cow.number] + 3 * Horse.holdScores[second.number]), scoreLine());
		assertEquals(4, game.activity.perfect);
		assertTrue(vibrated() > 0);
	}

	@Test
	public void aMissCostsALifeAndTheLastOneEndsTheGame() {
		play(MainActivity.TYPE_SCORE);
		game.set("perfect", 4);
		miss();
		assertEquals(2, life());
		assertEquals(0, game.activity.perfect);
		// A miss resets the streak to 0 and vibrates for exactly 50 ms.
		assertEquals(50, vibrated());
		Vector<AnimatedSprite> lifes = game.get("spritesLifes");
		// After going from 3 lives to 2, the third life icon shows tile 1 and the second still
		// shows tile 0.
		assertEquals(1, lifes.get(2).getCurrentTileIndex());
		assertEquals(0, lifes.get(1).getCurrentTileIndex());
		nextRound();

		// One life and a large score, so the next miss ends the game and the score must be saved.
		game.set("life", 1);
		game.set("score", 100000);
		miss();
		game.until(() -> game.get("currentScene") == game.get("gameOverScene"));
		assertSame(game.get("gameOverScene"), ((MyScene) game.get("gameScene")).getChildScene());
		assertEquals("Score: 100000", ((ChangeableText) game.get("textScore")).getText());
		assertEquals(100000, ((ScoreDB) game.get("db")).getScore(MainActivity.TYPE_SCORE));

		game.idle(1000);
		game.tap("spriteRestart1");
		assertNull(((MyScene) game.get("gameScene")).getChildScene());
		assertEquals(3, life());
		assertEquals(MainActivity.STATE_HORSE_RUN, state());
	}

	@Test
	public void vibrationOffKeepsAFailureStill() {
		game.tap("spriteStart");
		// spriteTremor is tapped before the game starts, and the test expects a miss to vibrate
		// for 0 ms afterwards. sprite1 is tapped with no drag because it is mode 0's board.
		game.tap("spriteTremor");
		game.tap("spriteStartGame");
		game.tap("sprite1");
		miss();
		assertEquals(2, life());
		assertEquals(0, vibrated());
	}

	@Test
	public void aBrokenRopeCostsALife() {
		play(MainActivity.TYPE_SCORE);
		game.set("perfect", 2);
		catchCow();
		game.until(() -> state() == MainActivity.STATE_ROPE_HOLDING3);
		// Backdating laTimeStart by 5 s while the cow is held makes the game break the rope on its
		// next ticks.
		ago("laTimeStart", 5000);
		game.until(() -> state() == MainActivity.STATE_ROPE_BREAK_HUANG1);
		assertEquals(2, life());
		// Like a miss, the broken rope costs a life, clears the streak and hides the Hold button.
		assertEquals(0, game.activity.perfect);
		assertFalse(((Shape) game.get("spriteHold")).isVisible());
		nextRound();
		assertNull(rope().horseHold);
	}

	@Test
	public void timeModeEndsWhenTheClockRunsOut() {
		play(MainActivity.TYPE_TIME);
		assertTrue(((Shape) game.get("spriteAlarm")).isVisible());
		game.idle(100);
		// The clock must read 01:ss or 02:ss just after the start.
		assertTrue(((ChangeableText) game.get("textAlarm")).getText().matches("0[12]:[0-5][0-9]"));
		game.set("score", 150);
		miss();
		nextRound();
		// Backdating timeStart by 120 s runs the clock out, and the score of 150 set earlier must
		// be stored for time mode.
		ago("timeStart", 120000);
		game.until(() -> game.get("currentScene") == game.get("gameOverScene"));
		assertEquals(150, ((ScoreDB) game.get("db")).getScore(MainActivity.TYPE_TIME));
	}

	@Test
	public void challengeModeEndsOnItsOneLife() {
		play(MainActivity.TYPE_JX);
		Vector<AnimatedSprite> lifes = game.get("spritesLifes");
		assertTrue(lifes.get(0).isVisible());
		assertFalse(lifes.get(1).isVisible());
		miss();
		game.until(() -> game.get("currentScene") == game.get("gameOverScene"));
		// Exactly one row with mode 2 must be in the scores table after the single miss.
		assertEquals(1, ((ScoreDB) game.get("db")).getReadableDatabase()
				.rawQuery("SELECT id FROM scores WHERE mode = 2", null).getCount());

		game.idle(1000);
		game.tap("spriteReturnHome1");
		assertSame(game.get("welcomeScene"), game.scene());
	}

	@Test
	public void aCaughtCowsPropGoesToTheBarAndIsUsedByATap() {
		play(MainActivity.TYPE_SCORE);
		miss();
		nextRound();
		game.until(() -> cowUnderTheRope() != null);
		// The chosen prop is put on the cow just before it is caught, so catching it must carry
		// type 2 onto the bar.
		cowUnderTheRope().prop = prop(2);
		catchCow();
		game.until(() -> propIcon(2).isVisible());
		assertEquals(2, life());
		// After the earlier miss left 2 lives, tapping the icon of prop 2 brings the count back to
		// 3 and uses up the prop.
		game.tap(propIcon(2));
		assertEquals(3, life());
		assertFalse(propIcon(2).isVisible());
	}

	@Test
	public void propsFollowTheirRules() throws ReflectiveOperationException {
		play(MainActivity.TYPE_SCORE);
		addProp(2);
		game.tap(propIcon(2));
		// With all 3 lives still there, the tap does nothing and the prop stays on the bar.
		assertEquals("no life beyond the start", 3, life());
		assertTrue(propIcon(2).isVisible());

		addProp(1);
		addProp(0);
		game.tap(propIcon(1));
		// The slow prop drops movestep to 2.0 and shows the second background.
		assertEquals(2.0f, (float) game.get("movestep"), 0);
		assertTrue(((Sprite[][]) game.get("spriteBackgrounds"))[0][1].isVisible());
		game.tap(propIcon(0));
		assertEquals("one prop at a time", 1, game.activity.prop);
		// With firstHold set and gameStart backdated by 20 s, the rope would throw itself, as
		// theRopeThrowsItselfAfterTheFirstHold shows. While the slow prop runs, the state must
		// stay STATE_HORSE_RUN.
		ago("gameStart", 20000);
		MainActivity.firstHold = true;
		game.idle(200);
		assertEquals("the slow prop delays the automatic throw", MainActivity.STATE_HORSE_RUN, state());
		noPropsOnTheHerd();
		catchCow();
		assertEquals("the throw ends the slow prop", -1, game.activity.prop);
		// The throw restores movestep to 10.0 and the first background.
		assertEquals(10.0f, (float) game.get("movestep"), 0);
		assertTrue(((Sprite[][]) game.get("spriteBackgrounds"))[0][0].isVisible());
		game.idle(100);
		assertFalse(propIcon(1).isVisible());
		game.tap(propIcon(1));
		assertEquals("no slow prop while a cow is held", -1, game.activity.prop);
		subdue();
		nextRound();

		// Prop 0 makes the next caught cow subdued at once, so the Hold button never shows and the
		// prop is used up.
		game.tap(propIcon(0));
		assertEquals(0, game.activity.prop);
		noPropsOnTheHerd();
		catchCow();
		game.until(() -> state() == MainActivity.STATE_ROPE_HOLD_OK1);
		assertFalse("caught at once", ((Shape) game.get("spriteHold")).isVisible());
		assertEquals(-1, game.activity.prop);
		assertFalse(propIcon(0).isVisible());
	}

	@Test
	public void theTimePropAddsTenSeconds() throws ReflectiveOperationException {
		play(MainActivity.TYPE_TIME);
		addProp(3);
		long timeStart = game.get("timeStart");
		game.tap(propIcon(3));
		// The time prop moves timeStart 10000 ms later, which gives 10 s more on the clock.
		assertEquals(timeStart + 10000, (long) (Long) game.get("timeStart"));
		assertFalse(propIcon(3).isVisible());
	}

	@Test
	public void pauseStopsTheRoundAndItsMenuWorks() {
		play(MainActivity.TYPE_SCORE);
		game.set("score", 300);
		game.tap("spritePause");
		MyScene pause = game.get("pauseScene");
		assertSame(pause, ((MyScene) game.get("gameScene")).getChildScene());
		float x = game.<Vector<Horse>>get("horses").get(0).getX();
		game.idle(500);
		// While paused, the first horse must not move through 500 ms of ticks.
		assertEquals(x, game.<Vector<Horse>>get("horses").get(0).getX(), 0);
		long gameStart = game.get("gameStart");
		// Backdating pauseTime by 10 s before resuming must push gameStart at least 10 s later, so
		// the pause does not count as play time.
		ago("pauseTime", 10000);
		game.tap("spriteReturnGame");
		assertTrue((long) (Long) game.get("gameStart") >= gameStart + 10000);
		game.idle(200);
		assertTrue(game.<Vector<Horse>>get("horses").get(0).getX() < x);

		// The lifecycle pause and resume must leave the pause scene in place.
		game.controller.pause();
		assertSame(pause, ((MyScene) game.get("gameScene")).getChildScene());
		game.controller.resume();
		game.tap("spriteRestart2");
		MyScene restart = game.get("restartQuesScene");
		assertSame(restart, pause.getChildScene());
		// Child 1 of the question only closes the question; child 0, tapped next, closes the pause
		// scene and restarts with a score of 0.
		game.tap((Shape) restart.getLastChild().getChild(1));
		assertNull(pause.getChildScene());
		game.tap("spriteRestart2");
		game.tap((Shape) restart.getLastChild().getChild(0));
		assertNull(((MyScene) game.get("gameScene")).getChildScene());
		assertEquals("SCORE:0", scoreLine());

		game.set("score", 300);
		game.tap("spritePause");
		game.tap("spriteReturnHome2");
		MyScene home = game.get("returnHomeQuesScene");
		// Child 0 confirms going home, and the score of 300 is saved on the way out.
		game.tap((Shape) home.getLastChild().getChild(0));
		assertSame(game.get("welcomeScene"), game.scene());
		assertEquals(300, ((ScoreDB) game.get("db")).getScore(MainActivity.TYPE_SCORE));
	}

	@Test
	public void anAchievementShowsOnce() {
		play(MainActivity.TYPE_SCORE);
		// A score of 990 plus one catch must show the toast for achievement 0 and store its flag.
		game.set("score", 990);
		catchCow();
		subdue();
		game.idle(20);
		assertEquals("获得成就：小试牛刀", ShadowToast.getTextOfLatestToast());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(game.activity).getBoolean("Achievement_0", false));
		game.activity.checkAchievement();
		game.idle(20);
		// Because the flag is stored, calling checkAchievement again adds no second toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void theRopeThrowsItselfAfterTheFirstHold() {
		play(MainActivity.TYPE_SCORE);
		// Before any hold, even 20 s of play does not throw the rope by itself.
		ago("gameStart", 20000);
		game.idle(200);
		assertEquals(MainActivity.STATE_HORSE_RUN, state());

		// The first touch at the swipe's start point sets the static firstHold flag.
		game.tap(400, 450);
		assertTrue(MainActivity.firstHold);
		// At 12 s the countdown sprite exists but there is no throw yet. At 15 s the countdown is
		// gone and the rope is out.
		ago("gameStart", 12000);
		game.idle(100);
		assertNotNull(game.get("spriteLastTimeNumber3"));
		assertEquals(MainActivity.STATE_HORSE_RUN, state());
		ago("gameStart", 15000);
		game.idle(100);
		assertNull(game.get("spriteLastTimeNumber3"));
		assertEquals(MainActivity.STATE_ROPE_OUT2, state());
	}

	@Test
	public void aCowsNumberSetsTheTaps() {
		play(MainActivity.TYPE_SCORE);
		// Setting the caught cow's number to 5 must take 11 Hold taps and leave the progress bar
		// empty.
		catchCow().number = 5;
		assertEquals(11, subdue());
		assertEquals(0, ((Shape) game.get("spriteProgressFore")).getHeight(), 0.01);
		assertEquals("SCORE:" + Horse.holdScores[5], scoreLine());
	}

	@Test
	public void everyTenthCatchInARowGivesBackALife() {
		play(MainActivity.TYPE_SCORE);
		miss();
		nextRound();
		// With the streak at 9, this catch makes it 10. That returns the life the miss took (2 to
		// 3), shows the perfect sprite, and spells 10 as the digits 1 and 0.
		game.set("perfect", 9);
		catchCow();
		subdue();
		assertEquals(10, game.activity.perfect);
		assertEquals(3, life());
		assertTrue(((Shape) game.get("spritePerfect")).isVisible());
		Vector<AnimatedSprite> digits = game.get("spritesNumber1");
		assertEquals(2, digits.size());
		assertEquals(1, digits.get(0).getCurrentTileIndex());
		assertEquals(0, digits.get(1).getCurrentTileIndex());
	}
}
