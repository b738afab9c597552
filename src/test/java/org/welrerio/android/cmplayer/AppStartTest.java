/*
 * Starts the file list on a root holding two folders and two files, then checks the title and the
 * rows. Folders come first by name, then files by name with extension and size, then the Ad row an
 * unregistered start adds.
 */
package org.welrerio.android.cmplayer;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

	@Test
	public void startsAndListsTheRootFolderFoldersFirstThenFilesByName() throws Exception {
		new java.io.File(root, "Shows").mkdir();
		new java.io.File(root, "Extras").mkdir();
		file(root, "zoo.avi", 10);
		file(root, "Alpha.mp4", 2048);

		FileListActivity activity = startList().get();

		assertEquals("RockPlayer", activity.getTitle());
		// 2048 bytes show as 2KB and 10 bytes as 10B; "Alpha.mp4" sorts before "zoo.avi" because
		// 'A' (65) is below 'z' (122).
		assertEquals(Arrays.asList("Extras", "Shows", "Alpha.mp4 | mp4 | 2KB", "zoo.avi | avi | 10B", "Ad"),
				rows(activity));
	}
}
