/*
 * Tells Robolectric's MediaPlayer a file's duration and picture size from the AVI header in its
 * first 4096 bytes; unlike a device's media framework, it knows no other container, so any non-AVI
 * file reads as one the device cannot play.
 */
package org.welrerio.android.cmplayer;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for what the device's media framework knows of a file, told to Robolectric's
 * MediaPlayer: the duration and picture size read from the file's AVI headers (as the native
 * decoder stand-in reads them). A file it can't read as AVI is one the device can't play. The
 * picture size reaches the player's size listener once it is prepared, as on a device.
 */
public class DeviceMedia {

	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(DeviceMedia::read);
		// once the code that made a player has run, a prepared player reports its picture size
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.postEvent(DeviceMedia::reportSize));
	}

	private static String path(DataSource source) {
		return ReflectionHelpers.getField(source, "dataSource");
	}

	private static ShadowMediaPlayer.MediaInfo read(DataSource source) {
		int[] avi = aviHeader(path(source));
		return avi == null ? null : new ShadowMediaPlayer.MediaInfo((int) ((long) avi[0] * avi[1] / 1000), 0);
	}

	private static void reportSize(MediaPlayer player, ShadowMediaPlayer shadow) {
		if (!shadow.isPrepared())
			return;
		int[] avi = aviHeader(path(shadow.getDataSource()));
		ReflectionHelpers.setField(shadow, "videoWidth", avi[2]);
		ReflectionHelpers.setField(shadow, "videoHeight", avi[3]);
		MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player,
				"mOnVideoSizeChangedListener");
		if (listener != null)
			listener.onVideoSizeChanged(player, avi[2], avi[3]);
	}

	/** Microseconds per frame, total frames, width and height from the "avih" chunk, or null. */
	static int[] aviHeader(String path) {
		byte[] head = new byte[4096];
		int n;
		try (FileInputStream in = new FileInputStream(path)) {
			n = in.read(head);
		} catch (IOException e) {
			return null;
		}
		String text = new String(head, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1);
		int avih = text.indexOf("avih");
		if (n < 12 || !text.startsWith("RIFF") || !text.startsWith("AVI ", 8) || avih < 0 || avih + 48 > n)
			return null;
		ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		int usPerFrame = b.getInt(avih + 8), frames = b.getInt(avih + 24);
		return usPerFrame <= 0 ? null : new int[] { usPerFrame, frames, b.getInt(avih + 40), b.getInt(avih + 44) };
	}
}
