/*
 * Closes the update-check progress dialog on the back key and sets userCancelled on the checker,
 * so the finished task skips its own dismiss; the key event is never consumed.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissKeyListener implements DialogInterface.OnKeyListener {
	final LatestVersionChecker checker;

	DismissKeyListener(LatestVersionChecker checker) {
		this.checker = checker;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			checker.userCancelled = true;
		}
		return false;
	}
}
