/*
 * Keeps per-URL playback history (duration, position, watch count, system-player flag) in a
 * private SQLite database with an in-memory map keyed by URL in front of it. open must run before
 * any read or write: it opens the one shared static connection, creates the tables and upgrades
 * them once per process, and counts callers so release closes the connection only when the last
 * one lets go. Reads check the map first, the primeCache methods bulk-load rows by URL hash, and
 * savePlayInfo writes through both map and table. PlayFileInfo.mStartTime carries the
 * watched_times count throughout.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class PlayHistoryDb {

	// db names and versions
	private static final String DB_NAME = "rockplayer_local";
	private static final String PLAYED_TABLE = "rp_played";
	private static final String META_TABLE = "rp_meta";
	private static final String VERSION_META_NAME = "rp_ver";
	private static final String HISTORY_VERSION_META_NAME = "history_ver";
	/**
	 * Schema level of the played table; upgradeHistory raises any lower stored level to this one.
	 */
	private static final int HISTORY_VERSION = 3;
	
	/**
	 * One connection shared by all callers; every method except open assumes it is already open.
	 */
	private static SQLiteDatabase database = null;
	private static boolean cacheEnabled = true;
	/**
	 * Keyed by URL, or by absolute path when filled from primeCacheForFiles; entries are never
	 * evicted, only wiped by clearHistory.
	 */
	private static final HashMap<String, PlayFileInfo> cache = new HashMap<String, PlayFileInfo>();
	private static boolean schemaReady = false;
	private static Context appContext = null;
	/**
	 * Number of open calls not yet matched by release; the connection closes when it drops to zero
	 * or below.
	 */
	private static int openCount = 0;
	/**
	 * Set while primeCache walks its cursor; release sets primeCancelled so that loop stops early.
	 */
	private static boolean priming = false;
	private static boolean primeCancelled = false;
	
	public static synchronized void open(final Context context) {
		if(!schemaReady) {
			appContext = context.getApplicationContext();
		}
		try {
			// Reopens only when no live connection exists, so repeated open calls share one handle
			// and only bump the counter.
			if (database == null || !database.isOpen()) {
				database = context.openOrCreateDatabase(DB_NAME,
						Context.MODE_PRIVATE, null);
				// Schema creation and version checks run once per process; later reopens after a
				// close skip them.
				if (!schemaReady) {
					synchronized(database) {
						database.execSQL("CREATE TABLE IF NOT EXISTS " + META_TABLE + " (meta_name TEXT, meta_value TEXT)");					
						database.execSQL("CREATE TABLE IF NOT EXISTS " + PLAYED_TABLE
								+ " (item_id INTEGER PRIMARY KEY AUTOINCREMENT, item_duration INT, item_progress INT, watched_times INT, "
								+ "used_sys_player INT DEFAULT 0, item_first_access TEXT DEFAULT CURRENT_TIMESTAMP, "
								+ "item_last_access TEXT DEFAULT CURRENT_TIMESTAMP, item_url_hash INT, item_url TEXT)");
						PlayHistoryDb.initVersionMeta(context);
					}
					schemaReady = true;
				}
			}

		} catch (Exception e) {
			Log.d("RockPlayer", "db init failed", e);
		}
		// Incremented even when opening fails and the exception is only logged, so each open call
		// must be paired with exactly one release.
		openCount++;

	}

	public static void initVersionMeta(final Context context) {
		Cursor versionCursor = database
				.rawQuery("SELECT meta_value FROM " + META_TABLE + " WHERE meta_name='" + VERSION_META_NAME + "'", null);
		
		
		// No rp_ver row means a freshly created database, which already has every column, so both
		// version rows are written and the history version starts at the current level, leaving
		// nothing for upgradeHistory to do.
		if (versionCursor.getCount() == 0) {
			database
					.execSQL("INSERT INTO " + META_TABLE + " (meta_name, meta_value) VALUES (?,?)",
							new String[] { VERSION_META_NAME,
									String.valueOf(AppInfo.getVersionCode(context)) });
			
			database
			.execSQL("INSERT INTO " + META_TABLE + " (meta_name, meta_value) VALUES (?,?)",
					new String[] { HISTORY_VERSION_META_NAME,
							String.valueOf(PlayHistoryDb.HISTORY_VERSION) });
		}
		if(versionCursor != null) {
			versionCursor.close();
		}
		
		// Runs on every first open of the process, including on a fresh database where it finds
		// the current version and changes nothing.
		upgradeHistory(context);
	}

	/**
	 * upgrade history db to new version
	 * 
	 */
	private static void upgradeHistory(final Context context) {
		Cursor versionCursor = database
				.rawQuery("SELECT meta_value FROM " + META_TABLE + " WHERE meta_name='" + HISTORY_VERSION_META_NAME + "'", null);
		
		
		if (versionCursor.moveToFirst()) {
			// Traces: stored 1 gets both ALTERs (watched_times and used_sys_player); stored 2 gets
			// only used_sys_player; stored 3 gets neither. The stored version is raised before the
			// columns are added.
			int currentHistoryVersion = versionCursor.getInt(0);
			
			// upgrade history db
			if(currentHistoryVersion < HISTORY_VERSION) {
				database
				.execSQL("UPDATE " + META_TABLE + " SET meta_value=? WHERE meta_name=?",
						new String[] { 
							String.valueOf(PlayHistoryDb.HISTORY_VERSION), HISTORY_VERSION_META_NAME });
			}
			
			//version 1 -> version 2
			if(currentHistoryVersion == 1) {
				database
				.execSQL("ALTER TABLE " + PLAYED_TABLE + " ADD COLUMN watched_times INT DEFAULT 0");
			}
			//version 2 -> version 3
			if(currentHistoryVersion < 3) {
				database
				.execSQL("ALTER TABLE " + PLAYED_TABLE + " ADD COLUMN used_sys_player INT DEFAULT 0");
			}		
		}
		if(versionCursor != null) {
			versionCursor.close();
		}
	}
	
	public static synchronized void release() {
		openCount--;
		if (openCount <= 0) {
			if (database != null && database.isOpen()) {
				// Asks a running prime loop to stop, then pauses 150 ms to let it see the flag.
				if(priming) {
					primeCancelled = true;
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {	
						e.printStackTrace();
					}
				}
				// primeCache holds this same lock for its whole loop, so the close waits until
				// priming has left it.
				synchronized(database) {
					database.close();	
					database = null;
				}
				
			}
		}
	}

	/**
	 * Column indexes follow the primeCache projection: 0 duration, 1 progress, 2 watched_times
	 * (into mStartTime), 4 system-player flag; index 3 is the URL, passed in as path.
	 */
	private static void cacheFromCursor(final String path, final Cursor cursor) {
		PlayFileInfo playInfo = new PlayFileInfo();
		playInfo.mDurationTime = cursor.getLong(0);
		playInfo.mCurrentTime = cursor.getLong(1);
		playInfo.mStartTime = cursor.getInt(2);	
		playInfo.mAutoPlay = cursor.getInt(4) != 0;
		cache.put(path, playInfo);
	}
	
	/**
	 * Builds a clause such as "item_url_hash in (10,-5)" from String.hashCode of each uncached
	 * absolute path; if every file is cached the list is empty. Rows that share a hash but have
	 * another URL are cached under their own item_url, so they only add extra entries.
	 */
	public static void primeCacheForFiles(final File[] files) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("item_url_hash in (");
		boolean isFirstHash = true;
		for (File f : files) {
			PlayFileInfo info = cache.get(f.getAbsolutePath());
			if(info == null) {
				if(!isFirstHash) {
					sb.append(",");
				} else {
					isFirstHash = false;
				}
				sb.append(f.getAbsolutePath().hashCode());
			}
		}
		sb.append(")");
		
		primeCache(sb.toString());
	}
	
	/**
	 * Same clause building as primeCacheForFiles, but hashing the URLs as given; the hash must
	 * match the item_url_hash written by savePlayInfo.
	 */
	public static void primeCacheForUrls(final String[] fileUrls) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("item_url_hash in (");
		boolean isFirstHash = true;
		for (String url : fileUrls) {
			PlayFileInfo info = cache.get(url);
			if(info == null) {
				if(!isFirstHash) {
					sb.append(",");
				} else {
					isFirstHash = false;
				}
				sb.append(url.hashCode());
			}
		}
		sb.append(")");
		
		primeCache(sb.toString());
	}
	
	/**
	 * Does nothing but log when no connection is open; query errors are logged and leave the
	 * entries read so far in the cache.
	 */
	public static void primeCache(final String whereClause) {
		if(database != null) {
			synchronized(database) {
				// mark priming in progress so release() can cancel it
				priming = true;
				primeCancelled = false;

				try {
					Cursor cursor = database
					.query(
							PLAYED_TABLE,
							new String[] { "item_duration,item_progress,watched_times,item_url,used_sys_player"},
							whereClause,
							null, null, null, null);

					if (cursor != null) {
						final int count = cursor.getCount();
						// Rows are read by position so the cancel flag is checked before each one.
						for(int i=0; i<count; i++) {
							// interrupted, just stop now
							if(primeCancelled) {
								break;
							} else if(cursor.moveToPosition(i)) {
								String path = cursor.getString(3);
								cacheFromCursor(path, cursor);
							}	
						}
						cursor.close();
					}
				} catch (Exception e) {
					Log.d("RockPlayer", "history cache prime failed", e);
				}
				
				priming = false;
			}
		} else {
			Log.d("RockPlayer", "try to prime history cache, but db connection is null");
		}

	}

	/**
	 * False when no history exists for the path.
	 */
	public static boolean usesSystemPlayer(final String filePath) {
		PlayFileInfo playInfo = getPlayInfo(filePath);
		return playInfo != null ? playInfo.mAutoPlay : false;
	}

	/**
	 * Returns the cached object itself on a hit, so callers that change it change the cache; on a
	 * miss it queries by exact URL and caches the result. Returns null when there is no row or the
	 * query throws, including when no connection is open.
	 */
	public static PlayFileInfo getPlayInfo(final String fileUrl) {

		// check cache first
		if (cacheEnabled) {
			PlayFileInfo playInfo = cache.get(fileUrl);
			if (playInfo != null) { 
				return playInfo;
			}
		}

		Cursor queryCursor = null;		
		try {
			queryCursor = database
					.query(PLAYED_TABLE,
							new String[] { "item_duration,item_progress,watched_times,used_sys_player" },
							"item_url=?", 
							new String[] { fileUrl }, 
							null, null, 
							null);
			
			// file with same url found, retrieve play info from db
			if (queryCursor != null && queryCursor.moveToFirst()) {
				// Here the projection has no URL column, so the system-player flag is at index 3,
				// unlike in cacheFromCursor.
				PlayFileInfo playInfo = new PlayFileInfo();
				playInfo.mDurationTime = queryCursor.getLong(0);
				playInfo.mCurrentTime = queryCursor.getLong(1);
				playInfo.mStartTime = queryCursor.getInt(2);
				playInfo.mAutoPlay = queryCursor.getInt(3) != 0;
				if (cacheEnabled) {
					cache.put(fileUrl, playInfo);
				}
				queryCursor.close();
				return playInfo;
			}
			if(queryCursor != null) {
				queryCursor.close();
			}
		} catch (Exception e) {
			Log.d("RockPlayer", "history get item failed", e);
		}		 

		return null;
	}	

	/**
	 * Changes the caller's playInfo in place. Example: duration 60000 and position 60000 counts as
	 * finished, so position becomes 0, mStartTime goes from 2 to 3 and the row's watched_times is
	 * incremented; a duration of 0 with position 0 also counts as finished.
	 */
	public static void savePlayInfo(final String fileUrl, PlayFileInfo playInfo) {
		// a finished playback restarts from the beginning and counts as one more watch
		boolean finished = playInfo.mCurrentTime >= playInfo.mDurationTime;

		if (finished) {
			playInfo.mCurrentTime = 0;
			playInfo.mStartTime++;
		}

		if (cacheEnabled) {
			PlayFileInfo cachedInfo = cache.get(fileUrl);
			// The first save stores the caller's object itself; later saves copy its fields into
			// the cached object, so earlier references stay current.
			if (cachedInfo == null) {
				cache.put(fileUrl, playInfo);
			} else {
				cachedInfo.mCurrentTime = playInfo.mCurrentTime;
				cachedInfo.mDurationTime = playInfo.mDurationTime;
				cachedInfo.mAutoPlay = playInfo.mAutoPlay;
				cachedInfo.mStartTime = playInfo.mStartTime;
			}
		}
		
		try {
			// Checks for an existing row by exact URL to choose between UPDATE and INSERT.
			Cursor cursor = database.query(PLAYED_TABLE,
					new String[] { "item_id" },	"item_url=?", new String[] { fileUrl }, null, null,	null);

			if (cursor != null && cursor.getCount() > 0) {
				database.execSQL(
								"UPDATE " + PLAYED_TABLE + " SET "
										+ (finished ? "watched_times=watched_times+1," : "")
										+ "item_duration=?,item_progress=?,used_sys_player=?,item_last_access=datetime('now') WHERE item_url=?;",
								new Object[] { playInfo.mDurationTime,
										playInfo.mCurrentTime, 
										playInfo.mAutoPlay ? 1 : 0,
										fileUrl });
			} else {
				// A new row starts watched_times at 1 only if this first save is already finished,
				// and stores the URL hash that the prime queries look up.
				database.execSQL(
								"INSERT INTO " + PLAYED_TABLE
										+ " ("
										+ (finished ? "watched_times,"
												: "")
										+ "item_duration,item_progress,item_url,item_url_hash,used_sys_player)"
										+ " VALUES ("
										+ (finished ? "1," : "")
										+ "?,?,?,?,?);",
								new Object[] { 
										playInfo.mDurationTime,
										playInfo.mCurrentTime, 
										fileUrl,
										fileUrl.hashCode(),
										playInfo.mAutoPlay ? 1 :0 });
			}
			if(cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.d("RockPlayer", "history save failed", e);
		}

	}
	
	/**
	 * Needs an open connection and does not catch errors; the meta table, and with it the version
	 * rows, is left untouched.
	 */
	public static void clearHistory() {
		if(cacheEnabled) {
			cache.clear();			
		}
		database.execSQL("DELETE FROM " + PLAYED_TABLE);	
	}
}
