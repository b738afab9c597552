/*
 * On click, restarts the player's update thread, calls onKeepScreenOnChanged with false, then
 * applies the default offset, in that order.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

class PlaybackClickListener implements View.OnClickListener {

    final RockPlayer player;

    PlaybackClickListener(final RockPlayer p) {
        player = p;
    }

    @Override
    public void onClick(final View v) {
        player.restartUpdateThread();
        player.onKeepScreenOnChanged(false);
        AppUtils.applyDefaultOffset(player);
    }
}
