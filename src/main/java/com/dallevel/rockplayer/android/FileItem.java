/*
 * Holds one row of the file list: a path, size, media key and whether it is a file or folder. Its
 * helpers split the path at its last dot.
 */
package com.dallevel.rockplayer.android;

public class FileItem
{
	public static final int TYPE_FOLDER = 1;
	
	public static final int TYPE_FILE = 0;
	
	public String mediaKey;
	public String filePath;
	public long fileSize;
	public int fileType;
	
	private static String removeExtension(String fileName) {
	    if (fileName != null && fileName.length() > 0) {
	        int dot = fileName.lastIndexOf('.');
	        if ((dot >-1) && (dot < (fileName.length()))) {
	            fileName = fileName.substring(0, dot);
	        }
	    }
	    return fileName;
	}
	
	private static String extractExtension(String fileName, String defaultExtension) {
		String ext = defaultExtension;
	    if (fileName != null && fileName.length() > 0) {
	        int dot = fileName.lastIndexOf('.');
	        // A trailing dot gives the default, so "clip." has extension "" while removeExtension
	        // still turns it into "clip".
	        if ((dot >-1) && (dot < (fileName.length()-1))) {
	        	ext = fileName.substring(dot+1);
	        }
	    }
	    return ext;
	}
	
	public String getBaseName() {
		return null==filePath ? "" : removeExtension(filePath);
	}
	
	public String getExtension() {
		return null==filePath ? "" : extractExtension(filePath, "");
	}
	
	
}
