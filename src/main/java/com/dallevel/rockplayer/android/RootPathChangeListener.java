/*
 * Reacts to changes of the root-path preference. If the new path exists it becomes the activity's
 * rootPath, the current directory is pulled back when it lies outside it, and the list reloads. A
 * missing path only shows a toast and leaves rootPath unchanged.
 */
package com.dallevel.rockplayer.android;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.dallevel.rockplayer.android.unified.R;

import java.io.File;

class RootPathChangeListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	final FileListActivity	activity;

	RootPathChangeListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
		if (key.equals(Setting.rootKey)) {
			// The value is read through Setting rather than from the sharedPreferences argument,
			// with defaultRootPath as fallback.
			String root = (String) Setting.getSetting(Setting.rootKey, Setting.defaultRootPath);
			Log.d("RockPlayer","ROOT path is configuring to "+root);
			File file = new File(root);
			// exists() is also true for a plain file, so only a missing path is rejected.
			if (file.exists()) {
				this.activity.rootPath = root;
				if (this.activity.currentDir != null) {
					// A current directory outside the new root jumps to the root. With root
					// "/sdcard/Movies", a current directory of "/sdcard" jumps to "/sdcard/Movies".
					if(!this.activity.currentDir.getAbsolutePath().startsWith(this.activity.rootPath)) {
						this.activity.currentDir = new File(this.activity.rootPath);
					}
					this.activity.reloadList();
				} else {
					Log.w("RockPlayer","abnormal! current directory is null");
				}
			} else {
				Toast.makeText(this.activity, R.string.invalid_new_root, Toast.LENGTH_LONG).show();
			}
		}
	}
}
