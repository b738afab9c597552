/*
 * Activates the app from a link: the part after "://" of a data URI starting with "rockpkey" is
 * checked against the device id by ActivationManager and, if valid, stored in shared preferences.
 * Either way a toast reports the result and the activity finishes without showing UI.
 */
package com.dallevel.rockplayer.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dallevel.rockplayer.android.unified.R;

public class OfflineRegisterActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		Uri data = i.getData();
		String dataString = data.toString();

		// The key follows the scheme, e.g. rockpkey://<key>
		String sn = null;
		if (dataString != null) {
			int pos = dataString.indexOf("://");
			if (pos >= 0) {
				if (dataString.startsWith("rockpkey")) {
					sn = dataString.substring(pos + 3);
				}
			}
		}

		boolean success = false;
		if (sn != null) {
			String deviceId = AppUtils.getDeviceId3(this);
			success = ActivationManager.getInstance().verifyKey(deviceId, sn, this);
		}

		if (!success) {
			Toast.makeText(this, R.string.active_failure, Toast.LENGTH_LONG).show();
			finish();
		}
		else {
			// Mode 0 is private, and commit writes synchronously before the success toast.
			SharedPreferences settings = getSharedPreferences(Setting.registerPrefsName, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(Setting.registerKey, sn);
			editor.commit();
			Toast.makeText(this, R.string.active_success, Toast.LENGTH_LONG).show();
			finish();
		}
	}

}
