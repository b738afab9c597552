/*
 * Computes MD5 digests as hex strings. hashFile opens one file and feeds the stream to hashStream,
 * and hashFiles maps each file path under a directory to its digest. listSorted returns a
 * directory's entries ordered by FileSortComparator. Failures come back as null rather than as
 * exceptions.
 */
package com.dallevel.rockplayer.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FileHashUtil {
    public static String hashFile(File uri)
    {
        // Directories and missing paths give null.
        if( !uri.isFile())
        {
            return null;
        }

        String md5 = null;
        FileInputStream hashIS = null;

        try
        {
            hashIS = new FileInputStream(uri);

            String hash = hashStream( hashIS );
            
            hashIS.close(); 
            md5 = hash;
        }
        // unreadable file: no hash
        catch(Exception e)
        {
        }

        return md5;
    }
    
    public static String hashStream(InputStream hashIS)
    {
       byte[] buffer = new byte[1024];
       
       MessageDigest md5 = null;
       int numRead = 1024;
       try
       {
           md5 = MessageDigest.getInstance("MD5");

           // read returns -1 at end of stream, and each chunk of up to 1024 bytes is fed to the
           // digest.
           while ((numRead = hashIS.read(buffer,0,1024) ) != -1)
           {
               md5.update( buffer, 0, numRead);
           }
       }
       catch (Exception e)
       {
    	   e.printStackTrace();
    	   return null;
       } 

       // The digest is read as a positive number and printed in base 16 without padding, so it has
       // 32 digits only when the first byte is 0x10 or more.
       return (new BigInteger(1, md5.digest())).toString(16);
    }
    
    public static Map hashFiles(File basePath, boolean recursive)
    {
    	if(!basePath.isDirectory()) {
    		return null;
    	}
    	Map hashMap = new HashMap();
    	File[] files = basePath.listFiles();
    	for (int i =0; i<files.length; i++) {
    		// Subdirectories are merged in only when recursive is true. Otherwise hashFile returns
    		// null for them and they are left out.
    		if (files[i].isDirectory() && recursive) {
    			hashMap.putAll(hashFiles(files[i], recursive));
    			continue;
    		}
    		String md5 = hashFile(files[i]);
    		if (md5 != null) 
    			hashMap.put(files[i].getPath(), md5);
    	}
    	return hashMap;
    }
    
    public static File[] listSorted(File basePath)
    {
    	if(!basePath.isDirectory()) {
    		return null;
    	}
    	File[] files = basePath.listFiles();
    	Arrays.sort(files, new FileSortComparator());
    	return files;
    }
}
