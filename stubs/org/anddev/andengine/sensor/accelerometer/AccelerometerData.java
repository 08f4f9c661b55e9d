/* Stand-in for AndEngine GLES1's AccelerometerData: the game reads none of a reading's values. */
package org.anddev.andengine.sensor.accelerometer;

public class AccelerometerData {
	public AccelerometerData(final float[] pValues) {
	}
}
