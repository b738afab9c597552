/*
 * The real ad view uses keywords and the request interval to fetch ads, while this stub ignores
 * both.
 */
package com.admob.android.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the ad service's view: the service is not reached, so the ad settings go nowhere;
 * this plain view shows the word "Ad" in the primary text colour. Like an ad view it takes its own
 * taps (so a tap never reaches the list it stands in); the tap goes nowhere.
 */
public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setClickable(true);
	}

	public void setKeywords(String keywords) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void setPrimaryTextColor(int color) {
		setTextColor(color);
	}

	public void setSecondaryTextColor(int color) {
	}
}
