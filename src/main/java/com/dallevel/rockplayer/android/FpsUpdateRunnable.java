/*
 * Shows the native frame rate on the player's info text.
 */
package com.dallevel.rockplayer.android;

class FpsUpdateRunnable implements Runnable {
	final MainPlayer player;

	FpsUpdateRunnable(MainPlayer mainPlayer) {
		player = mainPlayer;
	}

	@Override
	public void run() {
		int x = MainPlayer.nativeGetFPS();
		// A reading of zero or less leaves the old text; 2537 shows as FPS:25.37.
		if (x > 0) {
			/* native value is fps * 100 */
			player.infoText.setText(String.format("FPS:%d.%02d", x / 100, x % 100));
		}
	}

}
