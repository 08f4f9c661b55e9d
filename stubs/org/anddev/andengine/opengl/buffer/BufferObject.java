/* Stand-in for AndEngine GLES1's BufferObject: no GL buffer, only whether it is still loaded. */
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
	boolean mLoaded = true;

	public boolean isLoaded() {
		return mLoaded;
	}
}
