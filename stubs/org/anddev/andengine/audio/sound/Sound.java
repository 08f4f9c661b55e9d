/* Stand-in for AndEngine GLES1's Sound: no sound is output. */
package org.anddev.andengine.audio.sound;

public class Sound {
	public void play() {
	}
}
