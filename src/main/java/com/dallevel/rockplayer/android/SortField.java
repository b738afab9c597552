/*
 * Key FileComparator orders files by after grouping: name or modification time.
 */
package com.dallevel.rockplayer.android;

public enum SortField {
	NAME,
	LAST_MODIFIED
}
