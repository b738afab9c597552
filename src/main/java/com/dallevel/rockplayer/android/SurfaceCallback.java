/*
 * Connects the surface lifecycle to the MediaPlayer. Once the surface exists it is attached as the
 * display and asynchronous preparation begins; the other two callbacks only log.
 */
package com.dallevel.rockplayer.android;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

	final SystemPlayer player;

	SurfaceCallback(SystemPlayer player) {
		this.player = player;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("RockPlayer.SystemPlayer", 
				String.format("surfaceChanged format = %d, width = %d,height=%d", 
		                format, width, height));
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("RockPlayer.SystemPlayer", "surfaceCreated");
		// setDisplay comes before prepareAsync so that playback started after preparing already
		// has a surface.
		player.mediaPlayer.setDisplay(holder);
		player.mediaPlayer.prepareAsync();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("RockPlayer.SystemPlayer", "surfaceDestroyed.");
	}
}
