/*
 * Reads a named file to its end through a default-charset reader, keeping nothing and printing a
 * stack trace on any failure.
 */
package org.welrerio.android.dealfiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class DealFiles {
	
	// Reads the whole file one character at a time, discarding the contents.
	public static void readFileByBytes(String fileName) {
      
        File file = new File(fileName);
       
        // Declared before the try so the catch block can close it after a failed read.
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file));
            while (reader.read() != -1) {
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception closeFailed) {
            }
        } 
	}

}
