/*
 * Works like OpenFileClickListener except that the last flag passed to FileListActivity.playFile
 * is false. AppUtils.applyDefaultOffset still runs first.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;

class OpenFileNoCacheClickListener implements
		DialogInterface.OnClickListener {
	final FileListActivity	activity;
	final String path;

	OpenFileNoCacheClickListener(FileListActivity activity,String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.applyDefaultOffset(this.activity);
		FileListActivity.playFile(activity, path, true, false);
	}
}
