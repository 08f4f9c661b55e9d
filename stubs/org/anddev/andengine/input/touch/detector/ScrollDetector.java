/* Stand-in for AndEngine GLES1's ScrollDetector: the game creates one but feeds it no touches. */
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public abstract class ScrollDetector {
	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
	}

	public interface IScrollDetectorListener {
		void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY);
	}
}
