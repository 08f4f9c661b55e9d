/* Stand-in for AndEngine GLES1's Font: no glyph texture; a string's size comes from the font size. */
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font {
	private final float mSize;

	public Font(final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		mSize = pSize;
	}

	public int getLineHeight() {
		return Math.round(mSize);
	}

	public int getStringWidth(final String pText) {
		return Math.round(pText.length() * mSize / 2);
	}
}
