/*
 * Dialog button listener with an empty onClick, so choosing this button runs none of its own code
 * beyond the dialog's default handling.
 */
package com.dallevel.rockplayer.android;

import org.welrerio.android.cmplayer.FileListActivity;
import android.content.DialogInterface;

class CancelClickListener implements
		DialogInterface.OnClickListener {
	final FileListActivity	activity;

	CancelClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
