/*
 * Runnable that hides the controller by calling setControllerVisible(false, true) when the handler
 * runs it.
 */
package com.dallevel.rockplayer.android;

class HideControlsTask implements Runnable {
	final SystemPlayer player;

	HideControlsTask(SystemPlayer player) {
		this.player = player;
	}

	public void run() {
		player.setControllerVisible(false, true);
	}
}
