package com.dallevel.rockplayer.android;

import android.preference.Preference;

class IntPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	
	final IntPreference preference;
	
	IntPreferenceChangeListener(IntPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference changedPreference, Object newValue) {
		// The new value arrives as a String. Text that is not a number is refused.
		int value;
		try {
			value = Integer.parseInt((String) newValue);
		} catch (NumberFormatException e) {
			return false;
		}
		preference.persistInt(value);
		return true;
	}
}
