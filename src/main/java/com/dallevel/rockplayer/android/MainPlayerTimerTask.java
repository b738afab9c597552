/*
 * Timer task that calls the player's runUiUpdate on each tick, on the Timer's own thread.
 */
package com.dallevel.rockplayer.android;

import java.util.TimerTask;

class MainPlayerTimerTask extends TimerTask {
	
	final MainPlayer player;
	
	MainPlayerTimerTask(MainPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.runUiUpdate();
	}

}
