/* Stand-in for AndEngine GLES1's AccelerometerData: one reading's values. */
package org.anddev.andengine.sensor.accelerometer;

public class AccelerometerData {
	private final float[] mValues;

	public AccelerometerData(final float[] pValues) {
		mValues = pValues.clone();
	}
}
