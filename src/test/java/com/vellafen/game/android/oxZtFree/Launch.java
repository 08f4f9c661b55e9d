package com.vellafen.game.android.oxZtFree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game in Robolectric, the Android host, at 800×480 landscape, and prints the scene the
 * engine shows once the loading scene has been replaced. Run by the README's start command; the
 * normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Engine engine = Game.engine(activity);
		System.out.println("Started: the engine shows " + engine.getScene().getClass().getSimpleName());
		while (!(engine.getScene() instanceof MyScene)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		System.out.println("Now showing " + engine.getScene().getClass().getSimpleName() + ", visible sprites:");
		print(engine.getScene());
	}

	private static void print(IEntity entity) {
		if (!entity.isVisible()) {
			return;
		}
		if (entity instanceof BaseSprite) {
			BaseSprite sprite = (BaseSprite) entity;
			System.out.println("  " + sprite.getTextureRegion().getAssetPath() + " at " + sprite.getX() + ","
					+ sprite.getY() + " " + sprite.getWidth() + "x" + sprite.getHeight());
		}
		for (int i = 0; i < entity.getChildCount(); i++) {
			print(entity.getChild(i));
		}
		if (entity instanceof Scene && ((Scene) entity).getChildScene() != null) {
			print(((Scene) entity).getChildScene());
		}
	}
}
