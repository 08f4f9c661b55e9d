/* Stand-in for AndEngine GLES1's SurfaceScrollDetector. */
package org.anddev.andengine.input.touch.detector;

public class SurfaceScrollDetector extends ScrollDetector {
	/**
	 * Never calls the listener, unlike AndEngine.
	 */
	public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		super(pScrollDetectorListener);
	}
}
