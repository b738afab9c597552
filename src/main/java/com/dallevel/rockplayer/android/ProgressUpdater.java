/*
 * Unless the player is finishing, polls native time and duration and pushes them into the labels
 * and seek bar. Subtitles, FPS and the battery message are shown as the settings allow. run does
 * not reschedule itself.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

/**
 * Updates various progress indicators: current playback time, subtitles,
 * FPS and the seek bar.
 */
class ProgressUpdater implements Runnable {
	final RockPlayer player;
	private long fpsTotal;
	private long fpsCount;

	ProgressUpdater(RockPlayer player) {
		this.player = player;
		fpsTotal = 0L;
		fpsCount = 0L;
	}

	public void run() {
		if (!player.finishing) {
			player.nativeGetVideoDecAvgTime();
			long currTime = player.nativeGetCurrTime();
			long duration = player.nativeGetDurationTime();
			boolean showSubtitle = (Boolean)Setting.getSetting(
					Setting.showSubtitleKey, Setting.defaultAutoUpdate);
			if (showSubtitle) {
				player.updateSubtitle(currTime);
			} else {
				player.subtitleView.setVisibility(View.GONE);
			}

			// Reaching the end stops playback and releases resources only when exitMode is 1,
			// after onKeepScreenOnChanged(true).
			if (currTime >= duration) {
				if (player.exitMode == 1) {
					player.onKeepScreenOnChanged(true);
					player.stopPlayback();
					player.releaseResources();
				}
			}

			if (player.exitMode != 0 && RockPlayer.showFps) {
				int fps = player.nativeGetFPS();
				String strFps = "";
				// A running sum that turns negative, whether from overflow or a negative reading,
				// resets both the sum and the count.
				fpsTotal += fps;
				if (fpsTotal < 0) {
					fpsTotal = 0;
					fpsCount = 0;
				}
				else fpsCount++;

				if (fps < 0) {
					strFps = "";
				} else {
					// Readings are in hundredths, so fps 2997 shows as 29.97; the average divides
					// the sum by 100 and then by the sample count.
					strFps = String.format("FPS:%d.%d, Average FPS:%.2f", fps
							/ 100, fps % 100, (double) fpsTotal / 100
							/ fpsCount);
				}
				player.fpsView.setText(strFps);
			}
			player.currTimeView.setText(AppUtils.formatDuration(currTime));
			player.durationView.setText(AppUtils.formatDuration(duration));
			// The bar works in whole seconds: a duration of 125400 ms gives a maximum of 125.
			player.seekBar.setMax((int) duration / 1000);
			player.seekBar.setProgress((int) currTime / 1000);
			if (player.topMidLayout.getVisibility() == View.VISIBLE) {
				player.messageView.setText(player.subtitleSource.getMessageText());
			}
			boolean showBatteryMsg = (Boolean)Setting.getSetting(
					Setting.showBatteryMsgKey, Setting.defaultShowBatteryMsg);
			if (!showBatteryMsg) {
				player.topMidLayout.setVisibility(View.GONE);
			}
		}
	}
}
