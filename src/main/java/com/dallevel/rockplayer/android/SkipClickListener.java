/*
 * Skips the system MediaPlayer forward or backward by the configured seek interval in seconds,
 * clamped to the media length, and then restarts the hide-controls delay. Nothing happens while
 * there is no MediaPlayer.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	final SystemPlayer player;
	private boolean forward;

	public SkipClickListener(SystemPlayer player, boolean forward) {
		this.player=player;
		this.forward = forward;
	}

	public void onClick(View v) {
		if (player.mediaPlayer != null) {
			int currTime = player.mediaPlayer.getCurrentPosition();
			int duration = player.mediaPlayer.getDuration();
			int seekInterval = (Integer)Setting.getSetting(Setting.seekIntervalKey, Setting.defaultSeekInterval);
			if (forward) {
				currTime += seekInterval * 1000;
			} else {
				currTime -= seekInterval * 1000;
			}
			// The position is clamped to [0, duration]: with a 10 s interval at 4000 ms, a
			// backward skip gives -6000 and seeks to 0.
			currTime = currTime <= duration ? currTime : duration;
			currTime = currTime >= 0 ? currTime : 0;
			player.seekTo((long) currTime);
			AppUtils.applyDefaultOffset(player);

			player.handler.removeCallbacks(player.hideControlsTask);
			player.handler.postDelayed(player.hideControlsTask,
				SystemPlayer.hideControlsDelayMs);
		}
	}
}
