/*
 * Reads a named file to its end one character at a time and discards the data; any error is
 * printed and swallowed, never rethrown.
 */
package com.dallevel.rockplayer.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileLoader {
	public static void readFileFully(String fileName) {
		File file = new File(fileName);

		try {
			Reader fileReader = new InputStreamReader(new FileInputStream(file));

			while (fileReader.read() != -1)
				;
			fileReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
