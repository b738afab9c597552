package com.admob.android.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the ad service's view: the service is not reached, so the ad settings go nowhere;
 * this plain view shows the word "Ad" in the primary text colour.
 */
public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("Ad");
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
