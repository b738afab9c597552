/*
 * Reads an M3U playlist from a local file, or from a URL when no file exists at that path, and
 * turns its media entries into a PlayList2 of absolute URI strings. register() adds an instance to
 * the shared parser table under "m3u".
 */
package com.dallevel.rockplayer.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import net.chilicat.m3u8.Element;
import net.chilicat.m3u8.ParseException;
import net.chilicat.m3u8.PlayList;

public class M3uParser extends PlayListParser {

	static void register() {
		PlayListParser.addParser("m3u", new M3uParser());
	}
	
	@Override
	public PlayList2 parse(String path) {
		PlayList2 list = new PlayList2();
		try {
			File f = new File(path);
			// A path that is neither an existing file nor a valid URL throws
			// MalformedURLException, which is caught below, so an empty list comes back.
			InputStream is = f.exists() ? (new FileInputStream(f)) : (new URL(path)).openStream();
			ReadableByteChannel chan = Channels.newChannel(is);
			PlayList pl;
			try {
				pl = PlayList.parse(chan);
			} finally {
				chan.close();
			}
			for (Element el : pl.getElements()) {
				if (el.isMedia()) {
					URI u = el.getURI();
					if (!u.isAbsolute()) {
						try {
							URI baseUri = new URI(path);
							u = baseUri.resolve(u);
						} catch (URISyntaxException e) {
							e.printStackTrace();
							continue;
						}
					}
					list.add(u.toString());
				} else if (el.isPlayList()) {
					/* nested playlists are not followed */
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Errors are only printed, so the caller always gets a list, which may be empty.
		return list;
	}
}
