/*
 * Runs on the Timer's background thread and only calls the player's postUiUpdate, leaving UI work
 * to it.
 */
package com.dallevel.rockplayer.android;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final RockPlayer player;

    ProgressTimerTask(final RockPlayer p) {
        player = p;
    }

    @Override
    public void run() {
        player.postUiUpdate();
    }
}
