/*
 * Warns when the installed build targets a CPU feature this device lacks, and judges whether the
 * CPU is slow. checkPlatform reads the version name to tell which build is installed and compares
 * it with CPUInfo. On a mismatch it builds a message from string resources, ends it with advice
 * for the best-fitting build, and promptBetterVersion shows it in an alert. hasSlowCPU works
 * independently, using only CPUInfo.
 */
package com.dallevel.rockplayer.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.dallevel.rockplayer.android.unified.R;

public class PlatformChecker {
	
	public final static void checkPlatform(Context ctxt) {
		StringBuffer sb = new StringBuffer();
		Resources res = ctxt.getResources();
		boolean promptUser = false;
 		// The emulator note is appended, but on its own it never shows the dialog, since
 		// promptUser stays false.
 		if (CPUInfo.isEmulator)
			sb.append(res.getString(R.string.running_in_emulator));
		String version = AppInfo.getVersionName(ctxt);
		if (version.contains("ARMv7") && CPUInfo.armVersion < 7) {
			sb.append(res.getString(R.string.installed_armv7))
			  .append(res.getString(R.string.none_armv7));
			promptUser = true;
		} else if (version.toLowerCase().contains("armv6") && version.toLowerCase().contains("vfp")) {
			if (!CPUInfo.support("vfp") && !CPUInfo.support("vfpv3")) {
				sb.append(res.getString(R.string.installed_v6vfp))
				  .append(res.getString(R.string.none_v6vfp));
				promptUser = true;
			}
		}
		if (promptUser) {
			String adviceStr;
			// The advice names the highest build the device supports.
			if (CPUInfo.armVersion >= 7)
				adviceStr = res.getString(R.string.suggest_armv7);
			else if (CPUInfo.support("vfp"))
				adviceStr = res.getString(R.string.suggest_armv6vfp);
			else
				adviceStr = res.getString(R.string.suggest_armv6);
			sb.append(adviceStr);
			promptBetterVersion(ctxt, sb.toString());
		}
	}
	
	private final static void promptBetterVersion(Context ctxt, String advice) {
		Resources res = ctxt.getResources();
		AlertDialog.Builder cpuDialog = new AlertDialog.Builder(ctxt);
		cpuDialog.setTitle(res.getString(R.string.version_check));
		cpuDialog.setMessage(advice);
		cpuDialog.setNeutralButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {} 
		});
		cpuDialog.show();
	}
	
	public final static boolean hasSlowCPU() {
		// The threshold stays 0 for ARMv7 and later, or for ARMv6 with VFP, so these are never
		// judged slow. An ARMv6 without VFP at 350 MHz is slow, while one at 400 MHz is not. A
		// maxFreq of 0 falls back to bogoMIPS.
		int threshold = 0;	
		if (CPUInfo.armVersion < 6)
			threshold = 500;
		else if (CPUInfo.armVersion == 6 && !CPUInfo.hasVfp())
			threshold = 400;
		int mhz = CPUInfo.maxFreq;
		if (mhz == 0)
			mhz = CPUInfo.bogoMIPS;
		return mhz < threshold;
	}
}
