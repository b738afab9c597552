/*
 * Static helpers: duration and byte-size text, a vibration gated by the press-vibrate setting,
 * file sorting through FileComparator, and a device identifier taken from telephony or, failing
 * that, the Wi-Fi MAC address.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import app.feedback.FeedbackManager;

import com.dallevel.rockplayer.android.unified.R;

import java.io.File;
import java.util.Arrays;

public class AppUtils {
	public static final int DEFAULT_LIMIT = 200;
	public static final long DEFAULT_OFFSET = 100L;

	public static String formatDuration(long duration) {
		String formattedDuration;
		int secs;
		int mins;
		int hours;
		// Input is milliseconds, and hours appear only when non-zero; 3,725,000 ms gives 3725 s,
		// so 1 h, 2 min and 5 s, shown as "01:02:05", while anything under one second also yields
		// "00:00".
		if (duration == 0L)
			formattedDuration = "00:00";
		else {
			secs = (int) (duration / 1000L);
			hours = secs / 3600;
			mins = secs % 3600 / 60;
			secs %= 60;

			if (hours != 0)
				formattedDuration = String.format("%02d:%02d:%02d", hours, mins, secs);
			else
				formattedDuration = String.format("%02d:%02d", mins, secs);
		}

		return formattedDuration;
	}

	static void applyDefaultOffset(Context context) {
		applyOffset(context, DEFAULT_OFFSET);
	}

	/**
	 * offset is passed straight to the vibrate call, and nothing happens when the setting, read
	 * with its default, is false.
	 */
	static void applyOffset(Context context, long offset) {
		if (((Boolean) Setting.getSetting(Setting.pressVibrateKey,
				Boolean.valueOf(Setting.pressVibrateDefault))).booleanValue()) {
			FeedbackManager.getInstance(context).vibrate(offset);
		}
	}

	public static void sortFiles(File[] files, FolderPosition position, SortField sortField, boolean ascending,
			boolean ignoreCase) {
		Arrays.sort(files, new FileComparator(position, sortField, ignoreCase, ascending));
	}

	public static String formatSize(long size) {
		String suffix = null;

		// Divides by 1024 at most twice, truncating, then inserts commas every three digits from
		// the right: 1,048,575 bytes gives 1023 with K, shown as "1,023K", and 2,147,483,648 bytes
		// gives "2,048M".
		if (size >= 1024L) {
			suffix = "K";
			size /= 1024L;
			if (size >= 1024L) {
				suffix = "M";
				size /= 1024L;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null) {
			resultBuffer.append(suffix);
		}
		return resultBuffer.toString();
	}

	public static String getDeviceId3(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = tm.getDeviceId();
		// Falls back only when telephony gives no id: in airplane mode it returns null at once,
		// otherwise it uses the connected Wi-Fi MAC with a fixed prefix, and if that is also null
		// it shows a toast and returns null.
		if (IMEI == null) {
			// 没有获取到设备号，尝试利用无线的Mac作为设备号
			if (AppUtils.isAirplaneModeOn(context)) {
				Log.d(context.getClass().getName(), "Airplane mode is on");
				return IMEI;
			} else {
				
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo connectedWifi = wifiManager.getConnectionInfo();
				String macAddressStr = connectedWifi.getMacAddress();
				if (macAddressStr != null) {
					IMEI = "JVSVZNP" + macAddressStr;
				} else {
					// 仍然获取不到
					Toast.makeText(context, context.getResources().getString(R.string.cannot_get_device_id),
							Toast.LENGTH_LONG).show();
				}
			}
			
		}
		Log.v("tag", "IMEI = " + IMEI);
		return IMEI;
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
