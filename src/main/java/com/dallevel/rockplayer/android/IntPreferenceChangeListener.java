package com.dallevel.rockplayer.android;

import android.preference.Preference;

class IntPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	
	final IntPreference preference;
	
	IntPreferenceChangeListener(IntPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
		// The new value arrives as a String. Text that is not a number is refused.
		int oi;
		try {
			oi = Integer.parseInt((String) arg1);
		} catch (NumberFormatException e) {
			return false;
		}
		preference.persistInt(oi);
		return true;
	}
}
