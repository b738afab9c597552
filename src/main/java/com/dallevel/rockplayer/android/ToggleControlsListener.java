/*
 * Click handler that inverts controller visibility from the player's controlsVisible flag, passing
 * true as the second argument, and then applies the default offset.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

class ToggleControlsListener implements View.OnClickListener {
	final SystemPlayer player;

	ToggleControlsListener(SystemPlayer player) {
		this.player = player;
	}

	public void onClick(View v) {
		player.setControllerVisible(!player.controlsVisible, true);
		AppUtils.applyDefaultOffset(player);
	}
}
