/*
 * Opens ImeiChecker.BUY_URL with the stored imei value appended as the phoneImei query parameter.
 * For example, imei 123 gives BUY_URL?phoneImei=123.
 */
package com.dallevel.rockplayer.android;

import org.welrerio.android.cmplayer.FileListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ImeiLinkClickListener implements
		DialogInterface.OnClickListener {
	final FileListActivity	activity;
	final String imei;

	ImeiLinkClickListener(FileListActivity activity,String imei) {
		this.activity = activity;
		this.imei = imei;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(ImeiChecker.BUY_URL+ "?phoneImei=" + imei);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);
	}
}
