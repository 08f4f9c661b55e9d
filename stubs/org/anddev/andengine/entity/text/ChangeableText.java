/* Stand-in for AndEngine GLES1's ChangeableText: setText keeps at most the given capacity. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

/**
 * Setting text only updates the stored text and width, whereas AndEngine's ChangeableText also
 * rebuilds its vertex buffer.
 */
public class ChangeableText extends Text {
	private final int mCharactersMaximum;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText,
			final int pCharactersMaximum) {
		super(pX, pY, pFont, pText);
		mCharactersMaximum = pCharactersMaximum;
		setText(pText);
	}

	public void setText(final String pText) {
		mText = pText.length() > mCharactersMaximum ? pText.substring(0, mCharactersMaximum) : pText;
		mWidth = mFont.getStringWidth(mText);
	}
}
