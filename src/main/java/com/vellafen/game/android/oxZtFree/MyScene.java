package com.vellafen.game.android.oxZtFree;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;

/**
 * A scene whose children are layerCount empty layers, drawn from the first to the last.
 */
public class MyScene extends Scene {
	public MyScene(int layerCount) {
		for (int i = 0; i < layerCount; i++) {
			attachChild(new Entity());
		}
	}
}
