/*
 * SurfaceView that registers itself as its holder's callback and forwards each surface change,
 * with its width and height, to native code; the static native getters expose the video size that
 * the player activity polls.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class NativeSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public SurfaceHolder holder;

	public NativeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NativeSurfaceView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Both constructors call this, so the callback is registered whether the view is inflated from
	 * XML or built in code.
	 */
	void init(Context context) {
		holder = getHolder();
		holder.addCallback(this);

	}

	private void reset() {
	}

	static native void setSurfaceChanged(Surface surface, int width, int height);

	public static native int getVideoHeight();

	public static native int getVideoWidth();

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		setSurfaceChanged(holder.getSurface(), width, height);
	}
}
