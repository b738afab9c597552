/*
 * Computes MD5 digests of files as hexadecimal strings, for one file or for every file in a
 * directory with optional recursion; entries that can't be read are skipped rather than failing
 * the whole run.
 */
package com.dallevel.rockplayer.android;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class FileHasher {
	public static String computeMd5(File f) {
		String ret = null;
		// Directories and missing paths return null without opening anything.
		if (f.isFile()) {
			MessageDigest messageDigest;
			FileInputStream is = null;
			byte[] buffer = new byte[1024];
			try {
				messageDigest = MessageDigest.getInstance("MD5");
				is = new FileInputStream(f);
				int numRead = -1;
				// Reads in 1024-byte chunks and feeds only numRead bytes, so the final partial
				// chunk is hashed exactly.
				while ((numRead = is.read(buffer, 0, buffer.length)) != -1) {
					messageDigest.update(buffer, 0, numRead);
				}
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (is != null)
						is.close();
				} catch (Exception closeFailed) {
				}
				return ret;
			}
			// Signum 1 makes the digest a positive number before the hex conversion.
			ret = new BigInteger(1, messageDigest.digest()).toString(16);
		}
		return ret;
	}

	public static Map hashDirectory(File dir, boolean recursive) {
		Map hashResult = null;
		if (!dir.isDirectory())
			return hashResult;

		hashResult = new HashMap();
		File[] files = dir.listFiles();
		// null for a folder that can't be listed
		if (files == null)
			return hashResult;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory() && recursive) {
				// Results from subdirectories merge into one flat map keyed by full path, so keys
				// stay unique.
				hashResult.putAll(hashDirectory(f, recursive));
			} else {
				String hashCode = computeMd5(f);
				if (hashCode != null) {
					hashResult.put(f.getPath(), hashCode);
				}
			}
		}
		return hashResult;
	}
}
