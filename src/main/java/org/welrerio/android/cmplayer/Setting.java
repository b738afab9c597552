/*
 * Shows the preference screen from the setting XML resource and gives the rest of the app static,
 * typed access to its values through one shared PrefsManager. loadPrefs must run before any get or
 * set, because every one of them goes through the static prefs field it fills. Booleans are stored
 * as booleans, but ints are written and read as decimal text, so set(key, int) and get(key, int)
 * round-trip. The k-prefixed constants are keys, and the default-prefixed constants pair with them
 * for callers to pass as defValue.
 */
package org.welrerio.android.cmplayer;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dallevel.rockplayer.android.PrefsManager;
import com.dallevel.rockplayer.android.unified.R;

/**
 * The settings screen, and the values it sets, read through PrefsManager. Numbers are kept as
 * text, the form the screen's text fields write.
 */
public class Setting extends PreferenceActivity {

	/**
	 * Names a separate shared-preferences file, apart from the screen's values, that holds the
	 * activation key under SHAREDP_REGISTER_KEYNAME.
	 */
	public static final String SHAREDP_REGISTER_NAME = "register";
	public static final String SHAREDP_REGISTER_KEYNAME = "register_key";

	public static final String kRoot = "root_path";
	public static final String kShowHiddenFile = "show_hidden_file";
	public static final String kShowMediaFile = "show_media_file";
	public static final String kShowFileExtension = "show_file_extension";
	public static final String kShowModeSelection = "show_mode_selection";
	public static final String kSystemPlayerDefault = "system_player_default";
	public static final String kShowSubtitle = "show_subtitle";
	public static final String kShowBattoryMsg = "show_battery_msg";
	public static final String kShowFps = "show_fps";
	public static final String kSeekInterval = "seek_interval";
	public static final String kClearHistory = "clear_history";
	public static final String kLaunchCounter = "launch_counter";

	public static final String defaultRoot = "/sdcard";
	public static final boolean defaultShowHideFile = false;
	public static final boolean defaultShowMediaFile = true;
	public static final boolean defaultShowFileExtension = true;
	public static final boolean defaultShowModeSelect = true;
	public static final boolean defaultSystemPlayerDefault = false;
	public static final boolean defaultShowSubtitle = true;
	public static final boolean defaultShowBattoryMsg = true;
	public static final boolean defaultShowFps = false;
	public static final int defaultSeekInterval = 10;
	public static final boolean defaultClearHistory = false;
	public static final int defaultLaunchCounter = 0;

	/**
	 * Shared by every caller, and replaced on each loadPrefs call with whatever
	 * PrefsManager.getInstance returns.
	 */
	private static PrefsManager prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}

	public static void loadPrefs(Context context) {
		prefs = PrefsManager.getInstance(context);
	}

	public static PrefsManager getPreference() {
		return prefs;
	}

	public static boolean get(String key, boolean defValue) {
		// The unboxing cast expects the key to hold a boolean; a key stored as text would throw
		// ClassCastException here.
		return (Boolean) prefs.getPref(key, defValue);
	}

	public static int get(String key, int defValue) {
		// The default is turned into text so that the stored value and the default share one form.
		// For example, kSeekInterval stored as "30" gives 30, and an unset key with default 10
		// gives 10. Text that isn't a decimal int makes parseInt throw NumberFormatException.
		return Integer.parseInt((String) prefs.getPref(key, String.valueOf(defValue)));
	}

	public static String get(String key, String defValue) {
		return (String) prefs.getPref(key, defValue);
	}

	public static void set(String key, boolean value) {
		prefs.setPref(key, value);
	}

	public static void set(String key, int value) {
		// Written as text to match how the screen's fields store numbers and how get(key, int)
		// parses them.
		prefs.setPref(key, String.valueOf(value));
	}
}
