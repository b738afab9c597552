/*
 * Dispatches an incoming data URI: it initialises settings, opens the play history database,
 * decodes file URIs whose raw path does not exist, verifies the stored key, then passes the data
 * to the playlist loader or to FileListActivity.playFile and finishes. onStart increments a launch
 * counter and onDestroy releases the history database.
 */
package com.dallevel.rockplayer.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.net.URLDecoder;

public class OpenRockPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Setting.init(this);

		PlayHistoryDb.open(this);

		Intent i = getIntent();
		String dataString = i.getDataString();

		if (dataString == null) {
			finish();
		}
		else {
			if (dataString.startsWith("file://")) {
				String fn = dataString.substring("file://".length());
				if (!(new File(fn)).exists()) {
					dataString = URLDecoder.decode(dataString);
				}
			}
			SharedPreferences settings = getSharedPreferences(Setting.registerPrefsName, 0);
			String sn = settings.getString(Setting.registerKey, null);
			String deviceId = AppUtils.getDeviceId3(this);

			ActivationManager.getInstance().verifyKey(deviceId, sn, this);

			if (PlayListParser.isSupported(dataString)) {
				PlayListLoader.playPlaylist(this, dataString);
			}
			else {
				// Playback is allowed when the system-player setting is on; otherwise only if
				// MediaTypeChecker accepts the data.
				boolean allowPlay = ((Boolean) Setting.getSetting(Setting.systemPlayerDefaultKey,
						Boolean.valueOf(Setting.systemPlayerDefaultValue))).booleanValue();
				if (!allowPlay) {
					allowPlay = MediaTypeChecker.isSupportedMedia(dataString);
				}
				FileListActivity.playFile(this, dataString, true, allowPlay);
			}
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		Log.d("OpenRockPlayer", "onDestroy");
		PlayHistoryDb.release();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Setting.init(this);

		// Runs each time the activity starts, so a stored 4 becomes 5.
		int ls = (Integer) Setting.getSetting(Setting.launchCounterKey, Integer.valueOf(Setting.launchCounterDefault));
		Setting.setSetting(Setting.launchCounterKey, ++ls);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
