/*
 * Compares the text from AppInfo.getCpuInfo with what CpuInfo detects. On a mismatch it shows one
 * dialog that names the problem and suggests a build. It also judges low performance from the ARM
 * version, VFP support and CPU level.
 */
package com.dallevel.rockplayer.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import com.dallevel.rockplayer.android.unified.R;

public class VersionChecker {
	
	public final static void checkVersion(Context ctx) {
		StringBuffer sb = new StringBuffer();
		boolean warning = false;
		Resources res = ctx.getResources();
		
		// The emulator note joins the message but does not show the dialog by itself.
		if (CpuInfo.isEmulator) sb.append(res.getString(R.string.running_in_emulator));
		
		String cpuInfo = AppInfo.getCpuInfo(ctx);
		
		// "ARMv7" is matched with case here, while the armv6 and vfp checks below ignore case.
		if (cpuInfo.contains("ARMv7") && CpuInfo.armVersion < 7) {
			sb.append(res.getString(R.string.installed_armv7));
			sb.append(res.getString(R.string.none_armv7));
			warning = true;
		} else if (cpuInfo.toLowerCase().contains("armv6") && cpuInfo.toLowerCase().contains("vfp")) {
			if (!CpuInfo.hasFeature("vfp") && !CpuInfo.hasFeature("vfpv3")) {
				sb.append(res.getString(R.string.installed_v6vfp));
				sb.append(res.getString(R.string.none_v6vfp));
				warning = true;
			}
		}

		if (warning) {
			// The suggestion follows the detected CPU: ARMv7 or newer, then vfp, otherwise the
			// armv6 text.
			if (CpuInfo.armVersion >= 7) sb.append(res.getString(R.string.suggest_armv7));
			else if (CpuInfo.hasFeature("vfp")) sb.append(res.getString(R.string.suggest_armv6vfp));
			else sb.append(res.getString(R.string.suggest_armv6));
			
			showDialog(ctx, sb.toString());
		} 
	}
	
	private final static void showDialog(Context ctx, String message) {
		Resources res = ctx.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(res.getString(R.string.version_check));
		builder.setMessage(message);
		builder.setNeutralButton(res.getString(R.string.ok), new EmptyClickListener());
		
		builder.show();
	}
	
	public final static boolean isLowPerformance() {
		int threshold = 0;
		// ARMv5 at level 450 is low (450 < 500); VFP ARMv6 and ARMv7+ have threshold 0, so only a
		// negative level counts.
		if (CpuInfo.armVersion < 6) threshold = 500;
		else if (CpuInfo.armVersion == 6 && !CpuInfo.hasVfpCore()) threshold = 400;
		// A non-zero override replaces the measured level.
		int level = CpuInfo.cpuLevelOverride;
		if (level == 0) level = CpuInfo.cpuLevel;
		return (level < threshold);
	}
}
