/* Stand-in for AndEngine GLES1's TextureRegion: a named rectangle of a texture and its buffer. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.buffer.BufferObject;

/**
 * Holds an asset path in place of AndEngine's texture, and its buffer holds no texture
 * coordinates.
 */
public class TextureRegion {
	protected final String mAssetPath;
	protected final int mX;
	protected final int mY;
	protected final int mWidth;
	protected final int mHeight;
	private final BufferObject mTextureBuffer = new BufferObject();

	public TextureRegion(final String pAssetPath, final int pX, final int pY, final int pWidth, final int pHeight) {
		mAssetPath = pAssetPath;
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public String getAssetPath() {
		return mAssetPath;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public BufferObject getTextureBuffer() {
		return mTextureBuffer;
	}

	public TextureRegion deepCopy() {
		return new TextureRegion(mAssetPath, mX, mY, mWidth, mHeight);
	}
}
