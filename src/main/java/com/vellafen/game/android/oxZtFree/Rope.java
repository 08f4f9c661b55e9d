package com.vellafen.game.android.oxZtFree;

import android.content.Context;

import java.util.Vector;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The player's hand and rope. A swipe up on the hand throws the loop; where it lands on a cow,
 * that cow is held by the long rope, which can also break.
 */
public class Rope {
	/** The swipe up, in px, that throws the rope. */
	private static final float SWIPE = 50;
	/** How fast the loop flies up, in px per second. */
	private static final float FLIGHT_SPEED = 900;

	/** The cow caught by the rope, or null. */
	public Horse horseHold;
	/** Index of horseHold in the herd. */
	public int horseIndex = -1;

	private final MyScene gameScene;
	private final MainActivity.IGameListener listener;
	private final AnimatedSprite hand;
	private final AnimatedSprite ropeReady;
	private final AnimatedSprite ropeOut;
	private final AnimatedSprite ropeLong;
	private final AnimatedSprite ropeBreak;
	private final float handX;
	private final float handY;
	private boolean handHeld;
	private float handDownY;

	/** Moves the flying loop up to the herd's lane, then catches the cow under it or misses. */
	private final IUpdateHandler flight = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			float y = Math.max(Horse.LANE_Y, ropeOut.getY() - pSecondsElapsed * FLIGHT_SPEED);
			ropeOut.setPosition(ropeOut.getX(), y);
			if (y <= Horse.LANE_Y) {
				ropeOut.unregisterUpdateHandler(this);
				land();
			}
		}

		@Override
		public void reset() {
		}
	};

	public Rope(MyScene gameScene, Context context, MainActivity.IGameListener listener,
			BitmapTextureAtlas textureCommon, BitmapTextureAtlas textureRopeOut) {
		this.gameScene = gameScene;
		this.listener = listener;
		TiledTextureRegion regionHand = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureCommon,
				context, "hand.png", 801, 0, 2, 1);
		TiledTextureRegion regionReady = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureCommon,
				context, "ropeReady.png", 801, 111, 4, 1);
		TiledTextureRegion regionLong = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureCommon,
				context, "ropeLong.png", 801, 262, 2, 1);
		TiledTextureRegion regionBreak = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureCommon,
				context, "ropeBreak.png", 0, 481, 4, 1);
		TiledTextureRegion regionOut = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureRopeOut,
				context, "ropeOut.png", 0, 0, 4, 1);

		hand = new AnimatedSprite(0, 0, regionHand) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					MainActivity.firstHold = true;
					handHeld = true;
					handDownY = pSceneTouchEvent.getY();
				} else if (handHeld && handDownY - pSceneTouchEvent.getY() >= SWIPE
						&& listener.getState() == MainActivity.STATE_HORSE_RUN) {
					listener.setState(MainActivity.STATE_ROPE_OUT);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					handHeld = false;
				}
				return true;
			}
		};
		handX = (800 - hand.getWidth()) / 2;
		handY = 480 - hand.getHeight();
		ropeReady = new AnimatedSprite(0, 0, regionReady);
		ropeOut = new AnimatedSprite(0, 0, regionOut);
		ropeLong = new AnimatedSprite(0, 0, regionLong);
		ropeBreak = new AnimatedSprite(0, 0, regionBreak);
	}

	/** The ready pose of a new round: no cow held, hand normal, the rope swinging in it. */
	public void ropeReadyAnimation() {
		horseHold = null;
		horseIndex = -1;
		ropeOut.unregisterUpdateHandler(flight);
		hand.setPosition(handX, handY);
		handColor1();
		ropeReady.setPosition(400 - ropeReady.getWidth() / 2, handY - ropeReady.getHeight() + 30);
		ropeReady.setVisible(true);
		ropeReady.animate(150);
		ropeOut.setVisible(false);
		ropeLong.setVisible(false);
		ropeBreak.setVisible(false);
		if (hand.getParent() == null) {
			IEntity layer = gameScene.getChild(MainActivity.LAYER_ROPE);
			layer.attachChild(ropeReady);
			layer.attachChild(ropeLong);
			layer.attachChild(ropeBreak);
			layer.attachChild(ropeOut);
			layer.attachChild(hand);
		}
		gameScene.unregisterTouchArea(hand);
		gameScene.registerTouchArea(hand);
	}

	/** The loop flies up from the hand while the herd stands and looks. */
	public void ropeOutDo() {
		for (Horse horse : listener.getHorses()) {
			horse.ropeLookAnimation();
		}
		ropeReady.setVisible(false);
		ropeOut.setPosition(400 - ropeOut.getWidth() / 2, handY - ropeOut.getHeight() / 2);
		ropeOut.setVisible(true);
		ropeOut.animate(80);
		ropeOut.registerUpdateHandler(flight);
	}

	/** The cow whose span holds the loop's centre is caught; where there is none, the throw failed. */
	private void land() {
		float centreX = ropeOut.getX() + ropeOut.getWidth() / 2;
		Vector<Horse> horses = listener.getHorses();
		for (int i = 0; i < horses.size(); i++) {
			Horse horse = horses.get(i);
			if (horse.getX() <= centreX && centreX <= horse.getX() + horse.getWidth()) {
				horseHold = horse;
				horseIndex = i;
				ropeOut.stopAnimation();
				ropeOut.setVisible(false);
				ropeLong.setPosition(centreX - ropeLong.getWidth() / 2, Horse.LANE_Y + ropeOut.getHeight() / 2);
				changeRopeLongAnimation(0);
				ropeLong.setVisible(true);
				listener.setState(MainActivity.STATE_ROPE_HOLD);
				return;
			}
		}
		listener.setState(MainActivity.STATE_ROPE_OUT_FILED1);
	}

	/** The missed loop falls. */
	public void moveDown(float dy) {
		move(ropeOut, 0, dy);
	}

	public void laMoveDown(float dy) {
		move(ropeLong, 0, dy);
	}

	public void laMoveDown2(float dy, float handDy) {
		move(ropeLong, 0, dy);
		move(hand, 0, handDy);
	}

	public void handColor1() {
		hand.animate(new long[] { 100 }, new int[] { 0 }, -1);
	}

	/** The red hand: time is running out. */
	public void handColor2() {
		hand.animate(new long[] { 100 }, new int[] { 1 }, -1);
	}

	/** The rope snaps; when the break has played, the game loop takes the failure. */
	public void ropeBreak() {
		ropeLong.setVisible(false);
		ropeBreak.setPosition(ropeLong.getX() + (ropeLong.getWidth() - ropeBreak.getWidth()) / 2, ropeLong.getY());
		ropeBreak.setVisible(true);
		ropeBreak.animate(100, 1, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				listener.setState(MainActivity.STATE_ROPE_BREAK_OVER);
			}
		});
	}

	public void moveBreak(float dx, float dy) {
		move(ropeBreak, dx, dy);
	}

	/** The caught cow is pulled up on the long rope, the hand normal. */
	public void ropeOK1() {
		handColor1();
		ropeLong.setVisible(true);
	}

	/** The cow is won: the long rope is gone and the hand holds the rope up. */
	public void ropeOK2() {
		ropeLong.setVisible(false);
		ropeReady.setPosition(hand.getX() + (hand.getWidth() - ropeReady.getWidth()) / 2,
				hand.getY() - ropeReady.getHeight() + 30);
		ropeReady.setVisible(true);
	}

	public void changeRopeLongAnimation(int frame) {
		ropeLong.animate(new long[] { 100 }, new int[] { frame }, -1);
	}

	public void successMoveRope(float dx, float dy) {
		move(ropeLong, dx, dy);
	}

	public void successMoveHand(float dx, float dy) {
		move(hand, dx, dy);
	}

	/** Moves the hand with the rope it holds. */
	public void successMoveHand2(float dx, float dy) {
		move(hand, dx, dy);
		move(ropeReady, dx, dy);
	}

	public void removeFromScene() {
		ropeOut.unregisterUpdateHandler(flight);
		gameScene.unregisterTouchArea(hand);
		hand.detachSelf();
		ropeReady.detachSelf();
		ropeOut.detachSelf();
		ropeLong.detachSelf();
		ropeBreak.detachSelf();
	}

	private static void move(IEntity entity, float dx, float dy) {
		entity.setPosition(entity.getX() + dx, entity.getY() + dy);
	}
}
