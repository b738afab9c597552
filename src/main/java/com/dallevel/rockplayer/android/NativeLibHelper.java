/*
 * Picks the name and path of the native library build that fits the CPU that CPUInfo reports.
 * getLibSuffix maps the ARM version and floating-point features to an index in a suffix table, and
 * a degression level steps back to lower builds; getLibName and getLibPath build on it. The static
 * context must be set before getLibPath.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.util.Log;

public class NativeLibHelper {

	static boolean initialized = false;
	public static Context context = null;
	
	public static final String getLibSuffix(int degression_level) {
		final String suffixes[] = new String[] { 
				"_5v", 
				"_6",
				"_6v",
				"_7",
				"_7v",
				"_7v3d16",
				"_7v3d32",
				"_7v3",
				"_7n",
		};
		// Index 7 (_7v3) stays for an ARMv7 core that reports vfpv3 but not neon, vfpv3d32 or
		// vfpv3d16.
		int idx = 7;
		switch (CPUInfo.armVersion) {
		case 5:
			if (CPUInfo.hasVfp()) idx = 0;	/* VFP supported armv5 core */
			else idx = -1;						/* normal armv5 core */
			break;
		case 6: 
			if (CPUInfo.hasVfp()) idx = 2;	/* VFP supported armv6 core */
			else idx = 1;						/* normal armv6 core */
			break;
		case 7:
			if (CPUInfo.support("neon")) idx = 8;
			else if (CPUInfo.support("vfpv3d32")) idx = 6;
			else if (CPUInfo.support("vfpv3d16")) idx = 5;
			else if (!CPUInfo.support("vfpv3")) {
				if (CPUInfo.support("vfp")) idx = 4;
				else idx = 3;
			}
			Log.d("NativeLibName", "ARMv7, idx=" + idx + " vfpv3d32=" + CPUInfo.support("vfpv3d32"));
			break;
		// Versions below 5 get null; versions above 7 use index 4.
		default:
			if (CPUInfo.armVersion > 7) {
				idx = 4; /* newer architecture, use the armv7 vfp build */
				break;
			}
			return null;
		}
		
		// A positive level counts back from the index: idx 8 with level 2 gives suffixes[6],
		// _7v3d32. Going below 0 gives null, so plain ARMv5 (idx -1) has no fallback.
		if (degression_level > 0) {
			if ((idx - degression_level) >= 0)
				return suffixes[idx - degression_level];
			return null;
		}
		if (idx >= 0)
			return (suffixes[idx]);
		return "_5";
	}
	
	public static final String getLibName(boolean supported, int degression_level) {
		String libName = "rockplayer";
		// Cores above ARMv7 get _8 even when supported is false.
		if (CPUInfo.armVersion > 7) {
			libName += "_8";
		}
		if (supported) {
			String suffix = getLibSuffix(degression_level);
			if (suffix != null && !suffix.equals(""))
				libName += suffix;
			else 
				libName = null;
		}
		return libName;
	}
	
	public static final String getLibPath(boolean full, int degression_level, String path) {
		if (context == null) throw new RuntimeException("NativeLibHelper: ctx is not initialized!");
		String dataPath = context.getApplicationInfo().dataDir + "/lib/libffmpeg";
		Log.d("NativeLibName", "plugin .so path " + dataPath);
		// With full false there is no suffix, giving dataDir/lib/libffmpeg.so.
		if (full) {
			String suffix = getLibSuffix(degression_level);
			if (suffix == null) return null;
			else dataPath += suffix;
		}
		
		dataPath += ".so";
		
		Log.d("NativeLibName", "degressionLevel=" + degression_level  + ", path is " + dataPath);
		return dataPath;
	}
}
