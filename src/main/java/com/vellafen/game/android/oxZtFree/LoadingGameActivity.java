/*
 * A subclass supplies assetsToLoad and onAssetsLoaded, and onLoadScene returns the loading scene
 * built here. A runnable queued on the update thread then calls those two in that order and sets
 * the returned scene, so the loading text is on screen while the assets load.
 */
package com.vellafen.game.android.oxZtFree;

import android.graphics.Color;
import android.graphics.Typeface;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Shows a loading scene, then on the engine's next update loads the game's assets and hands the
 * engine the game's first scene. The game works in an 800×480 scene.
 */
public abstract class LoadingGameActivity extends BaseGameActivity {
	protected ZoomCamera mZoomCamera;
	private Font mLoadingFont;

	protected abstract void assetsToLoad();

	protected abstract Scene onAssetsLoaded();

	@Override
	public Engine onLoadEngine() {
		// The camera covers the same 800×480 area as the resolution policy, so scene coordinates
		// stay 800×480 whatever the screen size.
		mZoomCamera = new ZoomCamera(0, 0, 800, 480);
		return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(800, 480),
				mZoomCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// The atlas and the font are both loaded here because onLoadScene builds its Text from
		// this font.
		final BitmapTextureAtlas texture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLoadingFont = FontFactory.create(texture, Typeface.DEFAULT, 32, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(texture);
		mEngine.getFontManager().loadFont(mLoadingFont);
	}

	@Override
	public Scene onLoadScene() {
		final Scene scene = new Scene();
		scene.setBackground(new ColorBackground(0, 0, 0));
		final Text text = new Text(0, 0, mLoadingFont, "Loading...");
		// Centres the text; for example, a text 160 wide gets x = (800 − 160) / 2 = 320.
		text.setPosition((800 - text.getWidth()) / 2, (480 - text.getHeight()) / 2);
		scene.attachChild(text);
		// The work is queued rather than run here, so this scene is returned and shown first; the
		// runnable loads the assets on a later update and then replaces the scene.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				assetsToLoad();
				mEngine.setScene(onAssetsLoaded());
			}
		});
		return scene;
	}

	@Override
	public void onLoadComplete() {
	}
}
