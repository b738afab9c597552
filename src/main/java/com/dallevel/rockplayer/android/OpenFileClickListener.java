/*
 * On click, runs AppUtils.applyDefaultOffset on the activity and then plays the stored path
 * through FileListActivity.playFile with both boolean flags true.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;

class OpenFileClickListener implements
		DialogInterface.OnClickListener {
	final FileListActivity	activity;
	final String path;

	OpenFileClickListener(FileListActivity activity,String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.applyDefaultOffset(this.activity);
		FileListActivity.playFile(activity, path,true,true);
	}
}
