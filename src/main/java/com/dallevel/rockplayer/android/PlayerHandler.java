/*
 * Handler bound to the looper of the thread that creates it; a message with what 0 calls the
 * player's toggleControls, and every other code is ignored.
 */
package com.dallevel.rockplayer.android;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {

    final RockPlayer player;

    PlayerHandler(final RockPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            player.toggleControls();
            break;
        default:
            break;
        }
    }

}
