/*
 * Single listener for every MediaPlayer callback of a SystemPlayer, most of which only log.
 * onPrepared starts playback, the progress loop and an optional seek to the start position.
 * onError only marks playbackFailed, which onCompletion reads before calling finish. A size change
 * resizes both the surface holder and the player's surface.
 */
package com.dallevel.rockplayer.android;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dallevel.rockplayer.android.unified.R;

class PlayerEventListener implements 
		MediaPlayer.OnBufferingUpdateListener, 
		MediaPlayer.OnCompletionListener, 
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, 
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	final SystemPlayer player;

	PlayerEventListener(SystemPlayer player) {
		this.player = player;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d("RockPlayer.SystemPlayer", "onBufferingUpdate " + percent
				+ "%");
	      	 
	}

	/**
	 * Unless onError set playbackFailed, currentTime is forced to duration. After an error, the last
	 * position reported is kept.
	 */
	public void onCompletion(MediaPlayer mp) {
        player.currentTime = player.mediaPlayer.getCurrentPosition();
        player.duration = player.mediaPlayer.getDuration();
        Log.d("RockPlayer.SystemPlayer", "onCompletion. current time = "
		                + player.currentTime + ", duration = " + player.duration);
        if (player.playbackFailed == false) {
	        // player has played to the end of the stream.
	        player.currentTime = player.duration;
        }
	    player.finish();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("RockPlayer.SystemPlayer", "onError, what = " + what
				+ ", extra = " + extra);
		player.playbackFailed = true;
		// Returning false lets MediaPlayer go on to call onCompletion, where the failed flag keeps
		// the last reported position instead of the duration.
		return false;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.d("RockPlayer.SystemPlayer", "onInfo, what = " + what
				+ ", extra = " + extra);
		// Returning true reports the info event as handled.
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		Log.d("RockPlayer.SystemPlayer", String.format(
				"onPrepared. startTime = %1$d, duration = %2$d",  
			    player.startTime, player.mediaPlayer.getDuration()));
		// Starts the periodic progress refresh as soon as the media is ready.
		player.handler.post(player.progressUpdater);
		// Reset on every prepare, so only errors after this point mark the playback as failed.
		player.playbackFailed = false;	
		player.mediaPlayer.start();
		// A start position is used only when it is positive, and one at or past the duration falls
		// back to 0; for example, startTime 90000 on a 60000 ms clip seeks to 0.
		if (player.startTime > 0) {
			if (player.startTime >= player.mediaPlayer.getDuration()) {
				player.startTime = 0;
			}
			player.seekTo(player.startTime); 
		}

		// A zero width or height is treated as audio-only media.
		if (player.mediaPlayer.getVideoHeight() == 0 ||
				player.mediaPlayer.getVideoWidth() == 0) {
			player.setAudioOnlyHint(true);
		} else {
			player.setAudioOnlyHint(false);
		}
		player.setState(1);
	}

	public void onSeekComplete(MediaPlayer mp) {
		Log.d("RockPlayer.SystemPlayer", "onSeekComplete");
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d("RockPlayer.SystemPlayer", "onVideoSizeChanged: width = " + width
				+ ", height = " + height);
		SurfaceView surfView = (SurfaceView)player.findViewById(R.id.SurfaceView01);
		SurfaceHolder surfHolder = surfView.getHolder();
		surfHolder.setFixedSize(width, height);
		player.setSurfaceSize(width, height);
	}
}
