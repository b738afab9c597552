/*
 * When the stream selection dialog is dismissed, passes it to the player's setAudioStream; the
 * cast requires that only StreamSelectDialog instances use this listener.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final RockPlayer player;

    DialogDismissListener(final RockPlayer p) {
        player = p;
    }

    @Override
    public void onDismiss(final DialogInterface d) {
        player.setAudioStream((StreamSelectDialog) d);
    }
}
