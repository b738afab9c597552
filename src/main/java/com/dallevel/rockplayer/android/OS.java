/*
 * Reports the running platform's API level as Build.VERSION.SDK_INT gives it.
 */
package com.dallevel.rockplayer.android;

import android.os.Build;

public class OS {

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}
}
