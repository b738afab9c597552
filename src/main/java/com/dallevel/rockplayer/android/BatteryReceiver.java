/*
 * Copies the raw level extra from each battery-changed broadcast into the owning BatteryMonitor;
 * the scale extra is not read.
 */
package com.dallevel.rockplayer.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
	final BatteryMonitor monitor;

	BatteryReceiver(BatteryMonitor monitor) {
		this.monitor = monitor;
	}

	public void onReceive(Context context, Intent intent) {
		// A missing level extra stores 0, which getTimeAndBattery treats as unknown.
		this.monitor.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	}
}
