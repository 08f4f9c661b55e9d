/* Stand-in for AndEngine GLES1's RatioResolutionPolicy: there is no surface to size, so the ratio is ignored. */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
