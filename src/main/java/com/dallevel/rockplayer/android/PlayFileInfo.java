/*
 * Serializable playback state with start, duration and current times plus an auto-play flag; new
 * instances start at zero without auto-play.
 */
package com.dallevel.rockplayer.android;

import java.io.Serializable;

public class PlayFileInfo implements Serializable {
	private static final long serialVersionUID = 3L;
	public long mStartTime;
	public long mDurationTime;
	public long mCurrentTime;
	public boolean mAutoPlay;
	
	public PlayFileInfo() {
		mStartTime = 0;
		mAutoPlay = false;
	}
	

}
