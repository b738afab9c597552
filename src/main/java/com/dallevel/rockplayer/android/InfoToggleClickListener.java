/*
 * On click, resets the offset, restarts the player's update thread, shows the play info (fetched
 * from native code once and then reused from audioTrackName) in the info view, and flips the info
 * panel between visible and gone.
 */
package com.dallevel.rockplayer.android;

import android.view.View;

class InfoToggleClickListener implements View.OnClickListener {

    final RockPlayer player;

    InfoToggleClickListener(final RockPlayer p) {
        player = p;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.applyDefaultOffset(player);
        player.restartUpdateThread();
        if (player.audioTrackName == null) {
            player.audioTrackName = player.nativeGetPlayInfo();
        }
        player.infoView.setText(player.audioTrackName);
        
        if( player.infoPanel.getVisibility() == View.GONE) {
            player.infoPanel.setVisibility(View.VISIBLE);
        } else {
        	player.infoPanel.setVisibility(View.GONE);
        }
    }
}
