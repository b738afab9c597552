/*
 * Registry of playlist parsers keyed by lower-case extension, where each parser supplies only
 * parse. The static block registers the known parsers the first time the class is used, so find
 * and isSupported see them.
 */
package com.dallevel.rockplayer.android;

import java.util.HashMap;

public abstract class PlayListParser {

	public final static String FOLDER 		= "folder";
	public final static String WEB_FOLDER 	= "webfolder";
	
	private static HashMap parsers = new HashMap();
    
	static {		
		/* register known parsers */
		FolderPlayListLoader.register();
		M3uParser.register();
		HtmlLinkParser.registerHandlers();
		PlaylistParser.registerHandlers();
	}
		
    public static void addParser(String ext, PlayListParser pp) {
    	// A second parser for the same extension replaces the first one.
    	parsers.put(ext.toLowerCase(), pp);
    }
	
    public static boolean isSupported(String path) {
    	if (path == null) return false;
    	String ext = getExtension(path);
    	return parsers.containsKey(ext);
    }
    
    public static PlayListParser find(String path) {
    	String ext = getExtension(path);
    	// The extra lower-casing lets dotless paths such as "Folder" match here, though
    	// isSupported would reject them.
    	return (PlayListParser) parsers.get(ext.toLowerCase());
    }
    
    public static String getExtension(String path) {
    	String ext;
    	// The text after the last dot, lower-cased; a path with no dot comes back whole and
    	// unchanged.
    	if (path.contains(".")) ext = path.substring(path.lastIndexOf('.') + 1, path.length()).toLowerCase();
    	else ext = path;
    	return ext;
    }
	
	public abstract PlayList2 parse(String path);
	
}
