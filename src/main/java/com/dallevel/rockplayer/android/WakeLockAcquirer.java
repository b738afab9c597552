/*
 * Acquires the player's wake lock on any broadcast it receives, only when the lock exists and is
 * not already held, so repeated broadcasts don't stack acquisitions.
 */
package com.dallevel.rockplayer.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WakeLockAcquirer extends BroadcastReceiver {
	final BasePlayer player;

	WakeLockAcquirer(BasePlayer player) {
		this.player = player;
	}

	public void onReceive(Context context, Intent intent) {
		if ((this.player.wakeLock != null) && (!this.player.wakeLock.isHeld()))
			this.player.wakeLock.acquire();
	}
}
