package com.admob.android.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the ad service's view: the service is not reached; this plain view takes the
 * settings the app gives it and shows the word "Ad" in the primary text colour.
 */
public class AdView extends TextView {

	private String keywords;
	private int requestInterval;
	private int secondaryTextColor;

	public AdView(Context context) {
		super(context);
		setText("Ad");
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setRequestInterval(int seconds) {
		this.requestInterval = seconds;
	}

	public void setPrimaryTextColor(int color) {
		setTextColor(color);
	}

	public void setSecondaryTextColor(int color) {
		this.secondaryTextColor = color;
	}
}
