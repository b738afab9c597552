/*
 * Drives FileListActivity through Robolectric as a user would: taps and long-presses rows, presses
 * back, picks menu items, and hands it player results through onActivityResult or receiveResult.
 * Each test then checks the rows as rows() renders them and the intents the list starts. A player
 * result carries a path, a start time and a total time; the list keeps them per path in
 * FileListActivity.mPlayFileHashMap and shows them as "[position / duration]". Settings go into
 * prefs() before a start, because the list reads them when it starts. Helpers such as file,
 * startList, prefs, idle and rows come from AppTestBase.
 */
package org.welrerio.android.cmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FileBrowserTest extends AppTestBase {

	/**
	 * idle after the click runs the work the click posted, such as a dialog or an activity start,
	 * before the next assertion.
	 */
	private void tapRow(FileListActivity activity, int position) {
		shadowOf(activity.lv).performItemClick(position);
		idle();
	}

	private void back(FileListActivity activity) {
		// At the root BACK finishes the activity; in a subfolder it climbs to the parent, as the
		// first test shows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The row at that position, as the laid-out list shows it. */
	private View row(FileListActivity activity, int position) {
		ListView lv = activity.lv;
		// A ListView has no child views until it is measured and laid out, so the list is laid out
		// here on a 480x800 frame.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		// Only visible rows are children, so the adapter position is shifted by the first visible
		// position to get the child index.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Long-presses a row and picks the context menu item with that title, as a user does. */
	private void contextMenu(FileListActivity activity, int position, String title) {
		// performLongClick returns true only when a listener took the press, so a row without a
		// context menu fails here.
		assertTrue(row(activity, position).performLongClick());
		idle();
		// The context menu appears as an AlertDialog whose items are the entries of its list,
		// matched by title below.
		AlertDialog menuDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menuDialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				shadowOf(items).performItemClick(i);
				idle();
				return;
			}
		// Reached when no entry matched, so a renamed or missing menu item fails the test.
		throw new AssertionError("no context menu item " + title);
	}

	private Intent nextPlayer(Activity activity) {
		// Each call takes the next intent started for a result off Robolectric's queue, so
		// successive calls see successive starts, and null means none was started.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void browsesFiltersOpensFoldersClimbsBackAndRemembersTheFolder() throws Exception {
		// Default filters: notes.txt is not media and .secret.avi is hidden, so the root lists
		// only Movies and the trailing Ad row.
		File movies = new File(root, "Movies");
		movies.mkdir();
		file(movies, "clip.MKV", 1536);
		file(root, "notes.txt", 3);
		file(root, ".secret.avi", 3);
		FileListActivity activity = startList().get();
		assertEquals(Arrays.asList("Movies", "Ad"), rows(activity));

		tapRow(activity, 0);
		// 1536 bytes show as 1KB and the type column is the extension in lower case; ".." comes
		// first inside a subfolder.
		assertEquals(Arrays.asList("..", "clip.MKV | mkv | 1KB", "Ad"), rows(activity));
		// Tapping ".." climbs back to the root, the next tap reopens Movies, and BACK climbs out
		// of it again.
		tapRow(activity, 0);
		assertEquals("Movies", rows(activity).get(0));
		tapRow(activity, 0);
		back(activity);
		assertEquals(Arrays.asList("Movies", "Ad"), rows(activity));
		back(activity);
		assertTrue(activity.isFinishing());

		// the settings change the filters; the last folder shown comes back on the next start
		prefs().edit().putBoolean(Setting.kShowMediaFile, false).putBoolean(Setting.kShowHiddenFile, true)
				.putBoolean(Setting.kShowFileExtension, false).commit();
		ActivityController<FileListActivity> second = startList();
		// The second list enters Movies and is destroyed there; the third must start in Movies, so
		// the folder survives a full stop and start.
		tapRow(second.get(), 0);
		second.pause().stop().destroy();
		FileListActivity third = startList().get();
		assertEquals(Arrays.asList("..", "clip | mkv | 1KB", "Ad"), rows(third));
		tapRow(third, 0);
		// Without the media filter, notes.txt has no type column and keeps its extension, while
		// the hidden video gets the same columns as other videos.
		assertEquals(Arrays.asList("Movies", ".secret | avi | 3B", "notes.txt | 3B", "Ad").toString(),
				rows(third).toString());
	}

	@Test
	public void aFileOpensTheModeDialogOrTheDefaultPlayerFromTheStoredPosition() throws Exception {
		File clip = file(root, "clip.avi", 10);
		FileListActivity activity = startList().get();
		// Seeds a stored position of 30 s for the clip, as if a player had just returned it.
		activity.onActivityResult(CMPlayer.REQ_CODE_PLAYER, Activity.RESULT_OK, new Intent()
				.putExtra(CMPlayer.EXT_FILE_PATH, clip.getPath()).putExtra(CMPlayer.EXT_START_TIME, 30000L)
				.putExtra(CMPlayer.EXT_TOTAL_TIME, 120000L));

		tapRow(activity, 0);
		AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose the player", shadowOf(modes).getTitle().toString());
		shadowOf(modes.getListView()).performItemClick(0); // don't ask again
		modes.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // internal mode
		idle();
		Intent player = nextPlayer(activity);
		assertEquals(CMPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(clip.getPath(), player.getStringExtra(CMPlayer.EXT_FILE_PATH));
		// The player starts from the 30000 ms that was stored.
		assertEquals(30000L, player.getLongExtra(CMPlayer.EXT_START_TIME, -1));

		// Ticking "don't ask again" stores false for the mode dialog, so the next tap goes
		// straight to the internal player.
		assertFalse(Setting.get(Setting.kShowModeSelection, Setting.defaultShowModeSelect));
		// Reset so the null check below sees only dialogs shown by the second tap.
		ShadowDialog.reset();
		tapRow(activity, 0);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(CMPlayer.class.getName(), nextPlayer(activity).getComponent().getClassName());
	}

	@Test
	public void theContextMenuPlaysFromTheBeginningDeletesAndPlaysInTheOtherMode() throws Exception {
		File clip = file(root, "a.avi", 10);
		file(root, "b.avi", 10);
		// With the system player as default, "Play in internal mode" is the other mode.
		prefs().edit().putBoolean(Setting.kSystemPlayerDefault, true).commit();
		FileListActivity activity = startList().get();
		// Writes the stored position straight into the static map instead of through a player
		// result.
		FileListActivity.mPlayFileHashMap.put(clip.getPath(), new com.dallevel.rockplayer.android.PlayFileInfo());
		FileListActivity.mPlayFileHashMap.get(clip.getPath()).mCurrentTime = 5000;

		contextMenu(activity, 0, "Play in internal mode");
		Intent other = nextPlayer(activity);
		assertEquals(CMPlayer.class.getName(), other.getComponent().getClassName());
		assertEquals(5000L, other.getLongExtra(CMPlayer.EXT_START_TIME, -1));

		// Back to the internal player as default, so "Play from the beginning" starts CMPlayer
		// with a start time of 0 instead of the stored 5000.
		prefs().edit().putBoolean(Setting.kSystemPlayerDefault, false).commit();
		contextMenu(activity, 0, "Play from the beginning");
		Intent again = nextPlayer(activity);
		assertEquals(clip.getPath(), again.getStringExtra(CMPlayer.EXT_FILE_PATH));
		assertEquals(0L, again.getLongExtra(CMPlayer.EXT_START_TIME, -1));

		contextMenu(activity, 0, "Delete file");
		assertFalse(clip.exists());
		// The deleted file's row disappears and b.avi moves up to position 0.
		assertEquals(Arrays.asList("b.avi | avi | 10B", "Ad"), rows(activity));

		// the ad row past the files holds no file: a long press or a tap on it opens nothing
		assertFalse(row(activity, 1).performLongClick());
		tapRow(activity, 1);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void theOptionsMenuPlaysTheLastFileOpensSettingsAndExits() throws Exception {
		File clip = file(root, "a.avi", 10);
		FileListActivity activity = startList().get();
		Menu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		// No file has been played yet, so the play-last item is left out of the menu.
		assertNull(menu.findItem(FileListActivity.MENU_ID_PLAY_LAST_FILE));
		assertNotNull(menu.findItem(FileListActivity.MENU_ID_ACTIVE));

		activity.onActivityResult(CMPlayer.REQ_CODE_PLAYER, Activity.RESULT_OK, new Intent()
				.putExtra(CMPlayer.EXT_FILE_PATH, clip.getPath()).putExtra(CMPlayer.EXT_START_TIME, 1000L)
				.putExtra(CMPlayer.EXT_TOTAL_TIME, 60000L));
		// Prepared again after the result, so the play-last item is now present and starts the
		// file from the returned 1000 ms.
		activity.onPrepareOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(FileListActivity.MENU_ID_PLAY_LAST_FILE));
		Intent last = nextPlayer(activity);
		assertEquals(clip.getPath(), last.getStringExtra(CMPlayer.EXT_FILE_PATH));
		assertEquals(1000L, last.getLongExtra(CMPlayer.EXT_START_TIME, -1));

		activity.onOptionsItemSelected(new RoboMenuItem(FileListActivity.MENU_ID_SETTING));
		// Settings is started without asking for a result, so it is read from the plain
		// started-activity queue.
		assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(FileListActivity.MENU_ID_EXIT));
		assertTrue(activity.isFinishing());
	}

	private void played(FileListActivity activity, File file, long position, long duration) {
		// Turns the mode dialog off so a tap starts the player directly.
		prefs().edit().putBoolean(Setting.kShowModeSelection, false).commit();
		for (int i = 0; i < activity.lv.getAdapter().getCount(); i++)
			if (rows(activity).get(i).startsWith(file.getName()))
				tapRow(activity, i);
		// receiveResult matches the result to the intent the list started and feeds it through the
		// list's result handling, as the platform would.
		shadowOf(activity).receiveResult(nextPlayer(activity), Activity.RESULT_OK, new Intent()
				.putExtra(CMPlayer.EXT_FILE_PATH, file.getPath()).putExtra(CMPlayer.EXT_START_TIME, position)
				.putExtra(CMPlayer.EXT_TOTAL_TIME, duration));
	}

	@Test
	public void aPlayersResultIsStoredShownAndKeptAcrossStarts() throws Exception {
		File clip = file(root, "a.avi", 10);
		File ending = file(root, "b.avi", 10);
		ActivityController<FileListActivity> first = startList();
		played(first.get(), clip, 65000L, 3725000L);
		played(first.get(), ending, 118000L, 120000L);
		// 65000 ms shows as 01:05, and 3725000 ms, which is 1 h 2 min 5 s, as 01:02:05.
		assertEquals("a.avi | avi | 10B | [01:05 / 01:02:05]", rows(first.get()).get(0));
		first.pause().stop().destroy();

		// Clearing the static map makes the next start load history from storage, so the rows
		// below prove the history persisted.
		FileListActivity.mPlayFileHashMap = null;
		FileListActivity next = startList().get();
		// b.avi returned at 118 of 120 s and is shown at 00:00, so a stop that close to the end
		// stores a restart from the beginning.
		assertEquals(Arrays.asList("a.avi | avi | 10B | [01:05 / 01:02:05]", "b.avi | avi | 10B | [00:00 / 02:00]", "Ad"),
				rows(next));
	}

	@Test
	public void clearPlayHistoryOnTheSettingsScreenEmptiesTheHistoryWhenTheListComesBack() throws Exception {
		File clip = file(root, "a.avi", 10);
		ActivityController<FileListActivity> list = startList();
		played(list.get(), clip, 65000L, 3725000L);
		assertEquals("a.avi | avi | 10B | [01:05 / 01:02:05]", rows(list.get()).get(0));
		// The list is stopped while the settings screen is open, and history is cleared when the
		// list comes back to the front.
		list.pause().stop();
		Setting screen = Robolectric.buildActivity(Setting.class).setup().get();
		((android.preference.CheckBoxPreference) screen.findPreference(Setting.kClearHistory)).setChecked(true);
		list.restart().start().resume();
		idle();
		// The cleared entry loses its bracketed position.
		assertEquals(Arrays.asList("a.avi | avi | 10B", "Ad"), rows(list.get()));
	}

	@Test
	public void eachPreferenceOfTheSettingsScreenChangesWhatTheCodeReads() throws Exception {
		// A second folder becomes the browsing root through the settings screen.
		File other = tmp.newFolder("other");
		file(other, "x.avi", 1);
		Setting screen = Robolectric.buildActivity(Setting.class).setup().get();
		((android.preference.EditTextPreference) screen.findPreference(Setting.kRoot)).setText(other.getPath());
		((android.preference.EditTextPreference) screen.findPreference(Setting.kSeekInterval)).setText("25");
		((android.preference.CheckBoxPreference) screen.findPreference(Setting.kShowFps)).setChecked(true);
		// loadPrefs copies the stored preferences into what Setting.get returns; the seek
		// interval, stored as the text "25", is read back as the number 25.
		Setting.loadPrefs(screen);
		assertEquals(25, Setting.get(Setting.kSeekInterval, Setting.defaultSeekInterval));
		assertTrue(Setting.get(Setting.kShowFps, Setting.defaultShowFps));
		// The list starts at the new root and shows x.avi.
		assertEquals(Arrays.asList("x.avi | avi | 1B", "Ad"), rows(startList().get()));

		// the screen opens again on what the code has read
		Setting again = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("25", ((android.preference.EditTextPreference) again.findPreference(Setting.kSeekInterval)).getText());
	}
}
