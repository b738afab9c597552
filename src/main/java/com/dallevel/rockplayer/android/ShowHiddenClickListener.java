/*
 * Multi-choice dialog listener that stores the clicked item's checked state as the
 * show-hidden-files setting, whichever item was clicked. It then runs AppUtils.applyDefaultOffset.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;

class ShowHiddenClickListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final FileListActivity	activity;

	ShowHiddenClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		Setting.setSetting(Setting.showHiddenFileKey, isChecked);
		AppUtils.applyDefaultOffset(this.activity);
	}
}
