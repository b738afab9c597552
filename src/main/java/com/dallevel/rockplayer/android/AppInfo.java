/*
 * Reads the installed package's version from the package manager. Each getter looks the package up
 * anew, and a missing package gives an empty name or a zero code instead of an exception.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed package's version, as the manifest gives it.
 */
public class AppInfo {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for no extra sections, only the basic fields the getters read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Empty when the package is not found or has no version name.
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Zero when the lookup failed, which a caller can't tell apart from a package whose code
		// really is 0.
		return info == null ? 0 : info.versionCode;
	}
}
