/*
 * Dialog button handler that builds a send intent for a feedback mail, with a fixed recipient and
 * subject and an empty body, and starts it from the settings activity.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;
import android.content.Intent;

class FeedbackMailListener implements DialogInterface.OnClickListener {

	private final Setting settings;

	FeedbackMailListener(Setting realInstance) {
		settings = realInstance;
	}

	public void onClick(DialogInterface dialog, int which) {
		String[] mailto = { "feedback@mail.example" };
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// This later call replaces the plain-text type, so the intent goes out as message/rfc822.
		sendIntent.setType("message/rfc822");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[RockPlayer]Suggest");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "");
		settings.startActivity(sendIntent);
	}
}
