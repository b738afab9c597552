/*
 * Orders directories before files and otherwise by name using String.compareTo, so sorting is
 * case-sensitive: "Zeta" comes before "alpha".
 */
package com.dallevel.rockplayer.android;

import java.io.File;
import java.util.Comparator;

// 排序
final class FileSortComparator implements Comparator {
    public int compare(Object file1, Object file2) {
        File files1 = (File) file1;
        File files2 = (File) file2;
        if (files1.isFile() && files2.isDirectory()) {
            return 1;
        } else if (files2.isFile() && files1.isDirectory()) {
            return -1;
        } else {
            return files1.getName().compareTo(files2.getName());
        }
    }
}
