/*
 * Background task that passes the first File array it receives to PlayHistoryDb.primeCacheForFiles
 * off the UI thread. It returns no result and makes no UI update.
 */
package com.dallevel.rockplayer.android;

import org.welrerio.android.cmplayer.FileListActivity;
import android.os.AsyncTask;

import java.io.File;

class FileOperationTask extends AsyncTask<File[], Void, Void>{
	final FileListActivity	activity;

	FileOperationTask(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(File[]... params) {
		File[] files = params[0];
		PlayHistoryDb.primeCacheForFiles(files);
		return null;
	}

}
