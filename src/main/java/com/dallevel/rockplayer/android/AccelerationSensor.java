/*
 * Keeps the latest accelerometer reading from the legacy sensor callback so other code can poll
 * it. Readings are accepted at most once per 20 ms, and reads and writes share the object's lock.
 */
package com.dallevel.rockplayer.android;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

class AccelerationSensor implements SensorListener {
	private float values[] = new float[3];
	private long lastUpdateTime;

	public AccelerationSensor(Activity activity) {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// Seeding the timestamp here means events in the first 20 ms after registration are
			// dropped.
			this.lastUpdateTime = SystemClock.uptimeMillis();
			sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public synchronized float[] getValues() {
		return new float[] { this.values[0], this.values[1], this.values[2] };
	}

	public synchronized void onAccuracyChanged(int sensor, int accuracy) {
	}

	public synchronized void onSensorChanged(int sensor, float[] values) {
		// Any event, orientation included, restarts the 20 ms window, even though only
		// accelerometer values are stored.
		if (SystemClock.uptimeMillis() < this.lastUpdateTime + 20L)
			return;

		this.lastUpdateTime = SystemClock.uptimeMillis();

		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			if (values.length >= 1)
				this.values[0] = values[0];

			if (values.length >= 2)
				this.values[1] = values[1];

			if (values.length >= 3)
				this.values[2] = values[2];
		}
	}
}
