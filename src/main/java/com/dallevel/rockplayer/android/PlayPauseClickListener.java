/*
 * Toggles playback from the pressed image view and swaps its icon to the action the next press
 * will take. It then restarts the hide-controls countdown.
 */
package com.dallevel.rockplayer.android;

import android.view.View;
import android.widget.ImageView;

import com.dallevel.rockplayer.android.unified.R;

class PlayPauseClickListener implements View.OnClickListener {
	final SystemPlayer player;

	PlayPauseClickListener(SystemPlayer player) {
		this.player = player;
	}

	public void onClick(View v) {
		if (player.mediaPlayer.isPlaying()) {
			player.mediaPlayer.pause();
			((ImageView) v)
					.setImageResource(R.drawable.video_player_control_play_h);
		} else {
			player.mediaPlayer.start();
			((ImageView) v)
					.setImageResource(R.drawable.video_player_control_pause_h);
		}
		AppUtils.applyDefaultOffset(player);

		// Removing the pending task first leaves only one hide scheduled, so the delay counts from
		// this press.
		player.handler.removeCallbacks(player.hideControlsTask);
		player.handler.postDelayed(player.hideControlsTask,
				SystemPlayer.hideControlsDelayMs);
	}
}
