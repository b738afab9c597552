package com.dallevel.rockplayer.android;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

public class PlaylistParser extends PlayListParser {

	@Override
	public PlayList parse(String playlistFile) {
		PlayList ret = new PlayList();
		
		boolean isNetworkFile = false;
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

			DataInputStream dataIs = new DataInputStream(is);
			String strLine;
			while ((strLine = dataIs.readLine()) != null) {
				if (strLine.startsWith("#"))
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
				ret.add(ipath);
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

	static void registerHandlers() {
		PlaylistParser p = new PlaylistParser();
		addParser("txt", p);
		addParser("playlist", p);
		addParser("m3u", p);
	}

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

	public static final String resolveUri(URI parent, URI uri) {
		if (!uri.isAbsolute()) {
			uri = parent.resolve(uri);
		}
		return uri.toString();
	}
}
