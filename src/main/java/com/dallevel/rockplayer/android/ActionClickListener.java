/*
 * Forwards a button click to the player's performAction, then calls AppUtils.applyDefaultOffset on
 * the same player, in that order.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final RockPlayer player;

    ActionClickListener(final RockPlayer p) {
        player = p;
    }

    @Override
    public void onClick(final View v) {
        player.performAction();
        AppUtils.applyDefaultOffset(player);
    }
}
