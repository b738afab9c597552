/*
 * Where FileComparator puts directories: before files, among them, or after them.
 */
package com.dallevel.rockplayer.android;

public enum FolderPosition {
	FIRST,
	MIDDLE,
	LAST
}
