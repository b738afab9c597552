/*
 * Builds a playlist from a folder path. register adds this loader to PlayListParser under FOLDER,
 * and parse walks the folder depth-first. It adds the absolute path of each visible video file in
 * the order that AppUtils.sortFiles gives. A null or non-directory url gives null.
 */
package com.dallevel.rockplayer.android;

import android.util.Log;

import java.io.File;

public class FolderPlayListLoader extends PlayListParser {
	static void register()
	{
		PlayListParser.addParser(FOLDER, new FolderPlayListLoader());
	}
	
	private static void scanFolder(PlayList2 p, File folder)
	{
		File[] files = folder.listFiles();
		// null for a folder that can't be listed
		if (files == null) return;
		AppUtils.sortFiles(files, FolderPosition.LAST, SortField.NAME, true, false);
		for(File file : files)
		{
			if (file.isDirectory()) {
				scanFolder(p, file);
				continue;
			}
			String path = file.getAbsolutePath();
			// skip hidden files
			if (file.getName().startsWith(".")) continue;
			if (MediaExtensions.isVideoFileName(path)) {
				p.add(path);
			}
		}
	}
	
	@Override
	public PlayList2 parse(String url)
	{
		if (url == null)
		{
			Log.d("FolderPlayListLoader","try to load null url");
			return null;
		}
		File folder = new File(url);
		if (!folder.exists() || !folder.isDirectory()) return null;
		PlayList2 p = new PlayList2();
		scanFolder(p,folder);
		return p;
	}
	
}
