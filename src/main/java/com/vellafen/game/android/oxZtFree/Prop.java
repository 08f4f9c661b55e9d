package com.vellafen.game.android.oxZtFree;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

/**
 * A prop carried by a cow: its icon stands above the cow and moves with it. Types 0 (instant
 * catch) and 1 (slow cows) come in every mode, 2 (a life) only where there are lives, 3 (ten
 * more seconds) only in time mode.
 */
public class Prop {
	public final int type;
	final AnimatedSprite sprite;

	public Prop(IEntity cow, float x, float y) {
		int last = MainActivity.inst.type == MainActivity.TYPE_TIME ? 3 : 2;
		int pick = Tools.rdm.nextInt(3);
		type = pick == 2 ? last : pick;
		sprite = new AnimatedSprite(x, y, MainActivity.inst.regionProps.deepCopy());
		sprite.animate(new long[] { 100 }, new int[] { type }, -1);
		cow.attachChild(sprite);
	}
}
