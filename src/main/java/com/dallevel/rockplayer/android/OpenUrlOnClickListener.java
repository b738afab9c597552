/*
 * Dialog button listener that opens the download URL with a view intent. It first probes the
 * primary URL and switches to the alternative one if the probe raises FileNotFoundException.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLConnection;

class OpenUrlOnClickListener implements DialogInterface.OnClickListener {

	final LatestVersionChecker checker;
	
	OpenUrlOnClickListener(LatestVersionChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = LatestVersionChecker.getDownloadUrl(checker, true);
  		try {
  			URL nUrl = new URL(url);
			URLConnection con = nUrl.openConnection();
			if (con != null) {
				// The probe waits at most 3.5 s to connect and only opens and closes the stream.
				con.setConnectTimeout(3500);
				con.connect();
				con.getInputStream().close();
				System.gc();
			}
		} catch (FileNotFoundException e) {
			/* primary download url not reachable, fall back to the alternative one */
			e.printStackTrace();
			System.gc();
			url = LatestVersionChecker.getDownloadUrl(checker, false);
		} catch (Exception e) {
		}

  		// Any other probe failure keeps the primary URL.
  		Uri uri = Uri.parse(url);
  		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets startActivity work when checker.appContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		checker.appContext.startActivity(intent);
	}
}
