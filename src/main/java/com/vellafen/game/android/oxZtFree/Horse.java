package com.vellafen.game.android.oxZtFree;

import java.util.Vector;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * One cow of the herd. Its number, 0 to 10, sets the taps needed to subdue it and its base score;
 * the art of number n is cow n / 2. Every animation has its own sprite at the cow's place, and
 * only the playing one is visible.
 */
public class Horse {
	/** Taps needed to subdue a cow, by number. */
	public static final int[] holdCounts = { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	/** Base score of a catch, by number. */
	public static final int[] holdScores = { 50, 100, 150, 200, 250, 300, 350, 400, 450, 500, 550 };
	/** Top of the one lane the herd runs on; the rope's loop lands there. */
	static final float LANE_Y = 100;

	// Rows of tiledTextureRegions, as MainActivity orders them.
	private static final int ROPE_LOOK = 0;
	private static final int STRUGGLE = 1;
	private static final int HOLD_LOOK = 2;
	private static final int HOLD_FAILED = 3;
	private static final int HOLD = 4;
	private static final int JEER = 5;
	private static final int RUN = 6;

	public int number;
	public Prop prop;

	private final MyScene gameScene;
	private final MainActivity.IGameListener listener;
	private final TiledTextureRegion[][] tiledTextureRegions;
	/** The cow's place in the play scene; every sprite of the cow is its child. */
	private final Entity body = new Entity();
	private final Entity art = new Entity();
	private final AnimatedSprite[] sprites;
	private final AnimatedSprite impact;
	private final AnimatedSprite sweat;
	private final AnimatedSprite sweatSingle;
	private final AnimatedSprite tens;
	private final AnimatedSprite ones;
	private AnimatedSprite current;
	private int cow = -1;

	public Horse(MyScene gameScene, MainActivity.IGameListener listener, TiledTextureRegion[][] tiledTextureRegions,
			TiledTextureRegion[] otherTextureRegions) {
		this.gameScene = gameScene;
		this.listener = listener;
		this.tiledTextureRegions = tiledTextureRegions;
		sprites = new AnimatedSprite[tiledTextureRegions.length];
		body.attachChild(art);
		impact = addSprite(otherTextureRegions[0]);
		sweat = addSprite(otherTextureRegions[1]);
		sweatSingle = addSprite(otherTextureRegions[2]);
		tens = addSprite(otherTextureRegions[3]);
		ones = addSprite(otherTextureRegions[3]);
		ones.setPosition(tens.getWidth(), -ones.getHeight());
		tens.setPosition(0, -tens.getHeight());
		sweat.setPosition(0, -sweat.getHeight() / 2);
		sweatSingle.setPosition(0, -sweatSingle.getHeight() / 2);
	}

	private AnimatedSprite addSprite(TiledTextureRegion region) {
		AnimatedSprite sprite = new AnimatedSprite(0, 0, region.deepCopy());
		sprite.setVisible(false);
		body.attachChild(sprite);
		return sprite;
	}

	/**
	 * A new random number, and a new prop for one cow in five. The first cow of the list starts at
	 * the right edge, every other one right of the cow before it, with a random gap.
	 */
	public void init(Vector<Horse> horses) {
		number = Tools.rdm.nextInt(holdCounts.length);
		setArt(number / 2);
		tens.setVisible(number >= 10);
		tens.animate(new long[] { 100 }, new int[] { number / 10 }, -1);
		ones.setVisible(true);
		ones.animate(new long[] { 100 }, new int[] { number % 10 }, -1);
		removeProp();
		if (Tools.rdm.nextInt(5) == 0) {
			prop = new Prop(body, ones.getX() + ones.getWidth(), tens.getY());
		}
		int index = horses.indexOf(this);
		float x = 800;
		if (index > 0) {
			Horse before = horses.get(index - 1);
			x = before.getX() + before.getWidth() + 40 + Tools.rdm.nextInt(160);
		}
		body.setPosition(x, LANE_Y);
		if (body.getParent() == null) {
			gameScene.getChild(MainActivity.LAYER_HORSE).attachChild(body);
		}
		play(RUN).animate(100);
	}

	/** Rebuilds the animation sprites from deep copies of that cow's art when it changes. */
	private void setArt(int cow) {
		if (cow == this.cow) {
			return;
		}
		unload(art);
		art.detachChildren();
		for (int row = 0; row < sprites.length; row++) {
			sprites[row] = new AnimatedSprite(0, 0, tiledTextureRegions[row][cow].deepCopy());
			sprites[row].setVisible(false);
			art.attachChild(sprites[row]);
		}
		current = null;
		this.cow = cow;
	}

	/** Shows only that row's sprite, facing left, and stops the one that played before. */
	private AnimatedSprite play(int row) {
		if (current != null) {
			current.stopAnimation();
			current.setVisible(false);
		}
		current = sprites[row];
		current.setScale(1, 1);
		current.setVisible(true);
		sweat.setVisible(false);
		sweatSingle.setVisible(false);
		return current;
	}

	/** The art faces left; a cow left of the caught one turns right. */
	private AnimatedSprite face(AnimatedSprite sprite, boolean left) {
		sprite.setScale(left ? -1 : 1, 1);
		return sprite;
	}

	public void move(float dx, float dy) {
		body.setPosition(body.getX() + dx, body.getY() + dy);
	}

	public float getX() {
		return body.getX();
	}

	public float getWidth() {
		return sprites[RUN].getWidth();
	}

	public void ropeLookAnimation() {
		play(ROPE_LOOK).animate(100);
	}

	public void holdLookAnimation(boolean left) {
		face(play(HOLD_LOOK), left).animate(100);
	}

	public void jeerAnimation(boolean left) {
		face(play(JEER), left).animate(100);
	}

	/** Caught and subdued: the impact plays once over the cow. */
	public void holdAnimation() {
		play(HOLD).animate(100);
		impact.setVisible(true);
		impact.animate(50, 1, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				impact.setVisible(false);
			}
		});
	}

	/** The first struggle plays once, then the game loop moves on to the long struggle. */
	public void struggleAnimation2() {
		play(STRUGGLE).animate(100, 1, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				listener.setState(MainActivity.STATE_ROPE_HOLDING2_3);
			}
		});
	}

	/** Struggling on, sweating. */
	public void struggleAnimation3() {
		play(STRUGGLE).animate(80);
		sweat.setVisible(true);
		sweat.animate(100);
		sweatSingle.setVisible(true);
		sweatSingle.animate(200);
	}

	public void holdFailedAnimation() {
		play(HOLD_FAILED).animate(100);
	}

	public void stopAnimation() {
		if (current != null) {
			current.stopAnimation();
		}
	}

	public void removeProp() {
		if (prop != null) {
			body.detachChild(prop.sprite);
			prop = null;
		}
	}

	public void removeFromScene() {
		removeProp();
		body.detachSelf();
	}

	/** Unloads the buffers of every sprite of the cow, as MainActivity does for its own. */
	public void unload() {
		unload(body);
	}

	private static void unload(IEntity entity) {
		for (int i = 0; i < entity.getChildCount(); i++) {
			IEntity child = entity.getChild(i);
			if (child instanceof AnimatedSprite) {
				AnimatedSprite sprite = (AnimatedSprite) child;
				BufferObjectManager.getActiveInstance().unloadBufferObjects(sprite.getVertexBuffer(),
						sprite.getTextureRegion().getTextureBuffer());
			} else {
				unload(child);
			}
		}
	}
}
