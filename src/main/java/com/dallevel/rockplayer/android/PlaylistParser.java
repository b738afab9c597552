/*
 * Reads line-based playlists from a local file, or from a URI when no such file exists, and
 * returns the entries as absolute paths or URIs. Any read or address failure returns null instead
 * of a partial list, and one shared instance handles the txt, playlist and m3u extensions.
 */
package com.dallevel.rockplayer.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

public class PlaylistParser extends PlayListParser {

	@Override
	public PlayList2 parse(String playlistFile) {
		PlayList2 ret = new PlayList2();
		
		boolean isNetworkFile = false;
		BufferedReader reader = null;
		try {
			File file = new File(playlistFile);
			isNetworkFile = !file.exists();

			URL url = null;
			URI uri = null;
			InputStream is;
			if (isNetworkFile) {
				uri = new URI(playlistFile);
				url = uri.toURL();
				URLConnection urlConnection = url.openConnection();
				is = urlConnection.getInputStream();
			} else {
				is = new FileInputStream(file);
			}

			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String strLine;
			while ((strLine = reader.readLine()) != null) {
				// The # test uses the untrimmed line, so only lines that start exactly with # are
				// skipped.
				if (strLine.trim().length() == 0 || strLine.startsWith("#"))
					continue;

				String ipath = strLine;
				try {
					if (isNetworkFile) {
						ipath = resolveUri(uri, new URI(strLine));
					} else {
						ipath = resolvePath(file, strLine);
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// If resolving threw, the raw line is added unchanged.
				ret.add(ipath);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ret = null;
		} catch (IOException e) {
			e.printStackTrace();
			ret = null;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			ret = null;
		} catch (IllegalArgumentException e) {
			// neither an existing file nor an absolute URI
			e.printStackTrace();
			ret = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	static void registerHandlers() {
		PlaylistParser p = new PlaylistParser();
		addParser("txt", p);
		addParser("playlist", p);
		addParser("m3u", p);
	}

	/**
	 * A path with a scheme is returned as is. A relative path is joined to the playlist's
	 * directory, so entry music/a.mp3 in /sdcard/list.m3u becomes /sdcard/music/a.mp3, and a
	 * directory passed as file is used as the base itself.
	 */
	public static final String resolvePath(File file, String path) {
		try {
			URI uri = new URI(path);
			if (uri.isAbsolute())
				return path;
		} catch (Exception e) {
			e.printStackTrace();
		}

		File pFile = new File(path);
		if (!pFile.isAbsolute()) {
			File parent = (file.isFile()) ? file.getParentFile() : file;
			pFile = new File(parent, path);
			path = pFile.getAbsolutePath();
		}
		return path;
	}

	/**
	 * Relative entries resolve against the playlist URI, so a.mp3 in a playlist at .../lists/p.m3u
	 * becomes .../lists/a.mp3.
	 */
	public static final String resolveUri(URI parent, URI uri) {
		if (!uri.isAbsolute()) {
			uri = parent.resolve(uri);
		}
		return uri.toString();
	}
}
