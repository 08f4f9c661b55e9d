/* Stand-in for AndEngine GLES1's AnimatedSprite: one tile in size; the frame advances with the update time. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Keeps the current tile in the sprite itself, so sprites that share one TiledTextureRegion each
 * show their own frame in this stub, unlike AndEngine GLES1, where the tile index is stored on the
 * region and shared by every sprite drawn from it.
 */
public class AnimatedSprite extends BaseSprite {
	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int[] mFrames;
	private long mAnimationDuration;
	private int mLoopCount;
	private float mAnimationProgress;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) mTextureRegion;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	/** Loops all frames. */
	public void animate(final long pFrameDurationEach) {
		animate(pFrameDurationEach, -1, null);
	}

	/** Plays all frames pLoopCount times, then calls the listener. */
	public void animate(final long pFrameDurationEach, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		final int tileCount = getTextureRegion().getTileCount();
		final long[] durations = new long[tileCount];
		final int[] frames = new int[tileCount];
		for (int i = 0; i < tileCount; i++) {
			durations[i] = pFrameDurationEach;
			frames[i] = i;
		}
		animate(durations, frames, pLoopCount, pAnimationListener);
	}

	/** Plays the given frames pLoopCount times, or forever with -1. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		animate(pFrameDurations, pFrames, pLoopCount, null);
	}

	private void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		mAnimationDuration = 0;
		for (final long duration : pFrameDurations) {
			mAnimationDuration += duration;
		}
		mAnimationProgress = 0;
		mCurrentTileIndex = pFrames[0];
		mAnimationRunning = true;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		mAnimationProgress += pSecondsElapsed * 1000;
		if (mLoopCount >= 0 && mAnimationProgress >= mAnimationDuration * mLoopCount) {
			mAnimationRunning = false;
			mCurrentTileIndex = mFrames[mFrames.length - 1];
			if (mAnimationListener != null) {
				mAnimationListener.onAnimationEnd(this);
			}
			return;
		}
		long time = (long) mAnimationProgress % mAnimationDuration;
		int frame = 0;
		while (time >= mFrameDurations[frame]) {
			time -= mFrameDurations[frame++];
		}
		mCurrentTileIndex = mFrames[frame];
	}

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
