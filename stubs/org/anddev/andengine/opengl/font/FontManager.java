/* Stand-in for AndEngine GLES1's FontManager: there is no GL context to load fonts into. */
package org.anddev.andengine.opengl.font;

public class FontManager {
	public void loadFont(final Font pFont) {
	}
}
