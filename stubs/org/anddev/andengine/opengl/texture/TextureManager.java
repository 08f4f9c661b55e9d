/* Stand-in for AndEngine GLES1's TextureManager: there is no GL context to load textures into. */
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	public boolean loadTexture(final BitmapTextureAtlas pTexture) {
		return true;
	}
}
