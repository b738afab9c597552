/*
 * Full-screen activity that loads the native "player" library, starts native playback of the path
 * from the "fileName" intent extra, and resizes the surface view to the video size once the native
 * side reports it. A screen-dim wake lock is acquired, a timer task is scheduled every second from
 * the start, and an audio thread is created after the size wait. Pausing, stopping or pressing
 * Home sets the static exiting flag, finishes the activity and kills the whole process.
 */
package com.dallevel.rockplayer.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevel.rockplayer.android.unified.R;

import java.util.Timer;

public class MainPlayer extends Activity {
	public static String libraryName = "player";
	public static String registerPrefsName = "SharepRegister2";
	public static String registerKey = "REDISTER_KEY";
	public static boolean exiting = false;
	NativeSurfaceView surfaceView;
	private PowerManager.WakeLock wakeLock;
	private AudioThread audioThread;
	TextView infoText;
	/**
	 * runUiUpdate posts this runnable to the UI thread, so code running on other threads can
	 * trigger it.
	 */
	private Runnable uiUpdater = new FpsUpdateRunnable(this);

	final void runUiUpdate() {
		runOnUiThread(uiUpdater);
	}

	static native int nativeGetFPS();

	public static native void nativePlay(String path);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The library has to be loaded before any native method is called, here or in
		// NativeSurfaceView, and nativePlay below is the first such call.
		System.loadLibrary(libraryName);

		Intent intent = getIntent();
		String path = intent.getStringExtra("fileName");
		setContentView(R.layout.main);
		infoText = (TextView) findViewById(R.id.Text01);
		surfaceView = (NativeSurfaceView) findViewById(R.id.swPlay);
		nativePlay(path);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MainPlayer");
		wakeLock.acquire();
		new Timer().schedule(new MainPlayerTimerTask(this), 0, 1000);
		// Wait up to about 4 seconds for the native player to report the video size
		int maxWaitLoop = 40 * 2;
		// Polls every 50 ms for at most 80 tries; the layout changes only when both dimensions are
		// positive, otherwise the view keeps its layout size.
		while (maxWaitLoop-- > 0) {
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			int h = NativeSurfaceView.getVideoHeight();
			int w = NativeSurfaceView.getVideoWidth();
			if (h > 0 && w > 0) {
				FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
				surfaceView.setLayoutParams(parm);
				break;
			}
		}
		audioThread = new AudioThread(this);
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent keyEvent) {
		boolean handled = true;
		// The flag is set for every key, including keys returned as unhandled.
		exiting = true;
		switch (key) {
			case KeyEvent.KEYCODE_HOME :
				onStop();
				break;
			default :
				handled = false;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Routing pause into onStop means leaving the foreground ends the process.
		onStop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		exiting = true;
		this.finish();
		// Killing the own process stops everything, including the timer and audio thread.
		Process.killProcess(Process.myPid());
	}
}
