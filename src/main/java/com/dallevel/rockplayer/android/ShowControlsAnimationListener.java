/*
 * After the show animation ends, makes the controller panel visible and shows the top middle
 * layout only when the battery-message setting is on, defaulting to Setting.defaultShowBatteryMsg,
 * otherwise hides it; start and repeat events do nothing.
 */
package com.dallevel.rockplayer.android;

import android.view.View;
import android.view.animation.Animation;

class ShowControlsAnimationListener implements Animation.AnimationListener {

    final RockPlayer player;

    ShowControlsAnimationListener(final RockPlayer p) {
        player = p;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        player.controllerPanel.setVisibility(View.VISIBLE);
        if ((Boolean) Setting.getSetting(Setting.showBatteryMsgKey, Boolean.valueOf(Setting.defaultShowBatteryMsg))) {
        	player.topMidLayout.setVisibility(View.VISIBLE);
        } else {
        	player.topMidLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
