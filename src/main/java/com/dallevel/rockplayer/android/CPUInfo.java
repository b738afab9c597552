/*
 * Parses /proc/cpuinfo, then the first core's cpufreq maximum, once in the static initializer,
 * into public static fields that callers and tests read and may overwrite. Keys are the
 * lowercased, trimmed text before the first colon, and values the trimmed text after it. A file
 * that is missing or unreadable leaves the fields at their defaults: 0, false and empty. support
 * and hasVfp then answer feature questions by whole-word lookup in the stored Features line.
 */
package com.dallevel.rockplayer.android;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The processor as /proc/cpuinfo and cpufreq describe it, read once. A host that is not ARM has
 * ARM version 0 and no features.
 */
public class CPUInfo {

	public static int armVersion = 0;
	public static boolean isEmulator = false;
	public static int bogoMIPS = 0;
	/** In MHz, 0 when cpufreq does not tell. */
	public static int maxFreq = 0;
	/** The "Features" line, space separated. */
	static String features = "";

	static {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String key = line.substring(0, colon).trim().toLowerCase();
				String value = line.substring(colon + 1).trim();
				// The first architecture and BogoMIPS values win, so later lines with the same key
				// change nothing; Features, by contrast, keeps its last value.
				if (key.equals("cpu architecture") && armVersion == 0) {
					armVersion = leadingInt(value);
				} else if (key.equals("features")) {
					features = value;
				} else if (key.equals("bogomips") && bogoMIPS == 0) {
					bogoMIPS = leadingInt(value);
				} else if (key.equals("hardware") && value.toLowerCase().contains("goldfish")) {
					isEmulator = true;
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String line = reader.readLine();
			reader.close();
			if (line != null)
				maxFreq = leadingInt(line.trim()) / 1000;
		} catch (IOException e) {
			// no cpufreq on this host
		}
	}

	/**
	 * Reads only the digits at the start: "38.40" gives 38, and text that starts with no digit
	 * gives 0.
	 */
	private static int leadingInt(String s) {
		int end = 0;
		while (end < s.length() && Character.isDigit(s.charAt(end)))
			end++;
		return end == 0 ? 0 : Integer.parseInt(s.substring(0, end));
	}

	public static boolean support(String feature) {
		// Padding both sides with spaces makes only whole words match: with features "vfp vfpv3",
		// support("vfp") finds " vfp " and is true, but with features "vfpv3" alone it is false.
		return (" " + features + " ").contains(" " + feature + " ");
	}

	public static boolean hasVfp() {
		return support("vfp");
	}
}
