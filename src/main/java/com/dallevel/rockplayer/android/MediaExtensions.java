/*
 * Answers, case-insensitively, whether a file name or a bare extension is a known audio or video
 * type, using two sets built from the arrays on first use by any check.
 */
package com.dallevel.rockplayer.android;

import java.util.HashSet;

public class MediaExtensions {
	private static final String[] VIDEO_EXTENSIONS = {
			"avi", "mp3", "rmvb", "dat", "rm", "3gp", "wmv", "mp4", "mov",
			"mkv", "flv", "3gpp", "mpg", "mlv", "mpeg", "m2v", "m4v", "divx",
			"vob", "tp", "ts", "asf", "ra", "ram", "hlv", "ogg", "ogm",
			"playlist", "m3u", "m3u8"
	};

	private static final String[] AUDIO_EXTENSIONS = {
			"mp3", "ape", "wav", "aiff", "au", "flac", "m4a", "wma", "amr",
			"ogg"
	};
	/**
	 * mp3 and ogg are in both lists, so they pass both the audio and the video checks.
	 */
	private static HashSet audioExtensionSet = null;
	private static HashSet videoExtensionSet = null;

	private static void initSets() {
		if (videoExtensionSet == null) {
			videoExtensionSet = new HashSet();
			for (String s : VIDEO_EXTENSIONS) {
				videoExtensionSet.add(s);
			}
		}

		if (audioExtensionSet == null) {
			audioExtensionSet = new HashSet();
			for (String s : AUDIO_EXTENSIONS) {
				audioExtensionSet.add(s);
			}
		}
	}

	static boolean isAudioFile(String fileNameString) {
		initSets();
		// Needs a dot after the first character, so ".mp3" is false; "song." gives the extension
		// ".", also false; "Track.FLAC" gives "flac", which is true.
		if ((fileNameString != null) && (fileNameString.lastIndexOf(".") > 0)
				&& (fileNameString.lastIndexOf(".") < fileNameString.length()))
			try {
				String extension = fileNameString.substring(fileNameString
						.lastIndexOf("."), fileNameString.length());
				if ((extension != null) && (extension.length() > 1)) {
					return audioExtensionSet.contains(extension.substring(1)
							.toLowerCase());
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		return false;
	}

	/**
	 * Takes an extension without its dot, for example "mkv".
	 */
	public static boolean isVideoExtension(String extension) {
		initSets();
		return videoExtensionSet.contains(extension.toLowerCase());
	}

	public static boolean isVideoFileName(String fileNameString) {
		initSets();

		// Unlike isAudioFile, a leading dot counts here, so ".mkv" is true, while "file." checks
		// an empty extension and is false.
		if (fileNameString.lastIndexOf(".") < 0)
			return false;
		String extension = fileNameString.substring(fileNameString
				.lastIndexOf(".") + 1);
		return videoExtensionSet.contains(extension.toLowerCase());
	}
}
