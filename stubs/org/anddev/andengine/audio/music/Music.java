/* Stand-in for AndEngine GLES1's Music: keeps its playing state; no sound is output. */
package org.anddev.andengine.audio.music;

public class Music {
	private boolean mPlaying;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** Nothing plays out, so there is nothing to loop. */
	public void setLooping(final boolean pLooping) {
	}
}
