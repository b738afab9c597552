/*
 * Once the hide animation finishes, sets the player's controller panel and top middle layout to
 * GONE, so they stay hidden and take no layout space; start and repeat events are ignored.
 */
package com.dallevel.rockplayer.android;

import android.view.View;
import android.view.animation.Animation;

class HideControlsAnimationListener implements Animation.AnimationListener {

    final RockPlayer player;

    HideControlsAnimationListener(final RockPlayer p) {
        player = p;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        player.controllerPanel.setVisibility(View.GONE);
        player.topMidLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

}
