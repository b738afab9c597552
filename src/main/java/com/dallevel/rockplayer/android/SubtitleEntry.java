/*
 * Plain holder for one subtitle cue: index, start and end times, and text.
 */
package com.dallevel.rockplayer.android;

public class SubtitleEntry { 
	int index;
	long startTime;
	long endTime;
	String text = "";
}
