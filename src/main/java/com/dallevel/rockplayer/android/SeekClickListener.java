/*
 * Click handler for the forward button and the other seek control. It restarts the player's update
 * thread and, unless exitMode is 2, moves the native position by HIDE_DELAY_SECONDS seconds.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

/**
 * Seeks forward or backward by a fixed step.
 * 
 */
class SeekClickListener implements View.OnClickListener {
	final RockPlayer player;

	SeekClickListener(RockPlayer player) {
		this.player = player;
	}

	public void onClick(View v) {
		player.restartUpdateThread();
		if (player.exitMode != 2) {
			long currTime = player.nativeGetCurrTime();
			long duration = player.nativeGetDurationTime();
			if (v == player.seekButton) {
				currTime += BasePlayer.HIDE_DELAY_SECONDS * 1000;
			} else {
				currTime -= BasePlayer.HIDE_DELAY_SECONDS * 1000;
			}
			// The new position is clamped to [0, duration], so stepping back near the start lands
			// on 0 and stepping past the end lands on the duration.
			currTime = currTime <= duration ? currTime : duration;
			currTime = currTime >= 0 ? currTime : 0;
			player.seekTo(currTime);
			AppUtils.applyDefaultOffset(player);
		}
	}
}
