/*
 * Classifies a URL as supported media by its extension or content scheme.
 */
package com.dallevel.rockplayer.android;

public class MediaTypeChecker {

	public static boolean isSupportedMedia(String url) {
		// Lowercasing first lets "A.MP3" match; a null url throws.
		url = url.toLowerCase();
		return url.endsWith(".3gp") || url.startsWith("content://") || url.endsWith(".mp3");
	}
}
