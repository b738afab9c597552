/*
 * Self-rescheduling runnable: each run refreshes progress and reposts itself after seekStepMs, so
 * it keeps looping until it is removed from the handler.
 */
package com.dallevel.rockplayer.android;

class PeriodicRefreshTask implements Runnable {
	final SystemPlayer player;
	
	PeriodicRefreshTask(SystemPlayer player) {
		this.player = player;
	}
	public void run() {
		player.updateProgress();
		player.handler.postDelayed(this,
				SystemPlayer.seekStepMs);
	}
}
