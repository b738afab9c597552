/*
 * A plain mutable holder for one stream's kind, number and description, with no behaviour of its
 * own.
 */
package com.dallevel.rockplayer.android;

/**
 * One stream of the opened file, as the native decoder reports it.
 */
public class StreamInfo {
	public enum Type {
		VIDEO_STREAM,
		AUDIO_STREAM,
		SUBTITLE_STREAM
	}

	public Type type;
	public int index;
	public String desc;
}
