/*
 * Tracks the battery level pushed by a BatteryReceiver between register and unregister, and
 * formats the current clock time together with that level for display.
 */
package com.dallevel.rockplayer.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;

public class BatteryMonitor {
	Context context;
	int batteryLevel = 0;
	/**
	 * One receiver instance is kept so that unregister removes the same object register added;
	 * batteryLevel stays 0 until the first broadcast arrives.
	 */
	private BroadcastReceiver receiver = new BatteryReceiver(this);

	public BatteryMonitor(Context c) {
		this.context = c;
	}

	public void register() {
		this.context.registerReceiver(this.receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void unregister() {
		this.context.unregisterReceiver(this.receiver);
	}

	/**
	 * The time of day, e.g. "14:05:09". The battery part is added only when the level is above 0.
	 */
	public String getTimeAndBattery() {
		Calendar c = Calendar.getInstance();
		String timeBattery = String.format("%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		if (this.batteryLevel > 0)
			timeBattery = String.format("Time: %s    Battery: %d%%", timeBattery,
					this.batteryLevel);
		return timeBattery;
	}
}
