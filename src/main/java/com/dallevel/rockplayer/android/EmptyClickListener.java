/*
 * Dialog button listener with an empty handler, so the button only closes the dialog.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		/* do nothing */
	}
	
}
