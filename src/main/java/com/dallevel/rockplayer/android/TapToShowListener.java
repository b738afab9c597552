/*
 * On a tap, shows the control panel and restarts the hide-controls delay, but only for media with
 * a positive video size; audio-only media and a missing MediaPlayer are ignored.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

class TapToShowListener implements View.OnClickListener {
	final SystemPlayer player;

	TapToShowListener(SystemPlayer player) {
		this.player = player;
	}

	public void onClick(View v) {
        if (player.mediaPlayer != null) {
		    int height = player.mediaPlayer.getVideoHeight();
		    int width = player.mediaPlayer.getVideoWidth();
		    if (height <= 0 || width <= 0) return;

		    player.showControlPanel();
		    AppUtils.applyDefaultOffset(player);

		    player.handler.removeCallbacks(player.hideControlsTask);
		    player.handler.postDelayed(player.hideControlsTask,
				    SystemPlayer.hideControlsDelayMs);
		}
	}
}
