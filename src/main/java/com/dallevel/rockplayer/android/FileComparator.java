/*
 * Orders files for Arrays.sort. Unless folders go in the middle, directories are grouped before or
 * after files, and the remaining ties are broken by name or modification time, reversed for
 * descending order.
 */
package com.dallevel.rockplayer.android;

import java.io.File;
import java.util.Comparator;

final class FileComparator implements Comparator {
	final boolean ascending;
	final boolean ignoreCase;
	final FolderPosition position;
	final SortField sortField;

	FileComparator(FolderPosition folderPosition, SortField sortField, boolean ignoreCase, boolean ascending) {
		this.position = folderPosition;
		this.sortField = sortField;
		this.ignoreCase = ignoreCase;
		this.ascending = ascending;
	}

	public int compareFiles(File fileA, File fileB) {
		int result = 0;

		if (this.position != FolderPosition.MIDDLE) {
			
			if (fileA.isDirectory()) {
				result--;
			}
			if (fileB.isDirectory()) {
				result++;
			}
			// result is -1 when only A is a directory and +1 when only B is, negated for LAST. The
			// ascending flag does not apply here.
			if (result != 0) {
				if (this.position == FolderPosition.LAST) {
					result = -result;
				}
				return result;
			}
		}

		if (this.sortField == SortField.NAME) {
			if (this.ignoreCase) {
				// compareTo orders by character value, so uppercase names sort before lowercase
				// ones.
				result = fileA.getName().compareToIgnoreCase(fileB.getName());
			} else {
				result = fileA.getName().compareTo(fileB.getName());
			}
		} else if (this.sortField == SortField.LAST_MODIFIED) {
			// Taking the signum of the long difference avoids a narrowing cast: a gap of
			// 4,294,967,296 ms cast to int would become 0.
			result = Long.signum(fileA.lastModified() - fileB.lastModified());
		}

		if (!this.ascending) {
			result = -result;
		}
		return result;
	}

	public int compare(Object fileA, Object fileB) {
		return compareFiles((File) fileA, (File) fileB);
	}
}
