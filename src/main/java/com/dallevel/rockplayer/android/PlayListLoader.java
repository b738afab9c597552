/*
 * Plays a playlist one item at a time through FileListActivity.playFile and keeps the screen on
 * while it runs. A static flag and list hold a single active playlist. start plays the first item,
 * and playNextItem must be called again for each following item. Parsers are found by extension,
 * or the FOLDER parser for folders.
 */
package com.dallevel.rockplayer.android;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class PlayListLoader {

	private static final String TAG = "RockPlayer-PlayListLoader";
	private static boolean loading = false;
	private static PlayList2 currentList = null;
	
	public static void cancel() {
		loading = false;
	}
	
	public static void playNextItem(Activity ctx) {
		// After cancel(), the next call drops the list without playing anything.
		if (loading && currentList != null) {
			if (currentList.hasNext()) {
				String path = currentList.next();
				if (path != null) {
					// The system-player preference is read again for each item.
					FileListActivity.playFile(
							ctx, 
							path, 
							true, 
							((Boolean) Setting.getSetting(Setting.systemPlayerDefaultKey, Setting.systemPlayerDefault)).booleanValue());
				}
			} else {
				// Reaching the end clears the state and lets the screen turn off again.
				loading = false;
				currentList = null;
				BasePlayer.setKeepScreenOn(false);
			}
		} else {
			currentList = null;
		}
	}
	
	public static void start(Activity ctx, PlayList2 list) {
		loading = true;
		currentList = list;
		BasePlayer.setKeepScreenOn(true);
		playNextItem(ctx);
	}
	
	protected static void loadAndPlay(Activity ctx, PlayListParser pp, String path) {
		if (pp != null) {
			PlayList2 pl = pp.parse(path);
			if (pl != null) {
				start(ctx, pl);
			} else {
				Log.w(TAG, "failed to parse playlist");
			}
		} else {
			// No parser is registered for this extension.
			Toast.makeText(
					ctx, 
					"Unknown Playlist Type", 
					Toast.LENGTH_LONG).show();
		}
	}
	
	public static void playPlaylist(Activity ctx, String path) {
		PlayListParser pp = PlayListParser.find(path);
		loadAndPlay(ctx, pp, path);
	}

	public static void playFolder(Activity ctx, String path) {
		if (path == null) {
			Log.w(TAG, "Trying to play null folder");
		} else {
			// Folders always use the parser registered under FOLDER, whatever the path looks like.
			PlayListParser pp = PlayListParser.find(PlayListParser.FOLDER);
			loadAndPlay(ctx, pp, path);
		}
	}
}
