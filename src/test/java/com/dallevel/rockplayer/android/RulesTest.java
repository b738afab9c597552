/*
 * Exercises the app's standalone rules against real files in a temporary folder under Robolectric.
 * The rules covered are size and time formatting, name splitting and sorting, the play history
 * cache, subtitle encoding detection and cue lookup, and key verification. Each test makes its own
 * files through write or the TemporaryFolder rule.
 */
package com.dallevel.rockplayer.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welrerio.android.cmplayer.CMPlayer;
import org.welrerio.android.cmplayer.FileListActivity;

/** The rules the jobs rest on: sizes and times as shown, file names, sorting, subtitles, keys. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates or overwrites the named file in the test's temporary folder with exactly these
	 * bytes; try-with-resources closes it even if the write fails.
	 */
	private File write(String name, byte[] bytes) throws IOException {
		File f = new File(tmp.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}

	@Test
	public void sizesAndTimesAreShownTruncatedWithCommas() {
		assertEquals("512", FileListActivity.formatSize(512));
		// Sizes are cut down, not rounded: 5000000 / 1048576 is about 4.77, which shows as 4M.
		// 2000000000 / 1048576 is about 1907.3, which shows as 1,907M, with a thousands comma.
		assertEquals("4M", FileListActivity.formatSize(5000000));
		assertEquals("1,907M", FileListActivity.formatSize(2000000000L));
		// 3725000 ms is 3725 s, or 1 h 2 min 5 s, so hours appear once there are any.
		assertEquals("01:02:05", CMPlayer.playtime2Display(3725000));
		// 125999 ms truncates to 125 s, which is 2 min 5 s; with no hours, only minutes and
		// seconds show.
		assertEquals("02:05", CMPlayer.playtime2Display(125999));
		assertEquals("00:00", CMPlayer.playtime2Display(999));
	}

	@Test
	public void fileNamesSplitAtTheLastDotAndFoldersSortFirstByCase() throws IOException {
		FileItem item = new FileItem();
		item.filePath = "a.b.MP4";
		// The split is at the last dot: "a.b.MP4" gives extension MP4 and base name "a.b". A
		// trailing dot gives an empty extension, and no dot leaves the whole name as the base
		// name.
		assertEquals("MP4", item.getExtension());
		assertEquals("a.b", item.getBaseName());
		item.filePath = "name.";
		assertEquals("", item.getExtension());
		item.filePath = "README";
		assertEquals("README", item.getBaseName());

		tmp.newFolder("zeta");
		tmp.newFile("B.avi");
		tmp.newFile("a.avi");
		File[] sorted = FileHashUtil.listSorted(tmp.getRoot());
		// The folder comes first, then files by name in case-sensitive order: 'B' (66) sorts
		// before 'a' (97).
		assertEquals(Arrays.asList("zeta", "B.avi", "a.avi"),
				Arrays.asList(sorted[0].getName(), sorted[1].getName(), sorted[2].getName()));
		// Listing a plain file, not a folder, gives null.
		assertNull(FileHashUtil.listSorted(new File(tmp.getRoot(), "a.avi")));
	}

	@Test
	public void foldersGoFirstOrLastAndTimesMonthsApartSortInOrder() throws IOException {
		File folder = tmp.newFolder("folder");
		File old = write("old.avi", new byte[1]);
		File recent = write("recent.avi", new byte[1]);
		old.setLastModified(1000000000000L);
		// The gap is 40 * 24 * 3600 * 1000 = 3,456,000,000 ms, beyond Integer.MAX_VALUE
		// (2,147,483,647), so the ordering must hold for long differences.
		recent.setLastModified(1000000000000L + 40L * 24 * 3600 * 1000);
		File[] files = { recent, folder, old };
		Arrays.sort(files, new FileComparator(FolderPosition.FIRST, SortField.LAST_MODIFIED, true, true));
		assertEquals(Arrays.asList(folder, old, recent), Arrays.asList(files));
		// Folder placement is switched to LAST and sorting to NAME: "old" before "recent", then
		// the folder.
		Arrays.sort(files, new FileComparator(FolderPosition.LAST, SortField.NAME, true, true));
		assertEquals(Arrays.asList(old, recent, folder), Arrays.asList(files));
	}

	@Test
	public void theHistoryCacheKeepsWhichPlayerEachFileUsed() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		PlayHistoryDb.open(app);
		File[] files = { new File(tmp.getRoot(), "a.avi"), new File(tmp.getRoot(), "b.avi") };
		// as an earlier run stored them, played in the system player
		android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("rockplayer_local", 0, null);
		for (File f : files)
			db.execSQL("INSERT INTO rp_played (item_duration, item_progress, item_url, item_url_hash, used_sys_player)"
					+ " VALUES (?, ?, ?, ?, 1)", new Object[] { 60000, 1000, f.getPath(), f.getPath().hashCode() });
		db.close();
		// After the cache is primed from the database, usesSystemPlayer answers for each path.
		PlayHistoryDb.primeCacheForFiles(files);
		for (File f : files)
			assertTrue(PlayHistoryDb.usesSystemPlayer(f.getPath()));
		PlayHistoryDb.release();
	}

	@Test
	public void subtitleEncodingIsDetectedFromTheBomOrTheBytes() throws IOException {
		// A UTF-8 byte order mark and a UTF-16 little-endian one each decide the encoding
		// outright.
		assertEquals("UTF-8", SubtitleLoader.detectEncoding(write("bom.srt", new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a' })));
		assertEquals("UTF-16LE", SubtitleLoader.detectEncoding(write("le.srt", new byte[] { (byte) 0xFF, (byte) 0xFE, 'a', 0 })));
		// With no byte order mark, valid UTF-8 bytes give UTF-8, while the same text in GBK bytes
		// gives GBK. An empty file gives GBK too.
		assertEquals("UTF-8", SubtitleLoader.detectEncoding(write("utf8.srt", "1 \u4e2d\u6587".getBytes("UTF-8"))));
		assertEquals("GBK", SubtitleLoader.detectEncoding(write("gbk.srt", "1 \u4e2d\u6587".getBytes("GBK"))));
		assertEquals("GBK", SubtitleLoader.detectEncoding(write("empty.srt", new byte[0])));
	}

	@Test
	public void subtitlesAreFoundForwardBackwardAndNotInGaps() throws IOException {
		write("movie.avi", new byte[1]);
		// Cues at 1–2 s and 5–6.5 s, the second with a {\an8} tag and two lines, plus a third cue
		// with no blank line after it.
		write("movie.en.srt", ("1\n00:00:01,000 --> 00:00:02,000\nOne\n\n"
				+ "2\n00:00:05,000 --> 00:00:06,500\n{\\an8}Two\nlines\n\n"
				+ "3\n00:01:00,000 --> 00:01:01,000\nUnterminated\n").getBytes("UTF-8"));
		SubtitleLoader loader = new SubtitleLoader(RuntimeEnvironment.getApplication());
		// The subtitle is named movie.en.srt, with an extra part after the video's base name, yet
		// it is still found for movie.avi.
		assertTrue(loader.loadSubtitleFor(new File(tmp.getRoot(), "movie.avi").getPath()));
		// Exactly at the 6500 ms end the second cue still shows, so the end is inclusive. The tag
		// is removed, and its second line is joined as "\n<br>lines".
		assertEquals("Two\n<br>lines\n", loader.subtitleAt(6500));
		// 3000 ms lies in the gap between the first cue's end (2000) and the second's start
		// (5000), so nothing shows.
		assertNull(loader.subtitleAt(3000));
		assertEquals("One\n", loader.subtitleAt(1000));
		assertNull(loader.subtitleAt(60500)); // a last block with no blank line after it is not kept
		// other.avi has no subtitle beside it, so loading reports false.
		assertFalse(new SubtitleLoader(RuntimeEnvironment.getApplication()).loadSubtitleFor(
				new File(tmp.getRoot(), "other.avi").getPath()));
	}

	@Test
	public void aKeyVerifiesOnlyAsTheSignatureOfTheDeviceId() {
		// A missing id or key, an odd-length key, a non-hex key, or a hex key that is not a
		// signature of the id all give false rather than throwing.
		assertFalse(RsaUtil.verify(null, "00"));
		assertFalse(RsaUtil.verify("JVSVZNP02:00:00:00:00:00", null));
		assertFalse(RsaUtil.verify("JVSVZNP02:00:00:00:00:00", "abc"));
		assertFalse(RsaUtil.verify("JVSVZNP02:00:00:00:00:00", "00ff00ff"));
		assertFalse(RsaUtil.verify("JVSVZNP02:00:00:00:00:00", "zz"));
	}
}
