/*
 * Drives seeking from the seek bar, whose progress is in seconds: each change shows the time in
 * both labels, touch start stops updates and shows the middle layout, and release seeks, hides it
 * and restarts updates. The finishing flag is true only while the user drags.
 */
package com.dallevel.rockplayer.android;

import android.view.View;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final RockPlayer player;

    private int progress;

    SeekBarListener(final RockPlayer p) {
        player = p;
        progress = 0;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        this.progress = progress;
        // Converts seconds to milliseconds for formatting, so progress 90 is formatted as 90000
        // ms.
        String text = AppUtils.formatDuration(progress * 1000);
        player.currTimeView.setText(text);
        player.midTimeView.setText(text);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        player.stopUpdateThread();
        player.finishing = true;
        player.midLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        player.finishing = false;
        player.seekTo((long) (seekBar.getProgress() * 1000));
        this.progress = 0;
        player.midLayout.setVisibility(View.GONE);
        player.startUpdateThread();
    }
}
