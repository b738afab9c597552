/*
 * Drives the seek bar's drag behaviour. While the user drags, moves update both time labels, with
 * the bar counted in seconds; releasing the bar seeks and restarts the hide-controls delay.
 */
package com.dallevel.rockplayer.android;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallevel.rockplayer.android.unified.R;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SystemPlayer player;
	private int progress;

	ProgressSeekListener(SystemPlayer player) {
		this.player = player;
		progress = 0;
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser) {
			this.progress = progress;
			// The bar counts seconds while formatDuration takes milliseconds, so progress 75 is
			// formatted from 75000.
			String timePlay = AppUtils.formatDuration(progress * 1000);
			((TextView) player.findViewById(R.id.tvCurrTime))
					.setText(timePlay);
			((TextView) player.findViewById(R.id.tvMidCurrentTime))
					.setText(timePlay);
		}
	}

	public void onStartTrackingTouch(SeekBar bar) {
		// Shows the middle time label only while a drag lasts; onStopTrackingTouch hides it again.
		player.findViewById(R.id.tvMidCurrentTime)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Seeks only on release, to where the thumb is.
	 */
	public void onStopTrackingTouch(SeekBar bar) {
		player.seekTo((long) (bar.getProgress() * 1000));
		player.findViewById(R.id.tvMidCurrentTime)
				.setVisibility(View.GONE);

		player.handler.removeCallbacks(player.hideControlsTask);
		player.handler.postDelayed(player.hideControlsTask,
				SystemPlayer.hideControlsDelayMs);
	}

}
