/* Stand-in for AndEngine GLES1's BufferObjectManager: there are no GL buffers to unload. */
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
	private static final BufferObjectManager ACTIVE_INSTANCE = new BufferObjectManager();

	public static BufferObjectManager getActiveInstance() {
		return ACTIVE_INSTANCE;
	}

	public void unloadBufferObjects(final BufferObject... pBufferObjects) {
	}
}
