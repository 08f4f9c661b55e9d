/* Stand-in for AndEngine GLES1's TiledTextureRegion: a region cut into equal tiles. */
package org.anddev.andengine.opengl.texture.region;

/**
 * Unlike AndEngine's TiledTextureRegion, this keeps no current tile index, so tiles can only be
 * counted and sized.
 */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final String pAssetPath, final int pX, final int pY, final int pWidth,
			final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pAssetPath, pX, pY, pWidth, pHeight);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileWidth() {
		return mWidth / mTileColumns;
	}

	public int getTileHeight() {
		return mHeight / mTileRows;
	}

	public int getTileCount() {
		return mTileColumns * mTileRows;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		return new TiledTextureRegion(mAssetPath, mX, mY, mWidth, mHeight, mTileColumns, mTileRows);
	}
}
