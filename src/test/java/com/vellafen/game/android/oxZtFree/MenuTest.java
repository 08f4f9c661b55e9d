/*
 * Each test gets a fresh Game, which starts MainActivity and idles until a MyScene replaces the
 * loading scene. The tests then tap sprites that they read from MainActivity's fields by name.
 * They check which scene or child scene the engine shows, the music and the saved preferences, the
 * best scores that ScoreDB keeps, and the star counts from Tools.getStar.
 */
package com.vellafen.game.android.oxZtFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.security.Permission;
import java.util.Vector;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 1–8: start, menus, settings, help, about, exit and mode select, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuTest {
	/**
	 * A new Game is built for each test because JUnit makes a new instance per test method, and
	 * the Game constructor resets firstHold and lifeCount first.
	 */
	private final Game game = new Game();

	private MyScene scene(String name) {
		return game.get(name);
	}

	private Music music() {
		return game.get("musicBack");
	}

	private void back() {
		// Only the key-down event is sent, and exitAsksAndCancelReturns shows that one such press
		// opens the exit question.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Start opens the menu over the title scene, and the start-game sprite then leads to the mode
	 * select scene.
	 */
	private void toSelect() {
		game.tap("spriteStart");
		game.tap("spriteStartGame");
	}

	@Test
	public void startShowsTheTitleAfterLoading() {
		assertSame(scene("titleScene"), game.scene());
		assertTrue(((Sprite) game.get("spriteStart")).isVisible());
	}

	@Test
	public void startOpensTheMenuAndTheMusic() {
		game.tap("spriteStart");
		assertSame(scene("welcomeScene"), scene("titleScene").getChildScene());
		assertTrue(music().isPlaying());
	}

	@Test
	public void musicChoiceHoldsAfterARestart() {
		game.tap("spriteStart");
		game.tap("spriteMusic");
		assertFalse(music().isPlaying());
		// Once the music is stopped, the music sprite shows tile 0.
		assertEquals(0, ((AnimatedSprite) game.get("spriteMusic")).getCurrentTileIndex());
		// The first activity is destroyed so that the next Game starts as a restart would; the
		// music then stays off until tapped, and after the tap the preference reads true.
		game.controller.pause().stop().destroy();

		Game again = new Game();
		again.tap("spriteStart");
		assertFalse(((Music) again.get("musicBack")).isPlaying());
		again.tap("spriteMusic");
		assertTrue(((Music) again.get("musicBack")).isPlaying());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(again.activity).getBoolean("music", false));
	}

	@Test
	public void vibrationChoiceIsSaved() {
		game.tap("spriteStart");
		game.tap("spriteTremor");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(game.activity).getBoolean("tremor", true));
		assertEquals(0, ((AnimatedSprite) game.get("spriteTremor")).getCurrentTileIndex());
	}

	@Test
	public void helpCyclesFourPagesAndGoesBack() {
		game.tap("spriteStart");
		game.tap("spriteHelp");
		MyScene help = scene("helpScene");
		Vector<Sprite> pages = game.get("spritesHelp");
		// The pages cycle: starting on page 0, three arrow taps give pages 1, 2 and 3, and the
		// fourth wraps to 0. The page layer holds exactly one page each time.
		for (int page : new int[] { 1, 2, 3, 0 }) {
			game.tap("spriteHelpArrow");
			assertSame(pages.get(page), help.getFirstChild().getChild(0));
			assertEquals(1, help.getFirstChild().getChildCount());
		}
		game.tap("spriteHelpReturn");
		assertNull(scene("welcomeScene").getChildScene());
	}

	@Test
	public void aboutShowsTheBoardAndGoesBack() {
		game.tap("spriteStart");
		game.tap("spriteAbout");
		MyScene about = scene("aboutScene");
		assertSame(about, scene("welcomeScene").getChildScene());
		assertTrue(((Sprite) game.get("spriteBoard")).isVisible());
		game.tap((Shape) about.getFirstChild().getChild(2));
		assertNull(scene("welcomeScene").getChildScene());
	}

	@Test
	public void exitAsksAndCancelReturns() {
		game.tap("spriteStart");
		game.tap("spriteExit");
		MyScene question = scene("exitQuesScene");
		assertSame(question, scene("welcomeScene").getChildScene());
		// Child 1 of the question's last layer is the cancel button; child 0 is the OK button that
		// exitOk taps.
		game.tap((Shape) question.getLastChild().getChild(1));
		assertNull(scene("welcomeScene").getChildScene());

		// With the question closed, back reopens it, and a second back leaves it as currentScene
		// instead of closing it.
		back();
		assertSame(question, scene("welcomeScene").getChildScene());
		back();
		assertSame(question, game.get("currentScene"));
	}

	@Test
	public void exitOkEndsTheAppAndSavesARunningGame() {
		toSelect();
		game.tap("sprite1");
		// The running score is set directly, so the save on exit can be read back as the score
		// mode's best.
		game.set("score", 420);
		back();
		exitOk();
		assertTrue(game.activity.isFinishing());
		assertEquals(420, ((ScoreDB) game.get("db")).getScore(MainActivity.TYPE_SCORE));
	}

	@Test
	public void exitOkOverTheMenuSavesNothing() {
		game.tap("spriteStart");
		back();
		exitOk();
		assertEquals(0, ((ScoreDB) game.get("db")).getScore(MainActivity.TYPE_SCORE));
		// newScoreId stays 0 because no row was written.
		assertEquals(0L, (long) (Long) game.get("newScoreId"));
	}

	@SuppressWarnings("removal")
	private void exitOk() {
		SecurityManager before = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a SecurityException, so
		// the test keeps running and can check the status. The previous manager is restored in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			game.tap((Shape) scene("exitQuesScene").getLastChild().getChild(0));
			fail("System.exit was not called");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void selectShowsEachModesBestScoreAndStars() {
		ScoreDB db = game.get("db");
		db.add("", MainActivity.TYPE_SCORE, 2500);
		db.add("", MainActivity.TYPE_SCORE, 12000);
		db.add("", MainActivity.TYPE_JX, 20000);
		toSelect();
		assertSame(scene("selectScene"), game.scene());
		// Layer 2 of the select scene holds the boards' star sprites and score texts; layers 0 and
		// 1 are checked in the scroll test.
		IEntity layer = scene("selectScene").getChild(2);
		// Per mode: three stars and a label, then a line and the score where there is one.
		int[] stars = new int[9];
		StringBuilder texts = new StringBuilder();
		int star = 0;
		for (int i = 0; i < layer.getChildCount(); i++) {
			IEntity child = layer.getChild(i);
			if (child instanceof AnimatedSprite) {
				stars[star++] = ((AnimatedSprite) child).getCurrentTileIndex();
			} else if (child instanceof Text) {
				texts.append(((Text) child).getText()).append(' ');
			}
		}
		// Only each mode's best is shown: 12000 rather than 2500. The time mode has no row, so it
		// gets no score text and only two texts appear.
		assertEquals("[1, 1, 2, 2, 2, 2, 0, 0, 0]", java.util.Arrays.toString(stars));
		assertEquals("12000 20000 ", texts.toString());

		// Back opens the exit question over the select scene, cancel closes it, and child 1 of the
		// select scene's first layer returns to the welcome scene.
		back();
		game.tap((Shape) scene("exitQuesScene").getLastChild().getChild(1));
		game.tap((Shape) scene("selectScene").getFirstChild().getChild(1));
		assertSame(scene("welcomeScene"), game.scene());
	}

	@Test
	public void selectSwipeScrollsClampedAndATapStartsTheMode() {
		toSelect();
		MyScene select = scene("selectScene");
		game.touch(MotionEvent.ACTION_DOWN, 700, 420);
		game.touch(MotionEvent.ACTION_MOVE, 690, 420);
		game.touch(MotionEvent.ACTION_MOVE, 590, 420);
		// The drag from 700 to 590 moves layers 1 and 2 to −100, not −110, while layer 0 stays at
		// 0.
		assertEquals(-100, select.getChild(1).getX(), 0);
		assertEquals(-100, select.getChild(2).getX(), 0);
		assertEquals(0, select.getChild(0).getX(), 0);
		game.touch(MotionEvent.ACTION_MOVE, -2000, 420);
		// Scrolling is clamped: a far-left drag stops at −843, and a far-right one at 0.
		assertEquals(-843, select.getChild(1).getX(), 0);
		game.touch(MotionEvent.ACTION_MOVE, 3000, 420);
		game.touch(MotionEvent.ACTION_UP, 3000, 420);
		assertEquals(0, select.getChild(1).getX(), 0);

		// A swipe that ends on the time board does not start it; a tap moved 5 px does.
		Shape board = game.get("sprite2");
		// The touch goes down at 400 and ends 320 px to the right, so it counts as a swipe and
		// starts nothing even though it ends on the time board.
		game.touch(MotionEvent.ACTION_DOWN, 400, 240);
		game.touch(MotionEvent.ACTION_MOVE, 420, 240);
		game.touch(MotionEvent.ACTION_MOVE, 720, 240);
		game.touch(MotionEvent.ACTION_UP, 720, 240);
		assertSame(select, game.scene());
		// x is chosen so the touch lands on the time board, and it moves 6 px in all, which is
		// still a tap.
		float[] origin = board.convertSceneToLocalCoordinates(0, 0);
		float x = 100 - origin[0];
		game.touch(MotionEvent.ACTION_DOWN, x, 240);
		game.touch(MotionEvent.ACTION_MOVE, x + 1, 240);
		game.touch(MotionEvent.ACTION_MOVE, x + 6, 240);
		game.touch(MotionEvent.ACTION_UP, x + 6, 240);
		assertSame(scene("gameScene"), game.scene());
		assertEquals(MainActivity.TYPE_TIME, game.activity.type);
	}

	@Test
	public void bestScoreIsPerModeAndZeroWithoutOne() {
		// A second helper on the same database sees the activity's rows. Each insert gets its own
		// id, MAX picks 900 from 300, 900 and 500, and a mode with no row gives 0.
		ScoreDB db = new ScoreDB(game.activity);
		long first = db.add("", MainActivity.TYPE_TIME, 300);
		assertNotEquals(first, db.add("", MainActivity.TYPE_TIME, 900));
		db.add("", MainActivity.TYPE_TIME, 500);
		db.add("", MainActivity.TYPE_JX, 5000);
		assertEquals(900, db.getScore(MainActivity.TYPE_TIME));
		assertEquals(5000, db.getScore(MainActivity.TYPE_JX));
		assertEquals(0, db.getScore(MainActivity.TYPE_SCORE));
		db.close();
	}

	@Test
	public void starsRiseAtEachThreshold() {
		// These repeat Tools' thresholds. One below a threshold gives that many stars, and the
		// threshold itself gives one more; for example, type 1 gives 1 star at 9999 and 2 at
		// 10000.
		int[][] thresholds = { { 2000, 10000, 30000 }, { 3000, 10000, 20000 }, { 1000, 5000, 15000 } };
		for (int type = 0; type < 3; type++) {
			assertEquals(0, Tools.getStar(type, 0));
			for (int star = 0; star < 3; star++) {
				assertEquals(star, Tools.getStar(type, thresholds[type][star] - 1));
				assertEquals(star + 1, Tools.getStar(type, thresholds[type][star]));
			}
		}
	}
}
