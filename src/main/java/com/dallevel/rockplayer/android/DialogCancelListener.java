/*
 * When the stream selection dialog is cancelled, passes it to the player's setAudioStream; the
 * listener must only be attached to StreamSelectDialog instances.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final RockPlayer player;

    DialogCancelListener(final RockPlayer p) {
        player = p;
    }

    @Override
    public void onCancel(final DialogInterface d) {
        player.setAudioStream((StreamSelectDialog) d);
    }
}
