/*
 * Releases the player's wake lock on any broadcast it receives, doing nothing only when the player
 * has no lock.
 */
package com.dallevel.rockplayer.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WakeLockReleaser extends BroadcastReceiver {
	final BasePlayer player;

	WakeLockReleaser(BasePlayer player) {
		this.player = player;
	}

	public void onReceive(Context context, Intent intent) {
		if (this.player.wakeLock != null)
			this.player.wakeLock.release();
	}
}
