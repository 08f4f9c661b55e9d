/* Stand-in for AndEngine GLES1's ColorBackground: nothing is drawn, so the colour is ignored. */
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
	}
}
