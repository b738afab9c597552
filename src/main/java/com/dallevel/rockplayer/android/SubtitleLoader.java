/*
 * Finds an .srt file beside a video, reads it with a configured or detected charset, and parses it
 * into timed entries. loadSubtitleFor chains findSubtitleFile and loadSrt, and loadSrt copies its
 * entryList into subtitles. subtitleAt reads that array with a cursor kept between calls, so it
 * finds text only after a load that produced at least one entry.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dallevel.rockplayer.android.unified.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SubtitleLoader {

    private SubtitleEntry subtitles[];
    private int currentIndex;
	public Context context;

	public SubtitleLoader(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	SharedPreferences preferences = null;
	private List entryList = null;

	/**
	 * Returns GBK unless it finds a UTF-16 or UTF-8 byte order mark, or a three-byte UTF-8
	 * sequence appears before any byte that rules UTF-8 out. An empty file keeps GBK, and a failed
	 * read returns whatever had been chosen so far.
	 */
	public static String detectEncoding(File f) {
		String charset = "GBK"; // ANSI
		byte[] first3Bytes = new byte[3];
		BufferedInputStream bis = null;
		try {
			boolean checked = false;
			bis = new BufferedInputStream(
					new FileInputStream(f));
			bis.mark(0);
			int read = bis.read(first3Bytes, 0, 3);
			if (read == -1) {
				bis.close();
				return charset;
			}
			if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
				charset = "UTF-16LE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xFE
					&& first3Bytes[1] == (byte) 0xFF) {
				charset = "UTF-16BE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xEF
					&& first3Bytes[1] == (byte) 0xBB
					&& first3Bytes[2] == (byte) 0xBF) {
				charset = "UTF-8";
				checked = true;
			}
			bis.reset();
			if (!checked) {
				int loc = 0;

				while ((read = bis.read()) != -1) {
					loc++;
					// A byte from 0xF0 up, or a continuation byte with no lead byte, ends the scan
					// and keeps GBK.
					if (read >= 0xF0)
						break;
					if (0x80 <= read && read <= 0xBF) // 单独出现BF以下的，也算是GBK
						break;
					// A two-byte lead followed by a continuation byte fits both encodings, so it
					// decides nothing and the scan continues.
					if (0xC0 <= read && read <= 0xDF) {
						read = bis.read();
						if (0x80 <= read && read <= 0xBF) // 双字节 (0xC0 - 0xDF)
							// (0x80 - 0xBF),也可能在GB编码内
							continue;
						else
							break;
					} else if (0xE0 <= read && read <= 0xEF) {// 也有可能出错，但是几率较小
						// Only a lead byte plus two continuation bytes, such as E4 B8 AD, switches
						// to UTF-8; any broken pattern stops with GBK.
						read = bis.read();
						if (0x80 <= read && read <= 0xBF) {
							read = bis.read();
							if (0x80 <= read && read <= 0xBF) {
								charset = "UTF-8";
								break;
							} else
								break;
						} else
							break;
					}
				}
			}
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (bis != null)
					bis.close();
			} catch (Exception closeFailed) {
			}
		}
		return charset;
	}

	/**
	 * Case-insensitive match on a name that starts with the video's base name and ends in srt; for
	 * base Movie, movie.srt, Movie.en.SRT and Movie2.srt all match.
	 */
	private boolean isSubtitleOf(String videoFileName, String fileName) {
		return (fileName.toLowerCase().startsWith(videoFileName.toLowerCase()) && fileName
				.toLowerCase().endsWith("srt"));
	}

	/**
	 * Returns the full path of the first matching entry in the video's directory, or null when the
	 * video is missing, its parent is not a directory, or nothing matches.
	 */
	private String findSubtitleFile(String videoFileName) {
		String subFileName = null;

		File fVideo = new File(videoFileName);
		if (fVideo == null || !fVideo.exists()) {
			return subFileName;
		}
		File fDir = fVideo.getParentFile();
		if (!fDir.isDirectory()) {
			return subFileName;
		}
		String[] fileNames = fDir.list();
		if (fileNames != null && fileNames.length > 0) {
			String fn = fVideo.getName();
			// Strips only the last extension and keeps a name that starts with a dot whole:
			// movie.part1.mp4 gives movie.part1, while .clip stays .clip.
			int loc = fn.lastIndexOf(".");
			if (loc > 0) {
				fn = fn.substring(0, loc);
			}
			// The first match in File.list order wins, and that order is not defined, so with
			// several candidates any one may be picked.
			for (int i = 0; i < fileNames.length; i++) {
				if (isSubtitleOf(fn, fileNames[i])) {
					subFileName = fDir.getPath() + File.separator
							+ fileNames[i];
					break;
				}
			}
		}
		return subFileName;
	}
    
    /*
     * Moves currentIndex to the subtitle at the given time position
     * @param currentTime The time position in millisecond to match with subtitles 
     * @return The subtitle string at the specified time position
     */
    public String subtitleAt(long currentTime) {
    	String subtitleFound = null;
        if (subtitles != null && 
        		currentIndex >= 0 && currentIndex < subtitles.length) {
        	if (currentTime >= subtitles[currentIndex].startTime && 
        			currentTime <= subtitles[currentIndex].endTime) {
        		subtitleFound = subtitles[currentIndex].text;
        	} else if (currentIndex == 0 ||
        			currentTime > subtitles[currentIndex].endTime) { 
        		// A forward scan runs only when the time has reached the next cue's start or is
        		// not past the current end. With cues 1000-2000 and 3000-4000 and the cursor on
        		// the first, 3500 moves the cursor and returns the second cue's text, while 2500
        		// falls in the gap and returns null.
        		if (currentIndex < subtitles.length - 1
        			&& (currentTime <= subtitles[currentIndex].endTime 
        				|| currentTime >= subtitles[currentIndex + 1].startTime)) {
        			while (++currentIndex <= subtitles.length - 1) {
        				if (currentTime >= subtitles[currentIndex].startTime 
        					&& currentTime <= subtitles[currentIndex].endTime) {
        					subtitleFound = subtitles[currentIndex].text;
        					break;
        				} else if (currentIndex == subtitles.length - 1
        					|| currentTime > subtitles[currentIndex].endTime
        				    		&& currentTime < subtitles[currentIndex + 1].startTime) {
        					// Stops on the last cue or in a gap between cues, leaving the cursor
        					// there and returning null.
        					break;
        				}
        			}
        		}
        	} else {
            	// Here the time is before the current cue, so any cursor above 0 walks backward;
            	// for example, a cursor on a cue starting at 5000 with time 3500 steps back to the
            	// cue 3000-4000.
            	if ((currentIndex == subtitles.length - 1
            			|| currentTime < subtitles[currentIndex].startTime)
            			&& currentIndex > 0 
            		&& (currentTime <= subtitles[currentIndex].startTime
            				|| currentTime >= subtitles[currentIndex - 1].endTime)) {
            		while (--currentIndex >= 0) {
                    	if (currentTime >= subtitles[currentIndex].startTime && 
                    			currentTime <= subtitles[currentIndex].endTime) {
                    		subtitleFound = subtitles[currentIndex].text;
                    		break;
                    	} else if (currentIndex == 0 
                    		|| currentTime < subtitles[currentIndex].startTime
                    				&& currentTime > subtitles[currentIndex - 1].endTime) {
                    		// Stops at the first cue or in a gap, returning null with the cursor
                    		// on the cue after the gap.
                    		break;
                    	} 
            		}
            	}   		
        	}
        }
        return subtitleFound;
    }

	/*
	 * 加载字幕 @param videoFile 视频文件的路径+名称
	 */
	public boolean loadSubtitleFor(String videoFile) {
		boolean bLoad = false;
		String subFileName = findSubtitleFile(videoFile);
		if (subFileName != null && subFileName.length() > 0) {
			bLoad = loadSrt(subFileName);
		}
		return bLoad;
	}

	/**
	 * Returns false only for a name that does not end in srt. Any other name returns true even if
	 * reading fails, and subtitles is replaced only when at least one entry was parsed.
	 */
	public boolean loadSrt(String fileName) {
		boolean isLoaded = false;
		entryList = new ArrayList();
		BufferedReader br = null;
		StringBuffer subtitleText = new StringBuffer();
		SubtitleEntry sbt = new SubtitleEntry();
		int index = 0;
		if (isLoaded = fileName.toLowerCase().endsWith("srt")) {
			try {
				File fSrt = new File(fileName);
				String encode = null;
				// The encode-list preference chooses the charset and defaults to AUTO, which means
				// detectEncoding sniffs it.
				if (preferences != null) {
					encode = preferences.getString(context.getResources()
							.getString(R.string.setting_lpkey_encodelist),
							"AUTO");
					if (encode != null && encode.equalsIgnoreCase("AUTO")) {
						encode = detectEncoding(fSrt);
					}
				}
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(fSrt), encode));
				String line = null;
				while ((line = br.readLine()) != null) {
					long[] startEndTime = new long[2];
					// The timestamps sit at fixed offsets, the second 17 characters after the
					// first: 00:01:02,500 --> 00:01:04,000 gives 62500 and 64000 ms.
					int timeLen = 17;
					if (line.contains(" --> ")) {
						for (int i = 0; i < 2; i++) {
							startEndTime[i] = 3600L
									* Long.parseLong(line.substring(
											i * timeLen + 0, i * timeLen + 2)
											.trim())
									* 1000
									+ 60
									* Long.parseLong(line.substring(
											i * timeLen + 3, i * timeLen + 5)
											.trim()) * 1000
									+ Long.parseLong(line.substring(i
											* timeLen + 6, i * timeLen + 8)
											.trim())
									* 1000
									+ Long.parseLong(line.substring(i
											* timeLen + 9, i * timeLen + 12)
											.trim());

						}
						sbt.startTime = startEndTime[0];
						sbt.endTime = startEndTime[1];
						continue;
					} else {
						int i;
						for (i = 0; i < line.length()
								&& Character.isDigit(line.charAt(i)); i++)
							;

						// A line of only digits is the cue number; SRT counts from 1, so it is
						// stored minus 1.
						if (i == line.length() && line != "\n" && line != "\r"
								&& !line.equals("")) {
							sbt.index = Integer.parseInt(line) - 1;
							continue;
						}
					}
					
					if (line != String.valueOf('\n')
							&& line != String.valueOf('\r') && !line.equals("")) {
						if (line.contains("{\\")) {
							line = line.replaceAll("\\{\\\\[^}]*\\}", "");
						}
						// The lines of one cue are joined with <br>, each keeping a trailing
						// newline: Hello then World gives Hello\n<br>World\n.
						if (subtitleText.length() > 0) {
							subtitleText.append("<br>");
						}
						subtitleText.append(line + "\n");
					} else {
						// A blank line closes the cue, so a last cue with no blank line after it
						// is never added.
						sbt.text = subtitleText.toString();
						entryList.add(index, sbt);
						index++;
						subtitleText.delete(0, subtitleText.length());
						sbt = new SubtitleEntry();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					br.close();
				} catch (Exception ex) {
				}
			}

			if ((index = entryList.size()) > 0) {
				subtitles = new SubtitleEntry[index];
				for (int i = 0; i < index; i++) {
					subtitles[i] = (SubtitleEntry) entryList.get(i);
				}
			}
			isLoaded = true;
		}
		return isLoaded;
	}
}
