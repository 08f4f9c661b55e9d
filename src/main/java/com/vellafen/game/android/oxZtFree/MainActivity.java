/*
 * Runs a rope-throwing catch game on AndEngine inside one Activity. assetsToLoad fills the
 * atlases, fonts, sounds and regions, and onAssetsLoaded then builds every scene from those
 * regions and returns the title scene. Menu and overlay navigation happens in sprite touch
 * handlers that set currentScene, swap the engine scene or attach child scenes, while
 * currentScene2 remembers what an overlay covers. Gameplay is an integer state machine stepped by
 * a 50 ms timer on the game scene. Rope and Horse objects read and set that state through
 * IGameListener, and score, lives, streak, props and clocks are fields shared by the timer, the
 * touch handlers and those objects.
 */
package com.vellafen.game.android.oxZtFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.Vector;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

/**
 * Extends LoadingGameActivity and overrides its assetsToLoad and onAssetsLoaded hooks below; the
 * static inst field lets other classes reach the running instance.
 */
public class MainActivity extends LoadingGameActivity implements Scene.IOnSceneTouchListener,
		ScrollDetector.IScrollDetectorListener, PinchZoomDetector.IPinchZoomDetectorListener {
	/**
	 * True only when this class paused the background music itself, so onResumeGame and the resume
	 * buttons restart music only in that case and never start it from scratch.
	 */
	private boolean backPause;
	/**
	 * Loaded from the "music" preference (default true) in onCreate and saved by the music toggle;
	 * it gates the background track and every sound effect.
	 */
	private boolean music;
	/**
	 * Loaded from the "tremor" preference (default true); when false the timer skips every vibrate
	 * call.
	 */
	private boolean tremor;
	/**
	 * Set by updateLife when lives reach zero in score or JX mode, or by the timer when the
	 * two-minute time-mode clock runs out. The failure endings read it to choose between a new
	 * round and STATE_GAME_OVER.
	 */
	private boolean gameover;

	private SharedPreferences sp;

	/**
	 * Assigned in the constructor, so it points at the most recently constructed activity.
	 */
	public static MainActivity inst;

	public static AssetManager assetManager;
	

	/**
	 * Indexes of the four child layers of gameScene, which is built as MyScene(4); entities in a
	 * later layer are drawn over those in earlier ones, so UI must stay in LAYER_UI to sit above
	 * horses and rope.
	 */
	public static final int LAYER_BACKGROUND = 0;
	public static final int LAYER_HORSE = 1;
	public static final int LAYER_ROPE = 2;
	public static final int LAYER_UI = 3;

	/**
	 * Game modes. A mode value also indexes the first dimension of spriteBackgrounds and is passed
	 * to db.getScore and Tools.getStar, so the three values must stay 0, 1 and 2.
	 */
	public static final int TYPE_SCORE = 0;
	public static final int TYPE_TIME = 1;
	public static final int TYPE_JX = 2;

	/**
	 * Values of the state field. The timer's switch acts on most of them; those with no case there
	 * (STATE_IDLE, STATE_ROPE_OUT2, STATE_ROPE_HOLDING2, STATE_ROPE_HOLD_FILED, STATE_ROPE_BREAK)
	 * are waiting states in which the timer only updates the clock and the flying score until
	 * setState moves the game on.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_HORSE_RUN = 1;
	public static final int STATE_ROPE_OUT = 2;
	public static final int STATE_ROPE_HOLD = 3;
	public static final int STATE_ROPE_HOLDING1 = 4;

	public static final int STATE_ROPE_HOLD_FILED = 5;
	public static final int STATE_ROPE_OUT_FILED = 6;
	public static final int STATE_ROPE_HOLDING2 = 7;
	public static final int STATE_ROPE_HOLDING3 = 8;
	public static final int STATE_ROPE_BREAK_HUANG1 = 9;
	public static final int STATE_ROPE_BREAK_OVER = 10;
	public static final int STATE_ROPE_BREAK_HUANG_OVER = 11;
	public static final int STATE_ROPE_BREAK = 12;

	public static final int STATE_ROPE_HOLDING2_3 = 13;
	public static final int STATE_ROPE_BREAK_HUANG2 = 14;
	public static final int STATE_ROPE_HOLD_OK1 = 16;
	public static final int STATE_ROPE_HOLD_OK2 = 17;
	public static final int STATE_ROPE_HOLD_OK3 = 18;
	public static final int STATE_ROPE_HOLD_OK1_2 = 19;
	public static final int STATE_ROPE_OUT_FILED1=20;
	public static final int STATE_GAME_OVER=21;
	public static final int STATE_ROPE_OUT2=22;


	
	/**
	 * Achievement titles indexed 0 to 5, the same index checkAchievement uses in the
	 * "Achievement_N" preference keys and the handler uses to pick the Toast text.
	 */
	private static final String[] AchievementName = new String[] { "小试牛刀", "牛气冲天",
			"气吞牛斗", "大力王", "十全十美", "捕牛达人" };
	public static Font fontQuestion;

	/**
	 * Lives for the current mode and the upper bound for life. The mode boards set it before
	 * initGameData: 3 for score mode, 0 for time mode, 1 for JX mode. Because it is static, its
	 * value at construction, 3, also fixes how many life icons onAssetsLoaded creates.
	 */
	private static int lifeCount = 3;

	private Font fontSmallBlack;
	private Font fontSmallWhite;
	private StrokeFont fontStrokeBig;
	private StrokeFont fontStrokeMiddle;

	/**
	 * Every scene is created once in onAssetsLoaded and reused; moving between them only
	 * repositions or rebuilds their contents.
	 */
	private MyScene titleScene;
	private MyScene welcomeScene;
	private MyScene gameOverScene;
	private MyScene pauseScene;
	private MyScene gameScene;
	private MyScene exitQuesScene;
	private MyScene restartQuesScene;
	private MyScene returnHomeQuesScene;
	private MyScene helpScene;
	private MyScene selectScene;
	private MyScene aboutScene;

	/**
	 * Score store opened in onCreate and closed in onDestroy. initSelectScene reads one score per
	 * mode, and game over, exit and return-home each add the current score.
	 */
	private ScoreDB db;

	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;
	private float mPinchZoomStartedCameraZoomFactor;

	private BitmapTextureAtlas texture1;
	private BitmapTextureAtlas texture2;
	private BitmapTextureAtlas textureBack1;
	private BitmapTextureAtlas textureBack2;
	private BitmapTextureAtlas textureCommon;
	private BitmapTextureAtlas textureUI1;
	private BitmapTextureAtlas textureUI2;
	private BitmapTextureAtlas textureUI3;
	private BitmapTextureAtlas textureSmallBlack;
	private BitmapTextureAtlas textureSmallWhite;
	private BitmapTextureAtlas textureHelp1;
	private BitmapTextureAtlas textureHelp2;
	private BitmapTextureAtlas textureHelp3;
	private BitmapTextureAtlas texturePerfect;
	private BitmapTextureAtlas textureRopeOut;
	private BitmapTextureAtlas textureStrokeBig;
	private BitmapTextureAtlas textureStrokeMiddle;
	private BitmapTextureAtlas textureQuestion;

	/**
	 * Six atlases of 1024 by 1024, one per horse variant, each holding that variant's seven
	 * animation sheets at fixed offsets.
	 */
	private BitmapTextureAtlas[] textureHorses;

	private TiledTextureRegion regionArrowUp;
	private TiledTextureRegion regionTremor;
	private TiledTextureRegion regionArrowDown;
	private TiledTextureRegion regionMusic;
	private TiledTextureRegion regionNumber1;
	private TiledTextureRegion regionNumber2;
	public TiledTextureRegion regionProps;
	private TiledTextureRegion regionPropBar;
	private TiledTextureRegion regionPauseMenu;
	private TiledTextureRegion regionGameMenu;
	private TiledTextureRegion regionLifeRope;
	private TiledTextureRegion regionSweatSingle;
	private TiledTextureRegion regionPause;
	private TiledTextureRegion regionPerfect;
	private TiledTextureRegion regionSweat;
	private TiledTextureRegion regionStar;
	private TiledTextureRegion regionBoard2;
	private TiledTextureRegion regionButtons;
	private TiledTextureRegion regionImpact;
	private TiledTextureRegion regionNumber3;

	private TextureRegion[][] regionBackgrounds;
	private TextureRegion regionFist;
	private TextureRegion regionJxMode;
	private TextureRegion regionScoreMode;
	private TextureRegion regionTimeMode;
	private TextureRegion regionPyramid;
	private TextureRegion regionBoard;
	private TextureRegion regionProgressHead;
	private TextureRegion regionProgressBack;
	private TextureRegion regionProgressFore;
	private TextureRegion regionTitle;
	private TextureRegion regionX;
	private TextureRegion regionAlarm;
	private TextureRegion regionNewScoreB;
	private TextureRegion regionNewScoreW;
	private TextureRegion regionNoScoreB;
	private TextureRegion regionNoScoreW;
	private TextureRegion regionChengJiuB;
	private TextureRegion regionChengJiuW;
	private TextureRegion regionXhxSmallB;
	private TextureRegion regionXhxSmallW;
	private TextureRegion regionXhxBigB;
	private TextureRegion regionXhxBigW;
	private TextureRegion regionReturnButton;
	private TextureRegion regionHold;
	private TextureRegion regionGameNames;
	private TextureRegion regionWelcomeBackground;
	private TextureRegion regionTitleBackground;
	private TextureRegion regionStart;
	private TextureRegion regionHelp1;
	private TextureRegion regionHelp2;
	private TextureRegion regionHelp4;
	private TextureRegion regionNumber4;
	private TextureRegion regionGameOver;
	private TextureRegion regionHelpArrow;
	private TextureRegion regionHelp3;
	private TextureRegion regionQuestionBack;
	private TiledTextureRegion[] regionHoldStruggles;
	private TiledTextureRegion[] regionRopeLooks;
	private TiledTextureRegion[] regionHoldLooks;
	private TiledTextureRegion[] regionHoldFaileds;
	private TiledTextureRegion[] regionHorseHolds;
	private TiledTextureRegion[] regionHedgeJeers;
	private TiledTextureRegion[] regionHorseRuns;

	private Sound musicSuccess1;
	private Sound musicSuccess2;
	private Sound musicFailed1;
	private Sound musicRopeOut;
	private Sound musicTimeUp;
	private Sound musicGameover;
	private Sound musicAddLife;
	private Sound musicHold;
	private Sound musicBing;

	private Music musicBack;

	private ChangeableText scoreText;
	private ChangeableText scoreTextMoving;
	private ChangeableText textScore;
	private ChangeableText textAlarm;

	private Rope rope;
	/**
	 * Seven arrays of six regions, grouped by animation kind and indexed by horse variant; every
	 * Horse receives this same table.
	 */
	private TiledTextureRegion[][] tiledTextureRegions;

	/**
	 * The three star sprites of the game-over panel, re-framed by initGameOverScene for each
	 * result.
	 */
	private Vector<AnimatedSprite> spritesStars;
	private Vector<AnimatedSprite> spriteScores = new Vector<AnimatedSprite>();
	/**
	 * One life icon per starting life; updateLife re-frames and hides them instead of adding or
	 * removing sprites.
	 */
	private Vector<AnimatedSprite> spritesLifes = new Vector<AnimatedSprite>();
	/**
	 * Digit sprites that spell the current streak beside the Perfect banner. Each owns a deepCopy
	 * region, so removePerfect unloads their buffers as well as detaching them.
	 */
	private Vector<AnimatedSprite> spritesNumber1 = new Vector<AnimatedSprite>();
	/**
	 * Help pages shown one at a time in layer 0 of helpScene; helpIndex wraps over them.
	 */
	private Vector<Sprite> spritesHelp = new Vector<Sprite>();
	private int helpIndex = 0;

	/**
	 * Countdown digits 1, 2 and 3 shown before the automatic throw. Each is null while not on
	 * screen, and the timer relies on that to create each digit only once.
	 */
	private AnimatedSprite spriteLastTimeNumber1;
	private AnimatedSprite spriteLastTimeNumber2;
	private AnimatedSprite spriteLastTimeNumber3;
	/**
	 * Scale for the newest countdown digit; it is reset to 1 when a digit appears and raised by
	 * 0.1 on each 50 ms tick.
	 */
	private float lastTimeNumberScale = 1.0f;
	/**
	 * Impact, sweat, single-sweat and Number3 regions handed to each Horse.
	 */
	private TiledTextureRegion[] otherTextureRegions;

	private Sprite spriteX;
	private Sprite spriteBoard;
	private Sprite spriteAlarm;
	private Sprite spriteHold;
	private Sprite spriteGameName;
	private Sprite spriteProgressHead;
	private Sprite spriteProgressBack;
	private Sprite spriteProgressFore;
	private Sprite spriteStart;
	private Sprite spriteTitleImage;
	private Sprite spriteTitleBackground;
	private Sprite spriteWelcomeBackground1;
	private Sprite spriteWelcomeBackground2;
	private Sprite spriteGameover;
	private Sprite spriteReturn;
	private Sprite spriteHelpReturn;
	private Sprite spriteHelpArrow;
	private AnimatedSprite spriteArrowUp;
	private AnimatedSprite spriteHelp;
	private AnimatedSprite spriteReturnHome1;
	private AnimatedSprite spriteReturnHome2;
	private AnimatedSprite spriteReturnGame;
	private AnimatedSprite spriteArrowDown;
	private AnimatedSprite spriteMusic;
	private AnimatedSprite spriteExit;
	private AnimatedSprite spriteAbout;
	private AnimatedSprite spriteRestart1;
	private AnimatedSprite spriteRestart2;
	private AnimatedSprite spriteTremor;
	private AnimatedSprite spriteStartGame;
	private AnimatedSprite spritePause;
	private AnimatedSprite spritePerfect;
	private AnimatedSprite spritePropBar;
	private Sprite spriteNumber4;

	private Sprite spriteQuestionBack1;
	private Sprite spriteQuestionBack2;
	private Sprite spriteQuestionBack3;
	private Sprite spriteBackgroundGray1;
	private Sprite spriteBackgroundGray2;
	private Sprite spriteBackgroundGray3;
	private Sprite spriteBackgroundGray4;
	private Sprite spriteBackgroundGray5;
	private Sprite spriteBackgroundGray6;
	/**
	 * Four prop icons indexed by prop type 0 to 3, visible and touchable only while that prop is
	 * in props.
	 */
	private Vector<AnimatedSprite> spritesIcon;

	/**
	 * The three mode boards on selectScene, in the order score, time, JX.
	 */
	private AnimatedSprite sprite1;
	private AnimatedSprite sprite2;
	private AnimatedSprite sprite3;

	/**
	 * Game backgrounds indexed as [mode][variant]; variant 1 is shown only while prop 1 is active.
	 */
	private Sprite[][] spriteBackgrounds;

	/**
	 * Horizontal distance of the latest drag step on selectScene.
	 */
	private float moveSelectSceneX = 0;
	/**
	 * Total absolute drag distance since the last touch down; a board starts a game on release
	 * only when this is at most 5.
	 */
	private float moveSelectSceneXCount = 0;

	/**
	 * Scene the input logic treats as frontmost. onKeyDown and pause test it, so every scene
	 * change must keep it in step with what is shown.
	 */
	private MyScene currentScene;
	/**
	 * Scene an overlay (pause, exit question, game over) was opened over, so resume and cancel can
	 * make it current again.
	 */
	private MyScene currentScene2;

	private boolean runPause;

	/**
	 * Banked score; the points of a catch are added only when the flying score text reaches the
	 * score row.
	 */
	private int score;
	/**
	 * Consecutive successful catches, used as the score multiplier and reset to 0 by both failure
	 * paths.
	 */
	public int perfect;
	/**
	 * Points of the latest catch, held until the flying text finishes and then added to score.
	 */
	private int scoreCurrent;
	private int state = STATE_IDLE;
	/**
	 * Remaining lives. addPerfect never raises it above lifeCount; prop 2 also raises it.
	 */
	private int life = lifeCount;
	/**
	 * Start of the current tap phase. STATE_ROPE_HOLDING3 measures its 3.5 s warning and 5 s limit
	 * from here, so time spent in HOLDING1 and HOLDING2 counts too.
	 */
	private long laTimeStart = 0;
	/**
	 * Taps in the current hold phase, compared with progressMax / progressValue.
	 */
	private int clickCount = 0;
	/**
	 * Tick counter shared by the STATE_ROPE_OUT_FILED drop and the success steps; each state that
	 * needs it zeroes it first.
	 */
	private int moveCount = 0;
	private int laMoveCount = 0;
	/**
	 * Three counters shared by the break and success animations: ticks in the current direction,
	 * the direction (0 or 1), and the number of direction changes. Each animation expects them at
	 * zero, so the code entering it resets them.
	 */
	private int breakMoveCount = 0;
	private int breakMoveDir = 0;
	private int breakMoveDirChangeCount = 0;

	/**
	 * Per-tick rope lift during STATE_ROPE_HOLD_OK1; it starts at 80 and steps by 8.
	 */
	private int successMoveY = 0;
	private long okTimeStart = 0;

	/**
	 * Start of the current round; the countdown to the automatic throw is measured from it.
	 */
	private long gameStart = 0;
	/**
	 * Start of the game, used as the two-minute time-mode clock. Prop 3 moves it 10 s later, and
	 * jsPauseTime pushes it forward by each pause.
	 */
	private long timeStart = 0;
	/**
	 * Pixels each horse moves left per 50 ms tick: 10 plus half the streak, or 2 while prop 1 is
	 * active. For example a streak of 6 gives 13.
	 */
	private float movestep = 10.0f;
	/**
	 * Id returned by db.add for the last stored score.
	 */
	private long newScoreId;
	/**
	 * When the current overlay opened; jsPauseTime turns it into an offset for the clocks and
	 * resets it to 0.
	 */
	private long pauseTime = 0;

	/**
	 * Height of the progress bar in pixels (280) and the amount one tap removes from it.
	 */
	private float progressMax;
	private float progressValue;
	private boolean showInputDialog;
	/**
	 * The ten horses in left-to-right order; changeHorses keeps the count at ten by moving the
	 * first one to the end.
	 */
	private Vector<Horse> horses = new Vector<Horse>();
	private Vibrator vibrator;

	/**
	 * Prop types collected this game, with no duplicates. Types 0 and 1 stay here while active and
	 * are removed when used up.
	 */
	private Vector<Integer> props = new Vector<Integer>();
	/**
	 * Active prop type, or -1 when none is active; useProp allows only one at a time.
	 */
	public int prop = -1;
	public int type;
	/**
	 * Static switch for the countdown in STATE_HORSE_RUN; onPauseGame clears it.
	 */
	public static boolean firstHold;

	/**
	 * Publishes this instance through inst as soon as it is constructed.
	 */
	public MainActivity() {
		inst = this;
	}

	@Override
	public Engine onLoadEngine() {
		return super.onLoadEngine();
	}

	@Override
	public void onLoadResources() {
		super.onLoadResources();
	}

	@Override
	public Scene onLoadScene() {
		return super.onLoadScene();
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Turns off accelerometer updates while the activity is in the background; onResume turns them
	 * on again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		disableAccelerometerSensor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableAccelerometerSensor(new IAccelerometerListener() {
			public void onAccelerometerChanged(final AccelerometerData pAccelerometerData) {

			}
		});
	}

	/**
	 * When the engine pauses during play, opens the pause overlay so the game is still paused on
	 * return. Background music is paused in any scene, and backPause records that so onResumeGame
	 * can restart it.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (currentScene == gameScene) {
			pause();
		}
		if (music && musicBack.isPlaying()) {
			musicBack.pause();
			backPause = true;
		}
		firstHold = false;
	}

	/**
	 * Opens the pause overlay over the current scene. spriteReturnGame is assigned only in
	 * onAssetsLoaded, so the guard skips everything before the scenes exist. currentScene2 must be
	 * saved before currentScene is replaced, and pauseTime lets the resume button discount the
	 * paused time.
	 */
	private void pause() {
		if (spriteReturnGame != null) {
			pauseTime = System.currentTimeMillis();
			initPauseScene();
			currentScene2 = currentScene;
			currentScene.setChildScene(pauseScene, true, true, true);
			currentScene = pauseScene;
			if (music && musicBack.isPlaying()) {
				musicBack.pause();
				backPause = true;
			}
		}
	}

	/**
	 * Restarts the background music only if this class paused it.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		if (music && backPause) {
			musicBack.play();
			backPause = false;
		}
	}

	/**
	 * Reads the sound and vibration preferences before any scene is built, so the toggle sprites
	 * start on the stored frames.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		assetManager = getAssets();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		db = new ScoreDB(this);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		music = sp.getBoolean("music", true);
		tremor = sp.getBoolean("tremor", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
	}

	/**
	 * A back key press opens the exit question over the current scene, unless a question or the
	 * pause overlay is already on top. Either way the down event is consumed and does not reach
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentScene != exitQuesScene && currentScene != returnHomeQuesScene
					&& currentScene != restartQuesScene && currentScene != pauseScene) {
				quit();
			}
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	/**
	 * Opens the exit question. pauseTime is recorded so Cancel's jsPauseTime moves the game clocks
	 * past the time spent on the question, and currentScene2 lets Cancel return to the covered
	 * scene.
	 */
	private void quit() {
		pauseTime = System.currentTimeMillis();
		currentScene.setChildScene(exitQuesScene, true, true, true);
		currentScene2 = currentScene;
		currentScene = exitQuesScene;
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {
	}

	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent) {
	}

	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {
	}

	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent,
			float pZoomFactor) {
	}

	/**
	 * Registered as gameScene's scene touch listener; returning true consumes every touch that no
	 * touch area claimed.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		return true;
	}

	/**
	 * Starts a new round without touching score, lives or streak. It clears the hold UI, Perfect
	 * banner and countdown digits left from the last round, shows the arrow, readies the rope,
	 * respawns ten horses and starts the countdown clock. Success, failure and restart all come
	 * back here.
	 */
	private void startGame() {
		removeHoldUI();
		removePerfect();
		removeNumber123(spriteLastTimeNumber1);
		spriteLastTimeNumber1 = null;
		removeNumber123(spriteLastTimeNumber2);
		spriteLastTimeNumber2 = null;
		removeNumber123(spriteLastTimeNumber3);
		spriteLastTimeNumber3 = null;
		spriteArrowUp.animate(70);
		spriteArrowUp.setVisible(true);

		rope.ropeReadyAnimation();

		initHorses();

		gameStart = System.currentTimeMillis();
		state = STATE_HORSE_RUN;
	}

	/**
	 * Starts a fresh game with lifeCount lives and zero score and streak, so lifeCount must
	 * already hold the mode's value.
	 */
	private void initGameData(int type) {
		initGameData(type, lifeCount, 0, 0);
	}

	/**
	 * Resets every per-round counter and clock and refreshes the game UI. state is left at
	 * STATE_IDLE, so the timer does nothing for this game until startGame sets STATE_HORSE_RUN.
	 */
	private void initGameData(int type, int life, int score, int perfect) {
		state = STATE_IDLE;
		gameover = false;

		laTimeStart = 0;
		clickCount = 0;
		moveCount = 0;
		laMoveCount = 0;
		breakMoveCount = 0;
		breakMoveDir = 0;
		breakMoveDirChangeCount = 0;
		successMoveY = 0;
		okTimeStart = 0;
		gameStart = 0;
		pauseTime = 0;

		this.type = type;
		prop = -1;
		this.life = life;
		this.score = score;
		this.perfect = perfect;
		movestep = 10.0f;
		timeStart = System.currentTimeMillis();

		initGameScene();
	}

	private void initGameOverScene() {
		showInputDialog = false;
		// Puts the title above the screen and the two buttons just off the left and right edges;
		// the gameOverScene timer then slides them in.
		spriteGameover.setPosition((800 - spriteGameover.getWidth()) / 2,
				-spriteGameover.getHeight());
		spriteRestart1.setPosition(-spriteRestart1.getWidth(), 480 - spriteRestart1.getHeight()
				* 2);
		spriteReturnHome1.setPosition(800,
				480 - spriteReturnHome1.getHeight() * 2);
		textScore.setText("Score: " + score);
		textScore.setPosition((800 - (textScore.getWidth() + 117 + 20)) / 2,
				spriteGameover.getY() + spriteGameover.getHeight() + 20);
		// Star frames: no stars gives frame 2 on all three, three stars gives frame 0 on all, and
		// one or two stars give frame 1 on the first that many sprites and frame 2 on the rest.
		// For example stars = 2 gives frames 1, 1, 2.
		int stars = Tools.getStar(type, score);
		float starX = textScore.getX() + textScore.getWidth() + 20, y1 = textScore.getY() + 5;
		for (int i = 0; i < 3; i++) {
			AnimatedSprite as = spritesStars.get(i);
			int frame = 2;
			if (stars == 0) {

			} else if (stars == 3) {
				frame = 0;
			} else {
				if (i < stars) {
					frame = 1;
				}
			}
			as.animate(new long[] { 100 }, new int[] { frame }, -1);
			as.setPosition(starX, y1);
			starX += as.getWidth();
		}

		// Moves layer 1 back to y 0 so the timer's slide to 240 replays on every game over.
		gameOverScene.getChild(1).setPosition(gameOverScene.getChild(1).getX(), 0);
	}

	/**
	 * Stacks the three pause buttons centred across the 800-pixel width.
	 */
	private void initPauseScene() {
		spriteReturnGame.setPosition((800 - spriteReturnGame.getWidth()) / 2, 77);
		spriteRestart2.setPosition((800 - spriteRestart2.getWidth()) / 2, 183);
		spriteReturnHome2.setPosition((800 - spriteReturnHome2.getWidth()) / 2, 288);
	}

	private void initWelcomeScene() {

	}

	/**
	 * Always reopens help on the first page; detaching first ensures only one page is attached.
	 */
	private void initHelpScene() {
		helpIndex = 0;
		helpScene.getFirstChild().detachChildren();
		helpScene.getFirstChild().attachChild(spritesHelp.get(helpIndex));
	}

	/**
	 * Rebuilds the record layer (layer 2) of selectScene each time it opens. Old children have
	 * their buffer objects unloaded and are then detached. Each mode then gets one column with
	 * stars and either a no-score image, or a score image, underline and the number read from db.
	 */
	private void initSelectScene() {
		IEntity entity, layer = selectScene.getChild(2);
		BaseSprite sprite;
		Text text;
		for (int i = 0; i < layer.getChildCount(); i++) {
			entity = layer.getChild(i);
			if (entity instanceof BaseSprite) {
				sprite = (BaseSprite) entity;
				// Each sprite here was built with a deepCopy region, so unloading its texture
				// buffer releases only that copy and leaves the shared region usable.
				BufferObjectManager.getActiveInstance().unloadBufferObjects(sprite.getVertexBuffer(),
						sprite.getTextureRegion().getTextureBuffer());
			} else if (entity instanceof Text) {
				text = (Text) entity;
				BufferObjectManager.getActiveInstance().unloadBufferObjects(text.getVertexBuffer());
			}
		}
		layer.detachChildren();

		int stars, score, type;
		TextureRegion regionScore;
		float x1 = sprite1.getX() + 40, x2 = x1 + 20, y1 = sprite1.getY() + sprite1.getHeight() / 2
				- regionStar.getHeight();
		float y2 = y1 + regionStar.getHeight() + 5, y3 = y2 + regionNewScoreB.getHeight() + 10;
		for (type = 0; type < 3; type++) {
			score = db.getScore(type);
			stars = 0;
			// A stored score of 0 is treated as no record, with all stars empty.
			if (score == 0) {
				regionScore = regionNoScoreW.deepCopy();
			} else {
				regionScore = regionNewScoreW.deepCopy();
				stars = Tools.getStar(type, score);
			}
			float starX = x1;
			for (int i = 0; i < 3; i++) {
				AnimatedSprite as = new AnimatedSprite(starX, y1, regionStar.deepCopy());
				int frame = 2;
				if (stars == 0) {

				} else if (stars == 3) {
					frame = 0;
				} else {
					if (i < stars) {
						frame = 1;
					}
				}
				as.animate(new long[] { 100 }, new int[] { frame }, -1);
				selectScene.getChild(2).attachChild(as);
				starX += as.getWidth();
			}
			Sprite spriteScore = new Sprite(x2, y2, regionScore);
			selectScene.getChild(2).attachChild(spriteScore);
			if (score != 0) {
				spriteScore = new Sprite(x2, y3, regionXhxSmallW.deepCopy());
				selectScene.getChild(2).attachChild(spriteScore);
				text = new Text(x2 + 5, y3, fontSmallWhite, String.valueOf(score));
				selectScene.getChild(2).attachChild(text);
			}

			x1 += sprite1.getWidth() + 100;
			x2 += sprite1.getWidth() + 100;
		}
	}

	/**
	 * Hides all six backgrounds and shows the one for the current mode, using the variant for prop
	 * 1 while it is active.
	 */
	private void initBackground() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 2; j++) {
				spriteBackgrounds[i][j].setVisible(false);
			}
		}
		spriteBackgrounds[type][prop == 1 ? 1 : 0].setVisible(true);
	}

	/**
	 * Refreshes the game UI for a new game: background, emptied prop bar, life icons and score.
	 * The alarm clock is shown only in time mode.
	 */
	private void initGameScene() {
		initBackground();

		clearPropBar();

		updateLife();
		updateScore();

		if (type == TYPE_TIME) {
			spriteAlarm.setVisible(true);
			textAlarm.setVisible(true);
		} else {
			spriteAlarm.setVisible(false);
			textAlarm.setVisible(false);
		}

	}

	private void clearPropBar() {
		props.clear();
		initPropBar();
	}

	/**
	 * The bar frame reflects the most valuable held prop: prop 3 gives frame 2, else prop 2 gives
	 * frame 1, else frame 0. Each icon returns to normal scale, undoing the enlargement of an
	 * activated prop, and is registered as a touch area only while held.
	 */
	private void initPropBar() {
		if (props.contains(3)) {
			spritePropBar.animate(new long[] { 100 }, new int[] { 2 }, -1);
		} else if (props.contains(2)) {
			spritePropBar.animate(new long[] { 100 }, new int[] { 1 }, -1);
		} else {
			spritePropBar.animate(new long[] { 100 }, new int[] { 0 }, -1);
		}
		for (int i = 0; i < 4; i++) {
			spritesIcon.get(i).setScale(1, 1);
			if (props.contains(i)) {
				spritesIcon.get(i).setVisible(true);
				gameScene.registerTouchArea(spritesIcon.get(i));
			} else {
				spritesIcon.get(i).setVisible(false);
				gameScene.unregisterTouchArea(spritesIcon.get(i));
			}
		}
	}

	/**
	 * Ignores a prop already held, so props never holds duplicates.
	 */
	private void addProp(int type) {
		if (props.contains(type)) {
			return;
		}
		props.add(type);
		initPropBar();
	}

	/**
	 * Activates a prop when its icon is tapped. Nothing happens while another prop is active, prop
	 * 2 is refused when life already equals lifeCount, and prop 1 only works during
	 * STATE_HORSE_RUN. Props 0 and 1 become the active prop and stay in props until the timer uses
	 * them up; props 2 and 3 act at once and are removed.
	 */
	private void useProp(int type) {
		if (prop != -1) {
			return;
		}
		if (type == 2 && life == lifeCount) {
			return;
		}
		if (type == 1 && state != STATE_HORSE_RUN) {
			return;
		}
		System.out.println("use: " + type);
		switch (type) {
		case 0:
			// Prop 0 is consumed in STATE_ROPE_HOLD, where it turns the catch into an instant
			// success without tapping.
			prop = type;
			spritesIcon.get(type).setScale(1.5f, 1.5f);
			break;
		case 1:
			if (music) {
				musicBing.play();
			}
			// Prop 1 slows the horses to 2 pixels per tick, switches the background and stretches
			// the countdown from 15 s to 75 s. STATE_ROPE_OUT undoes all three.
			prop = type;
			initBackground();
			movestep = 2.0f;
			spritesIcon.get(type).setScale(1.5f, 1.5f);
			break;
		case 2:
			// Grants one life at once.
			life++;
			updateLife();
			props.remove((Integer) type);
			initPropBar();
			break;
		case 3:
			// Moving the clock start 10000 ms later gives 10 more seconds in time mode.
			timeStart += 10000;
			props.remove((Integer) type);
			initPropBar();
			break;
		}
	}

	/**
	 * Unloads every horse and empties the horse layer before creating ten new ones, so no sprite
	 * from the last round stays in the scene.
	 */
	public void initHorses() {
		for (Horse horse : horses) {
			horse.unload();
		}
		gameScene.getChild(LAYER_HORSE).detachChildren();
		horses.clear();
		for (int i = 0; i < 10; i++) {
			horses.add(new Horse(gameScene, listener, tiledTextureRegions, otherTextureRegions));
		}
		initHorsesPosition();
	}

	/**
	 * Positions each horse in list order, passing the whole list to each init call.
	 */
	public void initHorsesPosition() {
		System.out.println("init all: start");
		for (int index = 0; index < horses.size(); index++) {
			horses.get(index).init(horses);
		}
		System.out.println("init all: end");
	}

	public void updateScore() {
		scoreText.setText("SCORE:" + score);
	}

	/**
	 * Frame 0 marks a remaining life and frame 1 a lost one. Icons at index lifeCount or above are
	 * hidden, so JX mode (lifeCount 1) shows only the first. Reaching zero lives ends score and JX
	 * games; time mode ends only on its clock.
	 */
	public void updateLife() {
		for (int i = 0; i < spritesLifes.size(); i++) {
			AnimatedSprite as = spritesLifes.get(i);
			as.animate(new long[] { 100 }, new int[] { i < life ? 0 : 1 }, -1);
			as.setVisible(i < lifeCount);
		}
		if (life == 0 && (type == TYPE_SCORE || type == TYPE_JX)) {
			gameover = true;
		}
	}

	/**
	 * Each tap shrinks the progress bar by progressValue until clickCount reaches progressMax /
	 * progressValue; the tap after that calls ropeSuccess. For a hold count of 10, progressValue
	 * is 28, taps 1 to 10 empty the 280-pixel bar, and tap 11 succeeds.
	 */
	private void hold() {
		if (music) {
			musicHold.play();
		}
		if (clickCount < progressMax / progressValue) {
			spriteProgressFore.setHeight(spriteProgressFore.getHeight() - progressValue);
			clickCount++;
		} else {
			ropeSuccess();
		}
	}

	/**
	 * Plays the Perfect banner twice and removes it when the animation ends. The streak is written
	 * as one Number1 digit sprite per character, starting at the right edge of spriteX; for
	 * example 12 becomes frames 1 and 2. Every tenth catch in a streak plays a sound and gives
	 * back a life if life is below lifeCount.
	 */
	private void addPerfect() {
		spritePerfect.animate(100, 2, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				removePerfect();
			}
		});
		spritePerfect.setVisible(true);
		spriteX.setVisible(true);
		float x = spriteX.getX() + spriteX.getWidth();
		String sPerfect = String.valueOf(perfect);
		int num;
		AnimatedSprite as;
		for (int i = 0; i < sPerfect.length(); i++) {
			num = Integer.valueOf(String.valueOf(sPerfect.charAt(i)));
			as = new AnimatedSprite(0, 0, regionNumber1.deepCopy());
			as.setPosition(x, (480 - as.getHeight()) / 2);
			as.animate(new long[] { 100 }, new int[] { num }, -1);
			gameScene.getChild(LAYER_UI).attachChild(as);
			spritesNumber1.add(as);
			x += as.getWidth();
		}
		if (perfect % 10 == 0) {
			if (music && musicAddLife != null) {
				musicAddLife.play();
			}
			if (life < lifeCount) {
				life++;
				updateLife();
			}
		}
	}

	/**
	 * Queued with runOnUpdateThread, so the sprites are detached on the engine's update thread in
	 * a later pass rather than inside the animation callback that asks for it.
	 */
	private void removePerfect() {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				spritePerfect.setVisible(false);
				spriteX.setVisible(false);
				for (AnimatedSprite as : spritesNumber1) {
					BufferObjectManager.getActiveInstance().unloadBufferObjects(as.getVertexBuffer(),
							as.getTextureRegion().getTextureBuffer());
					gameScene.getChild(LAYER_UI).detachChild(as);
				}
				spritesNumber1.clear();
			}
		});
	}

	/**
	 * Rewards a catch. Points are the base score for the caught horse's number times the streak
	 * before it grows, with a minimum multiplier of 1: base 100 with streak 3 gives 300, after
	 * which the streak becomes 4 and movestep 12. The points fly to the score row before being
	 * banked, and the Perfect banner appears from the second catch in a row. Horses on each side
	 * play the look animation with the side flag, the caught one plays its hold animation, and the
	 * success lift starts.
	 */
	public void ropeSuccess() {
		removeHoldUI();

		int scored = Horse.holdScores[rope.horseHold.number];
		scoreCurrent = scored * (perfect == 0 ? 1 : perfect);
		scoreTextMoving.setPosition((800 - scoreTextMoving.getWidth()) / 2,
				(480 - scoreTextMoving.getHeight()) / 2);
		scoreTextMoving.setText(String.valueOf(scoreCurrent));
		scoreTextMoving.setVisible(true);

		if (music) {
			// Time mode always plays the first success sound; other modes pick one of the two at
			// random.
			if (type != TYPE_TIME && Tools.rdm.nextInt(2) != 0) {
				musicSuccess2.play();
			} else {
				musicSuccess1.play();
			}
		}

		perfect++;
		movestep = 10.0f + perfect / 2.0f;

		if (perfect > 1) {
			addPerfect();
		}

		for (int i = 0; i < listener.getHorses().size(); i++) {
			Horse horse = listener.getHorses().get(i);
			if (i < rope.horseIndex) {
				horse.holdLookAnimation(true);
			} else if (i > rope.horseIndex) {
				horse.holdLookAnimation(false);
			} else {
				horse.holdAnimation();
			}
		}
		rope.handColor1();
		rope.ropeOK1();

		breakMoveDir = 0;
		breakMoveCount = 0;
		breakMoveDirChangeCount = 0;
		successMoveY = 80;
		state = STATE_ROPE_HOLD_OK1;

		// Runs before the points are banked, which is why checkAchievement adds scoreCurrent to
		// score.
		checkAchievement();
	}

	/**
	 * Shows and arms the tap controls and sizes each tap. progressValue is 280 divided by the hold
	 * count for the caught horse's number, so the bar empties after exactly that many taps.
	 */
	private void addHoldUI() {
		spriteProgressBack.setVisible(true);
		spriteProgressFore.reset();
		spriteProgressFore.setVisible(true);
		spriteProgressHead.setVisible(true);
		spriteArrowDown.animate(80);
		spriteArrowDown.setVisible(true);
		gameScene.registerTouchArea(spriteArrowDown);
		spriteHold.setVisible(true);
		gameScene.registerTouchArea(spriteHold);

		progressMax = 280;
		progressValue = progressMax / Horse.holdCounts[rope.horseHold.number];
	}

	/**
	 * Unregistering the touch areas stops taps from counting once the hold phase ends.
	 */
	private void removeHoldUI() {
		spriteArrowDown.stopAnimation();
		gameScene.unregisterTouchArea(spriteArrowDown);
		spriteArrowDown.setVisible(false);
		gameScene.unregisterTouchArea(spriteHold);
		spriteHold.setVisible(false);
		spriteProgressHead.setVisible(false);
		spriteProgressBack.setVisible(false);
		spriteProgressFore.setVisible(false);
	}

	/**
	 * Stores the current score under an empty name.
	 */
	private void saveGame() {
		newScoreId = db.add("", type, score);
	}

	/**
	 * Drags layers 1 and 2 (boards and records), while layer 0 with the backdrop and return button
	 * stays put. Each layer's x is clamped between -843 and 0.
	 */
	private void moveSelectScene(float x, float y) {
		IEntity entity;
		for (int j = 1; j < selectScene.getChildCount(); j++) {
			entity = selectScene.getChild(j);
			entity.setPosition(entity.getX() + x, entity.getY() + y);
			if (entity.getX() > 0) {
				entity.setPosition(0, entity.getY());
			} else if (entity.getX() < -843) {
				entity.setPosition(-843, entity.getY());
			}
		}
	}

	/**
	 * Shifts both clocks forward by the time spent paused, so neither the countdown nor the
	 * time-mode clock counts it. For example a 4 s pause adds 4000 ms to each.
	 */
	private void jsPauseTime() {
		gameStart += System.currentTimeMillis() - pauseTime;
		timeStart += System.currentTimeMillis() - pauseTime;
		pauseTime = 0;
	}

	/**
	 * Handles null. Each countdown digit has its own deepCopy region, so its buffers are unloaded
	 * as it is detached.
	 */
	private void removeNumber123(AnimatedSprite as) {
		if (as != null) {
			BufferObjectManager.getActiveInstance().unloadBufferObjects(as.getVertexBuffer(),
					as.getTextureRegion().getTextureBuffer());
			gameScene.getChild(LAYER_UI).detachChild(as);
		}
	}

	/**
	 * Builds every scene once from the regions made in assetsToLoad, wires the touch handlers that
	 * move between them, and returns the title scene as the first one shown.
	 */
	@Override
	protected Scene onAssetsLoaded() {
		titleScene = new MyScene(1);
		titleScene.setBackground(new ColorBackground(0, 0, 0));
		spriteTitleBackground = new Sprite(0, 0, regionTitleBackground);
		titleScene.getLastChild().attachChild(spriteTitleBackground);
		spriteTitleImage = new Sprite(0, 0, regionTitle);
		spriteTitleImage.setPosition((800 - spriteTitleImage.getWidth()) / 2, 0);
		titleScene.getLastChild().attachChild(spriteTitleImage);
		spriteStart = new Sprite(0, 0, regionStart) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Reacts on touch down: the welcome menu becomes a child scene of the title and
				// the background music starts.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					currentScene = welcomeScene;
					initWelcomeScene();
					titleScene.setChildScene(welcomeScene, true, true, true);
					if (music) {
						musicBack.play();
					}
					return true;
				}
				return false;
			};
		};
		spriteStart.setPosition(800 - spriteStart.getWidth(), 480
				- spriteStart.getHeight());
		titleScene.getLastChild().attachChild(spriteStart);
		titleScene.registerTouchArea(spriteStart);

		welcomeScene = new MyScene(1);
		welcomeScene.setBackground(new ColorBackground(0, 0, 0));
		spriteWelcomeBackground1 = new Sprite(0, 0, regionWelcomeBackground);
		welcomeScene.getLastChild().attachChild(spriteWelcomeBackground1);

		spriteStartGame = new AnimatedSprite(0, 0, regionGameMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Rebuilds the record columns before switching, so scores saved since the last
				// visit appear. The select scene replaces the engine scene instead of becoming a
				// child.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					initSelectScene();
					mEngine.setScene(selectScene);
					currentScene = selectScene;
					return true;
				}
				return false;
			};
		};
		// The four menu buttons share one centred column, 78 pixels apart; each button's frame
		// picks its picture from the GameMenu sheet.
		float centerX = (800 - spriteStartGame.getWidth()) / 2;
		spriteStartGame.setPosition(centerX, 95);
		spriteStartGame.animate(new long[] { 100 }, new int[] { 0 }, -1);
		welcomeScene.getLastChild().attachChild(spriteStartGame);
		welcomeScene.registerTouchArea(spriteStartGame);

		spriteAbout = new AnimatedSprite(0, 0, regionGameMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					currentScene = aboutScene;
					welcomeScene.setChildScene(aboutScene, true, true, true);
				}
				return false;
			};
		};
		spriteAbout.setPosition(centerX, 173);
		spriteAbout.animate(new long[] { 100 }, new int[] { 3 }, -1);
		welcomeScene.getLastChild().attachChild(spriteAbout);
		welcomeScene.registerTouchArea(spriteAbout);

		spriteHelp = new AnimatedSprite(0, 0, regionGameMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					initHelpScene();
					currentScene.setChildScene(helpScene, true, true, true);
					currentScene = helpScene;
					return true;
				}
				return false;
			};
		};
		spriteHelp.setPosition(centerX, 251);
		spriteHelp.animate(new long[] { 100 }, new int[] { 2 }, -1);
		welcomeScene.getLastChild().attachChild(spriteHelp);
		welcomeScene.registerTouchArea(spriteHelp);

		spriteExit = new AnimatedSprite(0, 0, regionGameMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					MainActivity.this.quit();
					return true;
				}
				return false;
			};
		};
		spriteExit.setPosition(centerX, 329);
		spriteExit.animate(new long[] { 100 }, new int[] { 4 }, -1);
		welcomeScene.getLastChild().attachChild(spriteExit);
		welcomeScene.registerTouchArea(spriteExit);

		spriteMusic = new AnimatedSprite(0, 0, regionMusic) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Pauses or starts the background music before flipping the flag, saves the
					// flag at once with commit, and shows frame 1 for on.
					if (music) {
						if (musicBack.isPlaying()) {
							musicBack.pause();
						}
					} else {
						musicBack.play();
					}

					music = !music;
					sp.edit().putBoolean("music", music).commit();
					spriteMusic.animate(new long[] { 100 }, new int[] { music ? 1 : 0 }, -1);
					return true;
				}
				return false;
			}
		};
		spriteMusic.setPosition(10, 480 - spriteMusic.getHeight() - 10);
		spriteMusic.animate(new long[] { 100 }, new int[] { music ? 1 : 0 }, -1);
		welcomeScene.getLastChild().attachChild(spriteMusic);
		welcomeScene.registerTouchArea(spriteMusic);

		spriteTremor = new AnimatedSprite(0, 0, regionTremor) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Flips and saves the vibration setting; frame 1 means on.
					tremor = !tremor;
					sp.edit().putBoolean("tremor", tremor).commit();
					spriteTremor.animate(new long[] { 100 }, new int[] { tremor ? 1 : 0 }, -1);
					return true;
				}
				return false;
			}
		};
		spriteTremor.setPosition(spriteMusic.getX() + spriteMusic.getWidth() + 10, spriteMusic.getY());
		spriteTremor.animate(new long[] { 100 }, new int[] { tremor ? 1 : 0 }, -1);
		welcomeScene.getLastChild().attachChild(spriteTremor);
		welcomeScene.registerTouchArea(spriteTremor);

		// Six separate sprites of the same backdrop, because an entity can have only one parent
		// and each overlay scene needs its own.
		spriteBackgroundGray1 = new Sprite(0, 0, regionWelcomeBackground);
		spriteBackgroundGray2 = new Sprite(0, 0, regionWelcomeBackground);
		spriteBackgroundGray3 = new Sprite(0, 0, regionWelcomeBackground);
		spriteBackgroundGray4 = new Sprite(0, 0, regionWelcomeBackground);
		spriteBackgroundGray5 = new Sprite(0, 0, regionWelcomeBackground);
		spriteBackgroundGray6 = new Sprite(0, 0, regionWelcomeBackground);

		// gameOverScene

		gameOverScene = new MyScene(3);
		// Three layers: layer 0 is the dimmed backdrop (a backdrop sprite under a 60% black
		// rectangle), layer 1 holds the title, score and stars that slide down together, and layer
		// 2 holds the buttons.
		gameOverScene.setBackgroundEnabled(false);
		gameOverScene.getFirstChild().attachChild(spriteBackgroundGray1);
		Rectangle rt = new Rectangle(0, 0, 800, 480);
		rt.setColor(0, 0, 0, 0.6f);
		gameOverScene.getFirstChild().attachChild(rt);

		spriteGameover = new Sprite(0, 0, regionGameOver);
		gameOverScene.getChild(1).attachChild(spriteGameover);

		// Text capacity is 13 characters. "Score: " takes 7, leaving room for a six-digit score.
		textScore = new ChangeableText(0, 0, fontStrokeMiddle, "Score:", ("Score: " + "XXXXXX").length());

		gameOverScene.getChild(1).attachChild(textScore);

		spritesStars = new Vector<AnimatedSprite>();
		for (int i = 0; i < 3; i++) {
			AnimatedSprite star = new AnimatedSprite(0, 0, regionStar.deepCopy());
			spritesStars.add(star);
			gameOverScene.getChild(1).attachChild(star);
		}

		spriteRestart1 = new AnimatedSprite(0, 0, regionPauseMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Restarts the same mode with the current lifeCount, after removing the game-over
				// overlay from gameScene.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					currentScene = gameScene;
					gameScene.clearChildScene();
					initGameData(type);
					startGame();
					return true;
				}
				return false;
			};
		};
		spriteRestart1.animate(new long[] { 100 }, new int[] { 1 }, -1);
		gameOverScene.getLastChild().attachChild(spriteRestart1);
		gameOverScene.registerTouchArea(spriteRestart1);
		spriteReturnHome1 = new AnimatedSprite(0, 0, regionPauseMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// After a game over currentScene is gameOverScene, so this goes to the welcome
				// menu; the pause-scene branch opens the return-home question instead.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (currentScene == pauseScene) {
						currentScene.setChildScene(returnHomeQuesScene, true, true, true);
						currentScene = returnHomeQuesScene;
					} else {
						currentScene = welcomeScene;
						initWelcomeScene();
						mEngine.setScene(welcomeScene);
						gameScene.clearChildScene();
					}
					return true;
				}
				return false;
			};
		};
		spriteReturnHome1.animate(new long[] { 100 }, new int[] { 0 }, -1);
		gameOverScene.getLastChild().attachChild(spriteReturnHome1);
		gameOverScene.registerTouchArea(spriteReturnHome1);

		// Slides the panel in at 50 ms steps. Layer 1 moves down 20 pixels a tick from 0 to 240,
		// which takes 12 ticks. The restart button moves right 30 a tick until its x reaches a
		// quarter of its width, and the home button moves left until it is the same distance from
		// the right edge.
		gameOverScene.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				IEntity layer = gameOverScene.getChild(1);
				if (layer.getY() < 240) {
					layer.setPosition(layer.getX(), layer.getY() + 20);
				}

				if (spriteRestart1.getX() < spriteRestart1.getWidth() / 4) {
					spriteRestart1.setPosition(spriteRestart1.getX() + 30, spriteRestart1.getY());
				}

				if (spriteReturnHome1.getX() > 800 - spriteReturnHome1.getWidth()
						- spriteReturnHome1.getWidth() / 4) {
					spriteReturnHome1.setPosition(spriteReturnHome1.getX() - 30, spriteRestart1.getY());
				}
			}
		}));

		// pauseScene

		pauseScene = new MyScene(1);
		// Pause overlay: a backdrop sprite plus three buttons that initPauseScene positions.
		pauseScene.setBackgroundEnabled(false);
		pauseScene.getLastChild().attachChild(spriteBackgroundGray2);

		spriteRestart2 = new AnimatedSprite(0, 0, regionPauseMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Restart from pause asks first; restartQuesScene becomes a child of
					// pauseScene.
					currentScene.setChildScene(restartQuesScene, true, true, true);
					currentScene = restartQuesScene;
					return true;
				}
				return false;
			};
		};
		spriteRestart2.animate(new long[] { 100 }, new int[] { 1 }, -1);
		pauseScene.getLastChild().attachChild(spriteRestart2);
		pauseScene.registerTouchArea(spriteRestart2);
		spriteReturnHome2 = new AnimatedSprite(0, 0, regionPauseMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Opened from pause, so this normally asks the return-home question; the else
					// branch mirrors the game-over button.
					if (currentScene == pauseScene) {
						currentScene.setChildScene(returnHomeQuesScene, true, true, true);
						currentScene = returnHomeQuesScene;
					} else {
						currentScene = welcomeScene;
						initWelcomeScene();
						mEngine.setScene(welcomeScene);
						gameScene.clearChildScene();
					}
					return true;
				}
				return false;
			};
		};
		spriteReturnHome2.animate(new long[] { 100 }, new int[] { 0 }, -1);
		pauseScene.getLastChild().attachChild(spriteReturnHome2);
		pauseScene.registerTouchArea(spriteReturnHome2);
		spriteReturnGame = new AnimatedSprite(0, 0, regionPauseMenu.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Discounts the paused time, returns to the covered scene and removes the
					// overlay, then restarts music only if pausing stopped it.
					jsPauseTime();
					currentScene = currentScene2;
					currentScene2.clearChildScene();
					if (music && backPause) {
						musicBack.play();
						backPause = false;
					}
					return true;
				}
				return false;
			};
		};
		spriteReturnGame.animate(new long[] { 100 }, new int[] { 2 }, -1);
		pauseScene.getLastChild().attachChild(spriteReturnGame);
		pauseScene.registerTouchArea(spriteReturnGame);

		// Used as the panel of the about scene.
		spriteBoard = new Sprite(5, 32, regionBoard);

		gameScene = new MyScene(4);
		// Front-to-back traversal hands a touch to the topmost touch area first, so UI buttons win
		// over anything drawn beneath them.
		gameScene.setOnAreaTouchTraversalFrontToBack();
		gameScene.setBackground(new ColorBackground(0, 0, 0));

		// All six backgrounds sit hidden in the background layer from the start; initBackground
		// decides which one shows.
		spriteBackgrounds = new Sprite[3][2];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 2; j++) {
				spriteBackgrounds[i][j] = new Sprite(0, 0, regionBackgrounds[i][j]);
				spriteBackgrounds[i][j].setVisible(false);
				gameScene.getChild(LAYER_BACKGROUND).attachChild(spriteBackgrounds[i][j]);
			}
		}

		mScrollDetector = new SurfaceScrollDetector(this);
		// Pinch detection stays null where the Android version lacks multi-touch or the detector
		// cannot be built.
		if (MultiTouch.isSupportedByAndroidVersion()) {
			try {
				mPinchZoomDetector = new PinchZoomDetector(this);
			} catch (final MultiTouchException e) {
				mPinchZoomDetector = null;
			}
		} else {
			mPinchZoomDetector = null;
		}

		gameScene.setOnSceneTouchListener(this);
		// With touch area binding on, an area that received the down event keeps getting the move
		// and up events of that touch.
		gameScene.setTouchAreaBindingEnabled(true);

		// Main game loop, run every 50 ms. It updates the time-mode clock, moves the flying score,
		// then runs the case for the current state. Most cases either animate one step per tick or
		// run once and switch to another state.
		gameScene.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				AnimatedSprite as;
				if (type == TYPE_TIME) {
					// 120000 ms is the two-minute limit; reaching it forces STATE_GAME_OVER
					// whatever the current state.
					if (System.currentTimeMillis() - timeStart >= 120000L) {
						gameover = true;
						state = STATE_GAME_OVER;
					}
					if (!gameover) {
						// Passes the remaining milliseconds to Tools.sdfMMSS; for example, after
						// 45 s have elapsed, 75000 is formatted.
						textAlarm.setText(Tools.sdfMMSS.format(120000L - (System.currentTimeMillis() - timeStart)));
					}
				}

				// The score text flies 11 pixels right and 10 up per tick; once it is within 10
				// pixels of the score row it hides and its points are banked.
				if (scoreTextMoving.isVisible()) {
					if (scoreTextMoving.getY() - 10 > scoreText.getY()) {
						scoreTextMoving.setPosition(scoreTextMoving.getX() + 11, scoreTextMoving.getY() - 10);
					} else {
						scoreTextMoving.setVisible(false);
						score += scoreCurrent;
						updateScore();
					}
				}

				switch (state) {
				case STATE_HORSE_RUN:
					// Horses drift left by movestep; when the first horse's right edge passes x =
					// 0 it is recycled to the end of the line.
					for (Horse horse : horses) {
						horse.move(-movestep, 0);
					}

					if (horses.size() > 0) {
						float x1 = horses.get(0).getX();
						if (x1 + horses.get(0).getWidth() < 0) {
							listener.changeHorses();
						}
					}

					// Countdown to the automatic throw, measured from gameStart. The digit 3
					// appears at 12 s, 2 at 13 s, 1 at 14 s, and the rope is thrown at 15 s; with
					// prop 1 the times are 72 to 75 s. Checks run from the latest threshold down,
					// and each digit is created once and removes the previous one.
					if (firstHold) {
						if (System.currentTimeMillis() - gameStart >= (prop == 1 ? 75000
								: 15000)) {
							removeNumber123(spriteLastTimeNumber1);
							spriteLastTimeNumber1 = null;
							state = STATE_ROPE_OUT;
						} else if (System.currentTimeMillis() - gameStart >= (prop == 1 ? 74000
								: 14000)) {
							if (spriteLastTimeNumber1 == null) {
								removeNumber123(spriteLastTimeNumber2);
								spriteLastTimeNumber2 = null;

								spriteLastTimeNumber1 = new AnimatedSprite(0, 0, regionNumber1.deepCopy());
								spriteLastTimeNumber1.setPosition(
										(800 - spriteLastTimeNumber1.getWidth()) / 2,
										(480 - spriteLastTimeNumber1.getHeight()) / 2);
								spriteLastTimeNumber1.animate(new long[] { 100 }, new int[] { 1 }, -1);
								gameScene.getChild(LAYER_UI).attachChild(spriteLastTimeNumber1);
								lastTimeNumberScale = 1.0f;
							}
						} else if (System.currentTimeMillis() - gameStart >= (prop == 1 ? 73000
								: 13000)) {
							if (spriteLastTimeNumber2 == null) {
								removeNumber123(spriteLastTimeNumber3);
								spriteLastTimeNumber3 = null;

								spriteLastTimeNumber2 = new AnimatedSprite(0, 0, regionNumber1.deepCopy());
								spriteLastTimeNumber2.setPosition(
										(800 - spriteLastTimeNumber2.getWidth()) / 2,
										(480 - spriteLastTimeNumber2.getHeight()) / 2);
								spriteLastTimeNumber2.animate(new long[] { 100 }, new int[] { 2 }, -1);
								gameScene.getChild(LAYER_UI).attachChild(spriteLastTimeNumber2);
								lastTimeNumberScale = 1.0f;
							}
						} else if (System.currentTimeMillis() - gameStart >= (prop == 1 ? 72000
								: 12000)) {
							if (spriteLastTimeNumber3 == null) {
								// The time-up sound plays once, when the digit 3 appears.
								if (music && musicTimeUp != null) {
									musicTimeUp.play();
								}
								spriteLastTimeNumber3 = new AnimatedSprite(0, 0, regionNumber1.deepCopy());
								spriteLastTimeNumber3.setPosition(
										(800 - spriteLastTimeNumber3.getWidth()) / 2,
										(480 - spriteLastTimeNumber3.getHeight()) / 2);
								spriteLastTimeNumber3.animate(new long[] { 100 }, new int[] { 3 }, -1);
								gameScene.getChild(LAYER_UI).attachChild(spriteLastTimeNumber3);
								lastTimeNumberScale = 1.0f;
							}
						}
						as = null;
						// Only the newest digit grows. At 0.1 per tick it reaches about three
						// times its size within the second before the next digit replaces it.
						if (spriteLastTimeNumber3 != null) {
							as = spriteLastTimeNumber3;
						} else if (spriteLastTimeNumber2 != null) {
							as = spriteLastTimeNumber2;
						} else if (spriteLastTimeNumber1 != null) {
							as = spriteLastTimeNumber1;
						}
						if (as != null) {
							as.setScale(lastTimeNumberScale, lastTimeNumberScale);
							lastTimeNumberScale += 0.1f;
						}
					}

					break;
				// Runs once per throw. An active prop 1 ends here: speed returns to 10 plus half
				// the streak, its icon leaves the bar through a call deferred to the update
				// thread, and the normal background returns. The countdown is cleared and the
				// state moves to STATE_ROPE_OUT2, which has no case, so the timer waits there
				// while the rope is out.
				case STATE_ROPE_OUT:
					if (music) {
						musicRopeOut.play();
					}

					if (prop == 1) {
						movestep = 10.0f + perfect / 2.0f;
						props.remove((Integer) prop);
						runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								initPropBar();
							}
						});
						prop = -1;
						initBackground();
					}

					rope.ropeOutDo();
					removeNumber123(spriteLastTimeNumber1);
					spriteLastTimeNumber1 = null;
					removeNumber123(spriteLastTimeNumber2);
					spriteLastTimeNumber2 = null;
					removeNumber123(spriteLastTimeNumber3);
					spriteLastTimeNumber3 = null;
					spriteArrowUp.stopAnimation();
					spriteArrowUp.setVisible(false);
					moveCount = 0;
					state = STATE_ROPE_OUT2;
					break;
				// The throw missed. Props are stripped from every horse, a life is lost, and the
				// streak and speed reset before the rope falls away.
				case STATE_ROPE_OUT_FILED1:
					for (Horse horse : horses) {
						horse.removeProp();
					}
					if (tremor) {
						vibrator.vibrate(50);
					}
					if (music) {
						musicFailed1.play();
					}
					life--;
					perfect = 0;
					movestep = 10.0f;
					updateLife();

					state = STATE_ROPE_OUT_FILED;
					break;
				// Drops the rope 20 pixels per tick; after 31 ticks it is removed and either the
				// next round starts or the game ends.
				case STATE_ROPE_OUT_FILED:
					rope.moveDown(20);

					moveCount++;
					if (moveCount > 30) {
						rope.removeFromScene();
						if (!gameover) {
							startGame();
						} else {
							state = STATE_GAME_OVER;
						}
					}
					break;
				// Runs once: stores the score, shows the game-over overlay over gameScene and
				// parks the state at STATE_IDLE so this block does not repeat.
				case STATE_GAME_OVER:
					if (music && musicGameover != null) {
						musicGameover.play();
					}
					newScoreId = db.add("", type, score);
					initGameOverScene();
					currentScene2 = currentScene;
					currentScene = gameOverScene;
					gameScene.setChildScene(gameOverScene, true, true, true);
					state = STATE_IDLE;
					break;
				// A horse was caught. A pending prop 0 is used up here and makes the catch an
				// instant success; otherwise the tap phase starts. Any prop the caught horse
				// carried is added to the bar before all horses lose theirs.
				case STATE_ROPE_HOLD:
					boolean prop0 = false;
					if (prop == 0) {
						prop0 = true;
						props.remove((Integer) prop);
						prop = -1;
						initPropBar();
					}

					if (rope.horseHold.prop != null) {
						addProp(rope.horseHold.prop.type);
						rope.horseHold.removeProp();
					}

					for (Horse horse : horses) {
						horse.removeProp();
					}
					if (!prop0) {
						addHoldUI();
						laTimeStart = System.currentTimeMillis();
						clickCount = 0;
						laMoveCount = 0;
						state = STATE_ROPE_HOLDING1;
					} else {
						ropeSuccess();
					}
					break;
				// Rope and horse sink 1 pixel per tick for 7 ticks; then the horse struggles and
				// the state waits in STATE_ROPE_HOLDING2.
				case STATE_ROPE_HOLDING1:

					rope.laMoveDown(1);
					rope.horseHold.move(0, 1);
					laMoveCount++;
					if (laMoveCount >= 7) {
						state = STATE_ROPE_HOLDING2;
						rope.horseHold.struggleAnimation2();
					}
					break;
				// Rope and horse keep sinking while the player taps. At 3.5 s after laTimeStart
				// the hand colour changes; at 5 s, if the taps are still short, the rope breaks. A
				// player who has made exactly enough taps is not broken here, but still needs one
				// more tap to reach ropeSuccess.
				case STATE_ROPE_HOLDING3:
					rope.laMoveDown2(1, 0.2f);
					rope.horseHold.move(0, 1);

					if (System.currentTimeMillis() - laTimeStart >= 5000) {
						if (clickCount < progressMax / progressValue) {
							rope.ropeBreak();
							state = STATE_ROPE_BREAK;
							removeHoldUI();
						}
					} else if (System.currentTimeMillis() - laTimeStart >= 3500) {
						rope.handColor2();
					}
					break;
				// Break shake: the rope moves 25 pixels a tick one way for 7 ticks, then back for
				// 7. After those two direction changes the horizontal shake begins.
				case STATE_ROPE_BREAK_HUANG1:
					if (breakMoveDir == 0) {
						rope.moveBreak(0, 25);
					} else if (breakMoveDir == 1) {
						rope.moveBreak(0, -25);
					}
					breakMoveCount++;
					if (breakMoveCount >= 7) {
						breakMoveDir = breakMoveDir == 0 ? 1 : 0;
						breakMoveCount = 0;
						breakMoveDirChangeCount++;
						rope.handColor1();
					}
					if (breakMoveDirChangeCount >= 2) {
						breakMoveCount = 0;
						breakMoveDir = 0;
						breakMoveDirChangeCount = 0;
						state = STATE_ROPE_BREAK_HUANG2;
					}
					break;
				// Horizontal shake: steps of 12 pixels across and 4 vertically, reversing every 3
				// ticks, for 8 reversals (24 ticks).
				case STATE_ROPE_BREAK_HUANG2:
					if (breakMoveDir == 0) {
						rope.moveBreak(12, -4);
					} else if (breakMoveDir == 1) {
						rope.moveBreak(-12, 4);
					}
					breakMoveCount++;
					if (breakMoveCount >= 3) {
						breakMoveDir = breakMoveDir == 0 ? 1 : 0;
						breakMoveCount = 0;
						breakMoveDirChangeCount++;
					}
					if (breakMoveDirChangeCount >= 8) {
						state = STATE_ROPE_BREAK_HUANG_OVER;
					}
					break;
				// Same ending as a missed throw: the rope is removed, then either a new round or
				// game over follows.
				case STATE_ROPE_BREAK_HUANG_OVER:
					rope.removeFromScene();
					if (!gameover) {
						startGame();
					} else {
						state = STATE_GAME_OVER;
					}
					break;
				// Runs once when the rope breaks. Horses on either side of the caught one jeer
				// with the side flag, and the caught one plays its failed animation. A life is
				// lost, the streak and speed reset, and the shake counters are zeroed for
				// STATE_ROPE_BREAK_HUANG1.
				case STATE_ROPE_BREAK_OVER:
					if (tremor) {
						vibrator.vibrate(50);
					}
					for (int i = 0; i < listener.getHorses().size(); i++) {
						Horse horse = listener.getHorses().get(i);
						if (i < rope.horseIndex) {
							horse.jeerAnimation(true);
						} else if (i > rope.horseIndex) {
							horse.jeerAnimation(false);
						} else {
							horse.holdFailedAnimation();
						}
					}
					if (music) {
						musicFailed1.play();
					}
					life--;
					perfect = 0;
					movestep = 10.0f;
					updateLife();

					breakMoveCount = 0;
					breakMoveDir = 0;
					breakMoveDirChangeCount = 0;

					state = STATE_ROPE_BREAK_HUANG1;
					break;
				// Runs once: resets the hand colour, starts the last struggle animation and moves
				// to STATE_ROPE_HOLDING3.
				case STATE_ROPE_HOLDING2_3:
					rope.handColor1();
					rope.horseHold.struggleAnimation3();
					listener.setState(STATE_ROPE_HOLDING3);
					break;
				// Success lift over 22 ticks. Going up, the lift per tick runs 80, 72 and so on
				// down to 0, 440 pixels over 11 ticks. Then the direction flips, the lift restarts
				// at 0 and grows to 80, bringing rope and horse back down by 440. The hand moves
				// 10 pixels each tick throughout, and the rope's long animation changes when the
				// lift is 0 or 8.
				case STATE_ROPE_HOLD_OK1:

					if (successMoveY == 0) {
						rope.changeRopeLongAnimation(0);
					} else if (successMoveY == 8) {
						rope.changeRopeLongAnimation(1);
					}
					if (breakMoveDir == 0) {
						rope.successMoveRope(0, -successMoveY);
						rope.horseHold.move(0, -successMoveY);
						successMoveY -= 8;
					} else if (breakMoveDir == 1) {
						rope.successMoveRope(0, successMoveY);
						rope.horseHold.move(0, successMoveY);
						successMoveY += 8;
					}

					breakMoveCount++;
					if (breakMoveCount >= 11) {
						breakMoveDir = breakMoveDir == 0 ? 1 : 0;
						breakMoveCount = 0;
						breakMoveDirChangeCount++;
						successMoveY = 0;
					}

					rope.successMoveHand(0, 10);

					if (breakMoveDirChangeCount >= 2) {
						moveCount = 0;
						breakMoveCount = 0;
						breakMoveDir = 0;
						breakMoveDirChangeCount = 0;
						if (tremor) {
							vibrator.vibrate(50);
						}
						state = STATE_ROPE_HOLD_OK1_2;
					}
					break;
				// Camera shake: the centre moves 5 pixels up, then down, reversing every tick for
				// 4 ticks and ending where it began. In time mode the next round then starts at
				// once; other modes play the hand steps first.
				case STATE_ROPE_HOLD_OK1_2:
					if (breakMoveDir == 0) {
						mZoomCamera.setCenter(mZoomCamera.getCenterX(), mZoomCamera.getCenterY() - 5);
					} else {
						mZoomCamera.setCenter(mZoomCamera.getCenterX(), mZoomCamera.getCenterY() + 5);
					}

					breakMoveCount++;
					if (breakMoveCount >= 1) {
						breakMoveDir = breakMoveDir == 0 ? 1 : 0;
						breakMoveCount = 0;
						breakMoveDirChangeCount++;
					}

					if (breakMoveDirChangeCount >= 4) {
						rope.ropeOK2();
						if (type == TYPE_TIME) {
							startGame();
						} else {
							state = STATE_ROPE_HOLD_OK2;
						}
					}

					break;
				// Moves the hand up 27.5 pixels a tick for 4 ticks (110 pixels), then zeroes the
				// counters for the next step.
				case STATE_ROPE_HOLD_OK2:
					rope.successMoveHand2(0, -27.5f);

					moveCount++;
					if (moveCount >= 4) {
						moveCount = 0;
						breakMoveCount = 0;
						breakMoveDir = 0;
						breakMoveDirChangeCount = 0;
						state = STATE_ROPE_HOLD_OK3;
					}
					break;
				// Hand bob of 15 pixels a tick, reversing every 5 ticks; after 7 reversals (35
				// ticks) the next round starts.
				case STATE_ROPE_HOLD_OK3:
					if (breakMoveDir == 0) {
						rope.successMoveHand2(0, 15);
					} else {
						rope.successMoveHand2(0, -15);
					}

					moveCount++;
					if (moveCount >= 5) {
						breakMoveDir = breakMoveDir == 0 ? 1 : 0;
						moveCount = 0;
						breakMoveDirChangeCount++;
					}
					if (breakMoveDirChangeCount >= 7) {
						startGame();
					}
					break;
				}

			}
		}));
		// Hidden until startGame starts its animation; STATE_ROPE_OUT hides it again.
		spriteArrowUp = new AnimatedSprite(0, 0, regionArrowUp);
		spriteArrowUp.setPosition((800 - spriteArrowUp.getWidth()) / 2, 200);
		gameScene.getChild(LAYER_UI).attachChild(spriteArrowUp);
		spriteArrowUp.setVisible(false);

		spriteHold = new Sprite(0, 0, regionHold) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Both the hold button and the down arrow count a tap on touch down. They are
				// touchable only between addHoldUI and removeHoldUI.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					hold();
					return true;
				}
				return false;
			}
		};
		spriteHold.setPosition(800 - spriteHold.getWidth() - 40, 480
				- spriteHold.getHeight() - 20);
		gameScene.getChild(LAYER_UI).attachChild(spriteHold);
		spriteHold.setVisible(false);

		spriteArrowDown = new AnimatedSprite(0, 0, regionArrowDown) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					hold();
					return true;
				}
				return false;
			}
		};
		// Placed above the hold button, 40 pixels right of its left edge.
		spriteArrowDown.setPosition(spriteHold.getX() + 40, spriteHold.getY() - spriteArrowDown.getHeight() - 10);
		gameScene.getChild(LAYER_UI).attachChild(spriteArrowDown);
		spriteArrowDown.setVisible(false);

		// The fore bar is drawn over the back bar at the same position and shrinks by
		// progressValue per tap; addHoldUI calls reset() on it at the start of each hold phase.
		// The head sprite is attached last, so it draws on top of both bars.
		spriteProgressHead = new Sprite(0, 0, regionProgressHead);
		spriteProgressBack = new Sprite(0, 96, regionProgressBack);
		spriteProgressFore = new Sprite(0, 96, regionProgressFore);
		gameScene.getChild(LAYER_UI).attachChild(spriteProgressBack);
		spriteProgressBack.setVisible(false);
		gameScene.getChild(LAYER_UI).attachChild(spriteProgressFore);
		spriteProgressFore.setVisible(false);
		gameScene.getChild(LAYER_UI).attachChild(spriteProgressHead);
		spriteProgressHead.setVisible(false);

		spritePropBar = new AnimatedSprite(105, 0, regionPropBar);
		spritePropBar.animate(new long[] { 100 }, new int[] { 0 }, -1);
		gameScene.getChild(LAYER_UI).attachChild(spritePropBar);

		// Capacity is the length of "SCORE:" plus six characters, so scores up to six digits fit.
		scoreText = new ChangeableText(spritePropBar.getX() + spritePropBar.getWidth() + 5, 10, fontStrokeMiddle,
				"SCORE: ", ("SCORE:" + "XXXXXX").length());
		gameScene.getChild(LAYER_UI).attachChild(scoreText);
		// Room for six characters of points.
		scoreTextMoving = new ChangeableText(0, 0, fontStrokeMiddle, "XXXXXX", "XXXXXX".length());
		scoreTextMoving.setVisible(false);
		gameScene.getChild(LAYER_UI).attachChild(scoreTextMoving);

		// Icons sit side by side along the bar, with frame i showing prop type i. tp copies the
		// loop index into a final variable for the anonymous class. Icons are only touchable after
		// initPropBar registers them.
		spritesIcon = new Vector<AnimatedSprite>();
		float x = spritePropBar.getX() + 20;
		float y = spritePropBar.getY() + 20;
		for (int i = 0; i < 4; i++) {
			final int tp = i;
			AnimatedSprite as = new AnimatedSprite(x, y, regionProps.deepCopy()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						useProp(tp);
						return true;
					} else {
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				}
			};
			as.animate(new long[] { 100 }, new int[] { i }, -1);
			gameScene.getChild(LAYER_UI).attachChild(as);
			spritesIcon.add(as);
			x += as.getWidth();
		}

		spritePause = new AnimatedSprite(0, 0, regionPause) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Sets frame 0, then calls pause(), which does nothing until the pause scene
					// exists.
					spritePause.animate(new long[] { 100 }, new int[] { 0 }, -1);
					pause();
					return true;
				}
				return false;
			};
		};
		spritePause.setPosition(800 - spritePause.getWidth() - 10, 10);
		gameScene.getChild(LAYER_UI).attachChild(spritePause);
		gameScene.registerTouchArea(spritePause);

		// One icon per life at build time. life still holds lifeCount's starting value 3 here, and
		// later modes only hide or re-frame these icons.
		for (int i = 0; i < life; i++) {
			AnimatedSprite as = new AnimatedSprite(0, 0, regionLifeRope.deepCopy());
			as.setPosition(10 + i * as.getWidth(), 480 - as.getHeight() - 10);
			as.animate(new long[] { 100 }, new int[] { 0 }, -1);
			gameScene.getChild(LAYER_UI).attachChild(as);
			spritesLifes.add(as);
		}

		spriteAlarm = new Sprite(0, 0, regionAlarm);
		spriteAlarm.setPosition(10, 480 - spriteAlarm.getHeight() - 10);
		spriteAlarm.setVisible(false);
		gameScene.getChild(LAYER_UI).attachChild(spriteAlarm);
		// Sized for "00:00", five characters.
		textAlarm = new ChangeableText(spriteAlarm.getX() + spriteAlarm.getWidth() + 5, spriteAlarm.getY() + 30,
				fontStrokeBig, "", "00:00".length());
		textAlarm.setVisible(false);
		gameScene.getChild(LAYER_UI).attachChild(textAlarm);

		// exitQuesScene

		exitQuesScene = new MyScene(2);
		// Two layers: the backdrop and question panel in layer 0, the buttons and text in layer 1.
		exitQuesScene.setBackgroundEnabled(false);
		exitQuesScene.getFirstChild().attachChild(spriteBackgroundGray3);

		spriteQuestionBack1 = new Sprite(0, 0, regionQuestionBack);
		spriteQuestionBack1.setPosition((800 - spriteQuestionBack1.getWidth()) / 2,
				(480 - spriteQuestionBack1.getHeight()) / 2);
		exitQuesScene.getFirstChild().attachChild(spriteQuestionBack1);
		final AnimatedSprite spriteOk = new AnimatedSprite(0, 0, regionButtons.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Saves the score only when the question covers gameScene, then ends the
					// process.
					if (currentScene2 == gameScene) {
						saveGame();
					}
					finish();
					System.exit(0);
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		spriteOk.animate(new long[] { 100 }, new int[] { 0 }, -1);
		spriteOk.setPosition(spriteQuestionBack1.getX() + 5, spriteQuestionBack1.getY()
				+ spriteQuestionBack1.getHeight() - spriteOk.getHeight() - 5);
		final AnimatedSprite spriteCancel = new AnimatedSprite(0, 0, regionButtons.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Discounts the time spent on the question, returns to the covered scene and
					// closes the question with back().
					jsPauseTime();
					currentScene = currentScene2;
					exitQuesScene.back();
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		spriteCancel.animate(new long[] { 100 }, new int[] { 1 }, -1);
		spriteCancel.setPosition(spriteQuestionBack1.getX() + spriteQuestionBack1.getWidth()
				- spriteCancel.getWidth() - 5, spriteQuestionBack1.getY() + spriteQuestionBack1.getHeight()
				- spriteCancel.getHeight() - 5);

		exitQuesScene.getLastChild().attachChild(spriteOk);
		exitQuesScene.getLastChild().attachChild(spriteCancel);
		exitQuesScene.registerTouchArea(spriteOk);
		exitQuesScene.registerTouchArea(spriteCancel);

		final Text text = new Text(0, 0, fontQuestion, getResources().getString(R.string.exitGameQues));
		text.setPosition((800 - text.getWidth()) / 2,
				(480 - text.getHeight()) / 2);
		exitQuesScene.getLastChild().attachChild(text);

		// restartQuesScene

		restartQuesScene = new MyScene(2);
		// Shown over pauseScene. OK removes both overlays and starts a new game of the same mode;
		// Cancel returns to pauseScene.
		restartQuesScene.setBackgroundEnabled(false);
		restartQuesScene.getFirstChild().attachChild(spriteBackgroundGray4);

		spriteQuestionBack2 = new Sprite(0, 0, regionQuestionBack);
		spriteQuestionBack2.setPosition((800 - spriteQuestionBack2.getWidth()) / 2,
				(480 - spriteQuestionBack2.getHeight()) / 2);
		restartQuesScene.getFirstChild().attachChild(spriteQuestionBack2);

		final AnimatedSprite spriteOk1 = new AnimatedSprite(0, 0, regionButtons.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					currentScene = gameScene;
					pauseScene.clearChildScene();
					gameScene.clearChildScene();
					initGameData(type);
					startGame();
					if (music && backPause) {
						musicBack.play();
						backPause = false;
					}
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		spriteOk1.animate(new long[] { 100 }, new int[] { 0 }, -1);
		spriteOk1.setPosition(spriteQuestionBack2.getX() + 5, spriteQuestionBack2.getY()
				+ spriteQuestionBack2.getHeight() - spriteOk1.getHeight() - 5);
		final AnimatedSprite spriteCancel1 = new AnimatedSprite(0, 0, regionButtons.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					currentScene = pauseScene;
					restartQuesScene.back();
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		spriteCancel1.animate(new long[] { 100 }, new int[] { 1 }, -1);
		spriteCancel1.setPosition(spriteQuestionBack2.getX() + spriteQuestionBack2.getWidth()
				- spriteCancel1.getWidth() - 5, spriteQuestionBack2.getY() + spriteQuestionBack2.getHeight()
				- spriteCancel1.getHeight() - 5);

		restartQuesScene.getLastChild().attachChild(spriteOk1);
		restartQuesScene.getLastChild().attachChild(spriteCancel1);
		restartQuesScene.registerTouchArea(spriteOk1);
		restartQuesScene.registerTouchArea(spriteCancel1);

		final Text text1 = new Text(0, 0, fontQuestion, getResources()
				.getString(R.string.restartGameQues));
		text1.setPosition((800 - text1.getWidth()) / 2,
				(480 - text1.getHeight()) / 2);
		restartQuesScene.getLastChild().attachChild(text1);

		// returnHomeQuesScene

		returnHomeQuesScene = new MyScene(2);
		// Shown over pauseScene. OK saves the score, swaps the engine scene back to the welcome
		// menu and clears both overlays; Cancel returns to pauseScene.
		returnHomeQuesScene.setBackgroundEnabled(false);
		returnHomeQuesScene.getFirstChild().attachChild(spriteBackgroundGray5);

		spriteQuestionBack3 = new Sprite(0, 0, regionQuestionBack);
		spriteQuestionBack3.setPosition((800 - spriteQuestionBack3.getWidth()) / 2,
				(480 - spriteQuestionBack3.getHeight()) / 2);
		returnHomeQuesScene.getFirstChild().attachChild(spriteQuestionBack3);

		final AnimatedSprite spriteOk2 = new AnimatedSprite(0, 0, regionButtons.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					saveGame();
					initWelcomeScene();
					mEngine.setScene(welcomeScene);
					currentScene = welcomeScene;
					pauseScene.clearChildScene();
					gameScene.clearChildScene();
					if (music && backPause) {
						musicBack.play();
						backPause = false;
					}
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		spriteOk2.animate(new long[] { 100 }, new int[] { 0 }, -1);
		spriteOk2.setPosition(spriteQuestionBack3.getX() + 5, spriteQuestionBack3.getY()
				+ spriteQuestionBack3.getHeight() - spriteOk2.getHeight() - 5);
		final AnimatedSprite spriteCancel2 = new AnimatedSprite(0, 0, regionButtons.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					currentScene = pauseScene;
					returnHomeQuesScene.back();
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		spriteCancel2.animate(new long[] { 100 }, new int[] { 1 }, -1);
		spriteCancel2.setPosition(spriteQuestionBack3.getX() + spriteQuestionBack3.getWidth()
				- spriteCancel2.getWidth() - 5, spriteQuestionBack3.getY() + spriteQuestionBack3.getHeight()
				- spriteCancel2.getHeight() - 5);

		returnHomeQuesScene.getLastChild().attachChild(spriteOk2);
		returnHomeQuesScene.getLastChild().attachChild(spriteCancel2);
		returnHomeQuesScene.registerTouchArea(spriteOk2);
		returnHomeQuesScene.registerTouchArea(spriteCancel2);

		final Text text2 = new Text(0, 0, fontQuestion, getResources().getString(R.string.returnHomeQues));
		text2.setPosition((800 - text2.getWidth()) / 2,
				(480 - text2.getHeight()) / 2);
		returnHomeQuesScene.getLastChild().attachChild(text2);

		// helpScene

		helpScene = new MyScene(2);
		// Help pages go in layer 0 and the two buttons in layer 1. Return closes help, and the
		// arrow advances the pages.
		spriteHelpReturn = new Sprite(0, 0, regionReturnButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					initWelcomeScene();
					currentScene = welcomeScene;
					helpScene.back();
				}
				return false;
			};
		};
		spriteHelpReturn.setPosition(800 - spriteHelpReturn.getWidth(), 5);
		helpScene.getLastChild().attachChild(spriteHelpReturn);
		helpScene.registerTouchArea(spriteHelpReturn);

		spriteHelpArrow = new Sprite(0, 0, regionHelpArrow) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Swaps the attached page for the next one, wrapping from the last of the four
					// pages back to the first.
					helpScene.getFirstChild().detachChild(spritesHelp.get(helpIndex));
					helpIndex++;
					if (helpIndex == spritesHelp.size()) {
						helpIndex = 0;
					}
					helpScene.getFirstChild().attachChild(spritesHelp.get(helpIndex));
				}
				return false;
			};
		};
		spriteHelpArrow.setPosition(spriteHelpReturn.getX() - spriteHelpArrow.getWidth(), 5);
		helpScene.getLastChild().attachChild(spriteHelpArrow);
		helpScene.registerTouchArea(spriteHelpArrow);

		spritesHelp.add(new Sprite(0, 0, regionHelp1));
		spritesHelp.add(new Sprite(0, 0, regionHelp2));
		spritesHelp.add(new Sprite(0, 0, regionHelp3));
		spritesHelp.add(new Sprite(0, 0, regionHelp4));
		initHelpScene();

		// selectScene

		selectScene = new MyScene(3);
		// Three layers: layer 0 holds the backdrop and return button and never scrolls, layer 1
		// the mode boards, and layer 2 the record columns rebuilt by initSelectScene.
		selectScene.setBackgroundEnabled(false);
		spriteWelcomeBackground2 = new Sprite(0, 0, regionWelcomeBackground);
		selectScene.getChild(0).attachChild(spriteWelcomeBackground2);

		sprite1 = new AnimatedSprite(0, 0, regionBoard2) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Ignores the release when the touch moved more than 5 pixels in total, so a swipe
				// over a board does not start a game. Score mode uses three lives.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					System.out.println(moveSelectSceneXCount);
					if (moveSelectSceneXCount <= 5) {
						currentScene = gameScene;
						mEngine.setScene(gameScene);
						lifeCount = 3;
						initGameData(TYPE_SCORE);
						startGame();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			};
		};
		sprite1.setPosition((800 - sprite1.getWidth()) / 2,
				(480 - sprite1.getHeight()) / 2);
		sprite1.animate(new long[] { 100 }, new int[] { 1 }, -1);
		selectScene.getChild(1).attachChild(sprite1);
		selectScene.registerTouchArea(sprite1);
		Sprite spriteMt1 = new Sprite(0, 0, regionScoreMode);
		spriteMt1.setPosition(sprite1.getX() + sprite1.getWidth() / 2 - spriteMt1.getWidth() / 2, sprite1.getY() + 20);
		selectScene.getChild(1).attachChild(spriteMt1);
		Sprite spriteMi1 = new Sprite(0, 0, regionPyramid);
		spriteMi1.setPosition(sprite1.getX() + sprite1.getWidth() - spriteMi1.getWidth() - 20,
				sprite1.getY() + sprite1.getHeight() - spriteMi1.getHeight() - 20);
		selectScene.getChild(1).attachChild(spriteMi1);

		sprite2 = new AnimatedSprite(0, 0, regionBoard2.deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Time mode starts with zero lives; the clock ends the game instead.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && moveSelectSceneXCount <= 5) {
					currentScene = gameScene;
					mEngine.setScene(gameScene);
					lifeCount = 0;
					initGameData(TYPE_TIME);
					startGame();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			};
		};
		sprite2.setPosition(sprite1.getX() + sprite1.getWidth() + 100, sprite1.getY());
		sprite2.animate(new long[] { 100 }, new int[] { 0 }, -1);
		selectScene.getChild(1).attachChild(sprite2);
		selectScene.registerTouchArea(sprite2);
		Sprite spriteMt2 = new Sprite(0, 0, regionTimeMode);
		spriteMt2.setPosition(sprite2.getX() + sprite2.getWidth() / 2 - spriteMt2.getWidth() / 2, sprite2.getY() + 20);
		selectScene.getChild(1).attachChild(spriteMt2);
		Sprite spriteMi2 = new Sprite(0, 0, regionAlarm);
		spriteMi2.setPosition(sprite2.getX() + sprite2.getWidth() - spriteMi2.getWidth() - 40,
				sprite2.getY() + sprite2.getHeight() - spriteMi2.getHeight() - 30);
		selectScene.getChild(1).attachChild(spriteMi2);

		sprite3 = new AnimatedSprite(0, 0, regionBoard2) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// JX mode gets a single life.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && moveSelectSceneXCount <= 5) {
					currentScene = gameScene;
					mEngine.setScene(gameScene);
					lifeCount = 1;
					initGameData(TYPE_JX);
					startGame();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			};
		};
		// Boards are laid out left to right with 100-pixel gaps, the same step initSelectScene
		// uses for the record columns.
		sprite3.setPosition(sprite2.getX() + sprite2.getWidth() + 100, sprite1.getY());
		sprite3.animate(new long[] { 100 }, new int[] { 1 }, -1);
		selectScene.getChild(1).attachChild(sprite3);
		selectScene.registerTouchArea(sprite3);
		Sprite spriteMt3 = new Sprite(0, 0, regionJxMode);
		spriteMt3.setPosition(sprite3.getX() + sprite3.getWidth() / 2 - spriteMt3.getWidth() / 2, sprite3.getY() + 20);
		selectScene.getChild(1).attachChild(spriteMt3);
		Sprite spriteMi3 = new Sprite(0, 0, regionFist);
		spriteMi3.setPosition(sprite3.getX() + sprite3.getWidth() - spriteMi3.getWidth() - 40,
				sprite3.getY() + sprite3.getHeight() - spriteMi3.getHeight() - 30);
		selectScene.getChild(1).attachChild(spriteMi3);

		Sprite spriteSelectReturn = new Sprite(0, 0, regionReturnButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.setScene(welcomeScene);
					currentScene = welcomeScene;
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		spriteSelectReturn.setPosition(800 - spriteSelectReturn.getWidth() - 15, 15);
		selectScene.getChild(0).attachChild(spriteSelectReturn);
		selectScene.registerTouchArea(spriteSelectReturn);

		// Horizontal drag for the mode boards. The first move only records the anchor x. Later
		// moves shift the boards by the change. moveSelectSceneXCount sums the absolute distance,
		// so the boards can tell a tap from a swipe.
		selectScene.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
			private float xd;
			private boolean moveSelectScene;

			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
				float x = pSceneTouchEvent.getX();
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					moveSelectScene = false;
					moveSelectSceneXCount = 0;
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
					if (!moveSelectScene) {
						moveSelectScene = true;
						xd = x;
					} else {
						// Example: with the anchor at 300, a move to 290 gives -10. The boards
						// shift 10 left and the total drag becomes 10, so a release would no
						// longer start a game; the anchor moves to 290.
						moveSelectSceneX = x - xd;
						moveSelectScene(moveSelectSceneX, 0);
						moveSelectSceneXCount += Math.abs(moveSelectSceneX);
						xd += moveSelectSceneX;
					}
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					moveSelectScene = false;
				}
				return true;
			}
		});

		// aboutScene

		aboutScene = new MyScene(1);
		// A panel at the left edge and a return button that goes back to the welcome menu.
		aboutScene.getLastChild().attachChild(spriteBackgroundGray6);
		spriteBoard.setPosition(10, (480 - spriteBoard.getHeight()) / 2);
		aboutScene.getLastChild().attachChild(spriteBoard);
		Sprite spriteReturn = new Sprite(0, 0, regionReturnButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					currentScene = welcomeScene;
					aboutScene.back();
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		spriteReturn.setPosition(800 - spriteReturn.getWidth() - 10, 10);
		aboutScene.getLastChild().attachChild(spriteReturn);
		aboutScene.registerTouchArea(spriteReturn);

		// The Perfect banner and its X mark live in the game UI layer; addPerfect places the
		// streak digits to the right of the X.
		spritePerfect = new AnimatedSprite(0, 0, regionPerfect);
		spritePerfect.setPosition((800 - spritePerfect.getWidth()) / 2,
				(480 - spritePerfect.getHeight()) / 2);
		spritePerfect.setVisible(false);
		gameScene.getChild(LAYER_UI).attachChild(spritePerfect);
		spriteX = new Sprite(0, 0, regionX);
		spriteX.setPosition(spritePerfect.getX() + spritePerfect.getWidth() - spriteX.getWidth() * 2 - 68,
				(480 - spriteX.getHeight()) / 2);
		spriteX.setVisible(false);
		gameScene.getChild(LAYER_UI).attachChild(spriteX);
		// Built last because it takes gameScene, this activity and the listener, all of which
		// exist by now.
		rope = new Rope(gameScene, this, listener, textureCommon, textureRopeOut);
		
		// The title scene starts as current so onKeyDown can open the exit question from the very
		// first screen.
		currentScene = titleScene;
		return titleScene;
	}

	/**
	 * Callbacks through which Rope and Horse read and drive the game. setState writes the field
	 * the timer switches on, so a state set here takes effect on the next 50 ms tick.
	 */
	private IGameListener listener = new IGameListener() {

		@Override
		public void setState(int state) {
			MainActivity.this.state = state;
		};

		@Override
		public int getState() {
			return MainActivity.this.state;
		}

		@Override
		public void stopAllHorseAnimation() {
			for (Horse horse : horses) {
				horse.stopAnimation();
			}
		}

		@Override
		public void initHorses() {
			MainActivity.this.initHorses();
		}

		@Override
		public void changeHorses() {
			// Recycles the first horse: it is removed from the scene, moved to the end of the list
			// and re-initialised against the list, so there are always ten.
			Horse horse = horses.remove(0);
			horse.removeFromScene();
			horses.add(horse);
			horse.init(horses);
		}

		@Override
		public int getHorseCount() {
			return horses.size();
		}

		@Override
		public Vector<Horse> getHorses() {
			return horses;
		}

		@Override
		public void startGame() {
			MainActivity.this.startGame();
		}
	};

	/**
	 * Creates every atlas, font, sound and region, then loads the atlases and fonts into the
	 * engine. A region's offsets fix where its image goes in its atlas, so a larger image must not
	 * run into the offsets of the next region.
	 */
	@Override
	protected void assetsToLoad() {
		textureCommon = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureRopeOut = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureUI1 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureUI2 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureUI3 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		texturePerfect = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		textureHelp1 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureHelp2 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureHelp3 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		textureBack1 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureBack2 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		texture1 = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture2 = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		textureStrokeBig = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureStrokeMiddle = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		textureQuestion = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureSmallBlack = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textureSmallWhite = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Stroke fonts come from files under font/; the plain fonts use the default typeface.
		FontFactory.setAssetBasePath("font/");
		fontStrokeBig = FontFactory.createStrokeFromAsset(textureStrokeBig, this, "Droid.ttf", 48, true,
				Color.BLACK, 2, Color.WHITE);
		fontStrokeMiddle = FontFactory.createStrokeFromAsset(textureStrokeMiddle, this,
				"UnrealTournament.ttf", 35, true, Color.YELLOW, 2, Color.RED);
		fontQuestion = FontFactory.create(textureQuestion, Typeface.DEFAULT, 25, true,
				Color.BLACK);
		fontSmallBlack = FontFactory.create(textureSmallBlack, Typeface.DEFAULT, 18, true, Color.BLACK);
		fontSmallWhite = FontFactory.create(textureSmallWhite, Typeface.DEFAULT, 18, true, Color.WHITE);

		MusicFactory.setAssetBasePath("mfx/");
		SoundFactory.setAssetBasePath("mfx/");
		// A failure while loading audio is printed and loading carries on, leaving the remaining
		// sound fields null.
		try {
			musicBack = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "back.mp3");
			musicBack.setLooping(true);
			musicHold = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "hold.ogg");
			musicSuccess1 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "success1.ogg");
			musicSuccess2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "success2.ogg");
			musicFailed1 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "failed1.ogg");
			musicRopeOut = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "ropeOut.ogg");
			musicTimeUp = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "timeUp.ogg");
			musicGameover = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "gameover.ogg");
			musicAddLife = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "addlife.ogg");
			musicBing = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "bing.ogg");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		regionHelp1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureHelp1, this, "help1.png", 0, 0);
		regionHelp2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureHelp1, this, "help2.png", 0, 481);
		regionHelpArrow = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureHelp1, this, "helpArrow.png",
				801, 0);
		regionHelp3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureHelp2, this, "help3.png", 0, 0);
		regionHelp4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureHelp2, this, "help4.jpg", 0, 481);

		// Backgrounds are indexed [mode][variant] like spriteBackgrounds and spread over four
		// atlases.
		regionBackgrounds = new TextureRegion[3][2];
		regionBackgrounds[0][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureCommon, this,
				"background_00.jpg", 0, 0);
		regionBackgrounds[0][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureHelp3, this,
				"background_01.jpg", 0, 481);
		regionBackgrounds[1][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureBack1, this,
				"background_10.jpg", 0, 0);
		regionBackgrounds[1][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureBack1, this,
				"background_11.jpg", 0, 481);
		regionBackgrounds[2][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureBack2, this,
				"background_20.jpg", 0, 0);
		regionBackgrounds[2][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureBack2, this,
				"background_21.jpg", 0, 481);

		regionTitleBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI1, this,
				"TitleBackground.jpg", 0, 0);
		regionProgressHead = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI1, this,
				"ProgressHead.png", 854, 0);
		regionProgressBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI1, this,
				"ProgressBack.png", 854, 109);
		regionProgressFore = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI2, this,
				"ProgressFore.png", 854, 109);
		// Tiled regions take columns then rows; PausedMenu is one column of three frames, which
		// the pause and game-over buttons pick by frame index.
		regionPauseMenu = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI1, this,
				"PausedMenu.png", 0, 481, 1, 3);
		regionTitle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI1, this, "biaoti.png", 296, 481);
		regionArrowUp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(textureUI1, this, "arrow_up.png", 0, 712, 5, 1);
		regionArrowDown = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI1, this,
				"arrow_down.png", 505, 712, 2, 1);
		regionMusic = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI1, this, "Music.png", 701,
				712, 2, 1);
		regionGameNames = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI1, this, "GameNames.png", 701,
				798);
		regionNumber1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI1, this, "Number1.png",
				0, 849, 10, 1);
		regionHold = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI1, this, "hold.png", 502, 849);

		regionWelcomeBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI2, this,
				"WelcomeBackground.jpg", 0, 0);
		regionNumber4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI2, this, "Number4.png", 977, 0);
		regionGameMenu = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI2, this, "GameMenu.png",
				0, 481, 1, 5);
		regionGameOver = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI2, this, "GameOver.png", 585,
				481);
		regionReturnButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI2, this,
				"ReturnButton.png", 585, 730);
		regionNumber2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI2, this, "Number2.png",
				123, 871, 10, 1);
		regionNumber3 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI2, this, "Number3.png", 0,
				922, 10, 1);
		regionLifeRope = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI2, this, "LifeRope.png",
				304, 871, 2, 1);
		regionX = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI2, this, "X.png", 361, 922);
		regionPause = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(textureUI2, this, "Pause.png", 395, 922, 2, 1);
		regionButtons = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI2, this, "buttons.png",
				586, 792, 2, 1);

		regionBoard2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI3, this, "Board2.png", 0,
				0, 2, 1);
		regionQuestionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this,
				"questionBack.png", 661, 0);
		regionBoard = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "Board.png", 0, 221);
		regionAlarm = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "alarm.png", 621, 317);
		regionFist = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "fist.png", 712, 317);
		regionStar = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI3, this, "star.png", 820, 317,
				3, 1);
		regionPyramid = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "Pyramid.png", 621,
				458);
		regionPropBar = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI3, this, "PropBar.png",
				621, 581, 1, 3);
		regionChengJiuB = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "ChengJiuBlack.png",
				223, 639);
		regionChengJiuW = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "ChengJiuWhite.png",
				414, 639);
		regionTimeMode = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "TimeMode.png", 0,
				720);
		regionJxMode = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "JxMode.png", 191, 720);
		regionScoreMode = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "ScoreMode.png",
				382, 720);
		regionNewScoreB = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "NewScoreBlack.png",
				820, 353);
		regionNewScoreW = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "NewScoreWrite.png",
				820, 374);
		regionNoScoreB = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "NoScoreBlack.png",
				776, 544);
		regionNoScoreW = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "NoScoreWrite.png",
				776, 565);
		regionXhxSmallW = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this,
				"XhxSmallWrite.png", 0, 761);
		regionXhxSmallB = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this,
				"XhxSmallBlack.png", 86, 761);
		regionXhxBigW = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "XhxBigWrite.png", 172,
				761);
		regionXhxBigB = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureUI3, this, "XhxBigBlack.png",
				303, 761);
		regionProps = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureUI3, this, "propIcons.png", 0,
				797, 4, 1);

		regionStart = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1, this, "start.png", 0, 0);
		regionTremor = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(texture2, this, "tremor.png", 0, 0,
				2, 1);

		regionPerfect = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(texturePerfect, this,
				"Perfect.png", 0, 0, 1, 5);

		regionSweat = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureCommon, this,
				"Horse_sweat.png", 0, 630, 6, 1);
		regionSweatSingle = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureCommon, this,
				"Horse_sweat2.png", 0, 806, 2, 1);
		regionImpact = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureCommon, this,
				"impact.png", 0, 682, 10, 1);

		// One atlas per horse variant; the file names are built from the variant number.
		textureHorses = new BitmapTextureAtlas[6];

		for (int i = 0; i < textureHorses.length; i++) {
			textureHorses[i] = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}

		regionRopeLooks = new TiledTextureRegion[6];
		regionHoldStruggles = new TiledTextureRegion[6];
		regionHoldLooks = new TiledTextureRegion[6];
		regionHoldFaileds = new TiledTextureRegion[6];
		regionHorseHolds = new TiledTextureRegion[6];
		regionHedgeJeers = new TiledTextureRegion[6];
		regionHorseRuns = new TiledTextureRegion[6];

		for (int i = 0; i < 6; i++) {
			regionHoldStruggles[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureHorses[i],
					this, "cow" + i + "_hold_struggle.png", 0, 0, 6, 2);
			regionRopeLooks[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureHorses[i], this,
					"cow" + i + "_Rope_look.png", 0, 307, 4, 2);
			regionHoldFaileds[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureHorses[i], this,
					"cow" + i + "_hold_failed.png", 569, 307, 5, 1);
			regionHoldLooks[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureHorses[i], this,
					"cow" + i + "_hold_look.png", 0, 514, 4, 1);
			regionHedgeJeers[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureHorses[i], this,
					"cow" + i + "_hedge_jeer.png", 0, 620, 5, 1);
			regionHorseHolds[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureHorses[i], this,
					"cow" + i + "_hold.png", 751, 620, 3, 1);
			regionHorseRuns[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureHorses[i], this,
					"cow" + i + "_run.png", 0, 755, 6, 1);
		}

		// The order here fixes which index holds which animation kind in the table every Horse
		// receives.
		tiledTextureRegions = new TiledTextureRegion[7][];
		tiledTextureRegions[0] = regionRopeLooks;
		tiledTextureRegions[1] = regionHoldStruggles;
		tiledTextureRegions[2] = regionHoldLooks;
		tiledTextureRegions[3] = regionHoldFaileds;
		tiledTextureRegions[4] = regionHorseHolds;
		tiledTextureRegions[5] = regionHedgeJeers;
		tiledTextureRegions[6] = regionHorseRuns;

		otherTextureRegions = new TiledTextureRegion[4];
		otherTextureRegions[0] = regionImpact;
		otherTextureRegions[1] = regionSweat;
		otherTextureRegions[2] = regionSweatSingle;
		otherTextureRegions[3] = regionNumber3;

		// Regions become drawable only after their atlas is loaded into the texture manager.
		mEngine.getTextureManager().loadTexture(textureCommon);
		mEngine.getTextureManager().loadTexture(textureRopeOut);
		for (BitmapTextureAtlas bta : textureHorses) {
			mEngine.getTextureManager().loadTexture(bta);
		}

		mEngine.getTextureManager().loadTexture(textureUI1);
		mEngine.getTextureManager().loadTexture(textureUI2);
		mEngine.getTextureManager().loadTexture(textureUI3);

		mEngine.getTextureManager().loadTexture(texturePerfect);

		mEngine.getTextureManager().loadTexture(textureStrokeBig);
		mEngine.getTextureManager().loadTexture(textureStrokeMiddle);
		mEngine.getTextureManager().loadTexture(textureQuestion);
		mEngine.getTextureManager().loadTexture(textureSmallBlack);
		mEngine.getTextureManager().loadTexture(textureSmallWhite);
		mEngine.getFontManager().loadFont(fontStrokeBig);
		mEngine.getFontManager().loadFont(fontStrokeMiddle);
		mEngine.getFontManager().loadFont(fontQuestion);
		mEngine.getFontManager().loadFont(fontSmallBlack);
		mEngine.getFontManager().loadFont(fontSmallWhite);

		mEngine.getTextureManager().loadTexture(textureHelp1);
		mEngine.getTextureManager().loadTexture(textureHelp2);
		mEngine.getTextureManager().loadTexture(textureHelp3);

		mEngine.getTextureManager().loadTexture(textureBack1);
		mEngine.getTextureManager().loadTexture(textureBack2);

		mEngine.getTextureManager().loadTexture(texture1);
		mEngine.getTextureManager().loadTexture(texture2);
	}

	/**
	 * Awards each achievement once and records it under its "Achievement_N" preference. Score
	 * milestones apply only in score mode and form an if-else chain, so only the highest milestone
	 * reached is checked per catch; for example, a total of 12000 tries achievement 1 and skips 0.
	 * The streak checks see the streak already raised by ropeSuccess.
	 */
	public void checkAchievement() {
		if (rope.horseHold == null) {
			return;
		}

		if (type == TYPE_SCORE) {
			if (score + scoreCurrent >= 200000) {
				if (!sp.getBoolean("Achievement_2", false)) {
					showAchievement(2);
					sp.edit().putBoolean("Achievement_2", true).commit();
				}
			} else if (score + scoreCurrent >= 10000) {
				if (!sp.getBoolean("Achievement_1", false)) {
					showAchievement(1);
					sp.edit().putBoolean("Achievement_1", true).commit();
				}
			} else if (score + scoreCurrent >= 1000) {
				if (!sp.getBoolean("Achievement_0", false)) {
					showAchievement(0);
					sp.edit().putBoolean("Achievement_0", true).commit();
				}
			}
		}

		if (perfect == 3 && rope.horseHold.number == 10) {
			if (!sp.getBoolean("Achievement_3", false)) {
				showAchievement(3);
				sp.edit().putBoolean("Achievement_3", true).commit();
			}
		} else if (perfect == 20) {
			if (!sp.getBoolean("Achievement_4", false)) {
				showAchievement(4);
				sp.edit().putBoolean("Achievement_4", true).commit();
			}
		} else if (perfect == 80) {
			if (!sp.getBoolean("Achievement_5", false)) {
				showAchievement(5);
				sp.edit().putBoolean("Achievement_5", true).commit();
			}
		}
	}

	/**
	 * Created in a field initialiser, so it is bound to the looper of the thread constructing the
	 * activity. showAchievement posts to it so the Toast is created on that thread even when the
	 * achievement is found during an engine callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder;
			EditText et;
			switch (msg.what) {
			case 1:
				builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("请输入您的姓名");
				et = new EditText(MainActivity.this);
				builder.setView(et);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						et.getText().toString().trim().equals("");
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "获得成就：" + AchievementName[msg.getData().getInt("index")],
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Passes the index in the message bundle under "index", which the handler reads back.
	 */
	private void showAchievement(int index) {
		Message msg = new Message();
		msg.what = 2;
		msg.getData().putInt("index", index);
		handler.sendMessage(msg);
	}

	/**
	 * Game hooks implemented by the listener field; its startGame and initHorses simply call the
	 * activity's methods of the same name.
	 */
	public interface IGameListener {
		int getHorseCount();

		void stopAllHorseAnimation();

		void setState(int pstate);

		int getState();

		void initHorses();

		void changeHorses();

		Vector<Horse> getHorses();

		void startGame();
	}
}
