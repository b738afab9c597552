/*
 * On a click, applies the default offset to the player and then flips its controls between shown
 * and hidden.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
	final RockPlayer player;

	ControlClickListener(RockPlayer player) {
		this.player = player;
	}

	public void onClick(View v) {
		AppUtils.applyDefaultOffset(player);
		player.toggleControls();
	}
}
