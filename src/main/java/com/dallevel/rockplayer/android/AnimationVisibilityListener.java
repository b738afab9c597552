/*
 * Ties control visibility to the edges of an animation. With show set, the controls become visible
 * as the animation starts; otherwise they are hidden only once it ends, so they stay on screen
 * while it runs.
 */
package com.dallevel.rockplayer.android;

import android.view.animation.Animation;

class AnimationVisibilityListener implements Animation.AnimationListener {
	final SystemPlayer player;
	private boolean show;

	public AnimationVisibilityListener(SystemPlayer player, boolean show) {
		this.player = player;
		this.show = show;
	}

	public void onAnimationEnd(Animation animation) {
		if (!this.show) {
			player.showControls(false);
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {
		if (this.show) {
			player.showControls(true);
		}
	}

}
