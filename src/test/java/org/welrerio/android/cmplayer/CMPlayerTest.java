/*
 * Drives the player screen end to end. play writes nothing itself; it taps the file's row in the
 * list and builds the player from the intent the list started for a result, so the player runs as
 * launched from the list. tick runs one pass of the player's timer task on the test thread, so
 * time, subtitle and fps labels update exactly when a test asks. Results return by handing the
 * player's result intent to the list with receiveResult, after which the row shows position and
 * duration. closePlayer destroys whatever controller the test left in the field.
 */
package org.welrerio.android.cmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.admob.android.ads.AdView;
import com.dallevel.rockplayer.android.StreamSelectDialog;
import com.dallevel.rockplayer.android.unified.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CMPlayerTest extends AppTestBase {

	private FileListActivity list;
	private Intent started;
	/**
	 * Set by play or directly by a test, and destroyed after each test.
	 */
	private ActivityController<CMPlayer> controller;

	@After
	public void closePlayer() {
		if (controller != null)
			controller.destroy();
	}

	/** Taps the file in the list (internal player by default) and starts the player it asks for. */
	private ActivityController<CMPlayer> play(File video) {
		// With mode selection off, a tap starts the player without asking which player to use.
		prefs().edit().putBoolean(Setting.kShowModeSelection, false).commit();
		list = startList().get();
		for (int i = 0; i < list.lv.getAdapter().getCount(); i++)
			if (rows(list).get(i).startsWith(video.getName()))
				shadowOf(list.lv).performItemClick(i);
		// The list started the player for a result; the intent is kept so back can hand the result
		// to that same request.
		started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(CMPlayer.class.getName(), started.getComponent().getClassName());
		// A copy of the intent, so the built player receives the same extras the list sent.
		controller = Robolectric.buildActivity(CMPlayer.class, new Intent(started)).setup();
		idle();
		return controller;
	}

	/** One tick of the player's once-a-second timer. */
	private static void tick(CMPlayer player) {
		// TimerTaskListener is an inner class, so it is created on this player and run directly
		// instead of waiting a second.
		player.new TimerTaskListener().run();
	}

	@Test
	public void playsATappedFileAndBackReturnsThePositionToTheList() throws Exception {
		File video = avi(root, "clip.avi", 40000, 3000, 320, 240); // 2 minutes at 25 fps
		CMPlayer player = play(video).get();
		// While playing, the button shows the pause icon; the click below pauses before seeking.
		assertEquals(R.drawable.video_player_control_pause_h, image(player.btnPlay));
		player.btnPlay.performClick();
		player.playerSeek(61000);
		tick(player);
		// The duration is 3000 frames × 40 ms = 120 s, shown as 02:00; 61000 ms shows as 01:01.
		assertEquals("02:00", text(player, R.id.tvDTime));
		assertEquals("01:01", text(player, R.id.tvCurrTime));

		back(player);
		// After back, the row gains "[position / duration]" from the returned result.
		assertEquals("clip.avi | avi | " + FileListActivity.formatSize(video.length()) + "B | [01:01 / 02:00]",
				rows(list).get(0));
	}

	/** Presses back and hands the player's result to the list, as Android does. */
	private void back(Activity player) {
		// Back finishes the player with RESULT_OK, and its result intent goes to the list as
		// Android would deliver it.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(player).getResultIntent());
	}

	@Test
	public void playPausesAndSeeksByTheIntervalClampedAndByTheSeekBar() throws Exception {
		prefs().edit().putString(Setting.kSeekInterval, "30").commit();
		CMPlayer player = play(avi(root, "clip.avi", 40000, 1500, 320, 240)).get(); // 60 s
		// The seek interval static takes the 30 set in preferences.
		assertEquals(30, CMPlayer.SEEK_INTERVAL_MIN);
		player.btnPlay.performClick();
		assertEquals(R.drawable.video_player_control_play_h, image(player.btnPlay));
		tick(player);
		String paused = text(player, R.id.tvCurrTime);
		// Waits over a second; a paused player must not move, so the second tick shows the same
		// time.
		Thread.sleep(1100);
		tick(player);
		assertEquals(paused, text(player, R.id.tvCurrTime));

		// The seek bar counts seconds, so one forward seek of 30 s gives progress 30.
		player.btnSeek.performClick();
		tick(player);
		assertEquals(30, player.playerSeekBar.getProgress());
		// Two more seeks would reach 90 s, but the 60 s clip clamps them to 60.
		player.btnSeek.performClick();
		player.btnSeek.performClick();
		tick(player);
		assertEquals(60, player.playerSeekBar.getProgress());
		// Three back seeks of 30 s from 60 s would be −30 s, and clamp at 00:00.
		for (int i = 0; i < 3; i++)
			player.btnSeekBack.performClick();
		tick(player);
		assertEquals("00:00", text(player, R.id.tvCurrTime));

		SeekBar.OnSeekBarChangeListener bar = shadowOf(player.playerSeekBar).getOnSeekBarChangeListener();
		// Dragging shows the middle panel, which follows the bar as 00:42; letting go seeks there
		// and hides the panel again.
		bar.onStartTrackingTouch(player.playerSeekBar);
		assertEquals(View.VISIBLE, player.findViewById(R.id.llMid).getVisibility());
		player.playerSeekBar.setProgress(42);
		assertEquals("00:42", text(player, R.id.tvMidCurrentTime));
		bar.onStopTrackingTouch(player.playerSeekBar);
		tick(player);
		assertEquals("00:42", text(player, R.id.tvCurrTime));
		assertEquals(View.GONE, player.findViewById(R.id.llMid).getVisibility());

		player.btnPlay.performClick();
		Thread.sleep(1100);
		tick(player);
		// After a second of play from 42 s, progress must have passed 43.
		assertTrue(player.playerSeekBar.getProgress() >= 43);
	}

	@Test
	public void theDisplayModeButtonCyclesAndTheInfoPanelAndFpsLineShow() throws Exception {
		prefs().edit().putBoolean(Setting.kShowFps, true).commit();
		CMPlayer player = play(avi(root, "clip.avi", 40000, 250, 160, 90)).get();
		View surface = player.findViewById(R.id.swPlay);
		int displayWidth = player.getWindowManager().getDefaultDisplay().getWidth();
		int displayHeight = player.getWindowManager().getDefaultDisplay().getHeight();
		assertEquals(R.drawable.video_player_ratio_keepaspect, image(player.btnFullScreen));
		// Keep-aspect scales 160×90 to the surface. Cross-multiplied sizes may differ by at most
		// 160, one pixel of height; for example, 800×450 gives 160 × 450 = 90 × 800.
		assertEquals(160 * surface.getLayoutParams().height, 90 * surface.getLayoutParams().width, 160);
		player.btnFullScreen.performClick();
		assertEquals(R.drawable.video_player_ratio_overlookaspect, image(player.btnFullScreen));
		// The next mode ignores aspect and fills the display; the one after that shows the native
		// 160×90.
		assertEquals(displayWidth, surface.getLayoutParams().width);
		assertEquals(displayHeight, surface.getLayoutParams().height);
		player.btnFullScreen.performClick();
		assertEquals(R.drawable.video_player_ratio_normal, image(player.btnFullScreen));
		assertEquals(160, surface.getLayoutParams().width);
		assertEquals(90, surface.getLayoutParams().height);

		player.btnInfo.performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.llInfoPanel).getVisibility());
		// 40000 us per frame gives 25.00 fps.
		assertTrue(text(player, R.id.tvInfo).contains("160x90, 25.00 fps"));
		player.btnInfo.performClick();
		assertEquals(View.GONE, player.findViewById(R.id.llInfoPanel).getVisibility());

		tick(player);
		assertEquals("FPS:25.0[vda:0], Average FPS:25", text(player, R.id.tvFps));
	}

	@Test
	public void subtitlesBesideTheVideoShowWithTheSizeColourAndEncodingSettings() throws Exception {
		File video = avi(root, "film.avi", 40000, 1500, 320, 240);
		FileOutputStream srt = new FileOutputStream(new File(root, "film.srt"));
		// CRLF line ends and a {\an8} tag, with one cue from 10 s to 12.5 s.
		srt.write("1\r\n00:00:10,000 --> 00:00:12,500\r\n\u4f60\u597d {\\an8}world\r\n\r\n".getBytes("UTF-8"));
		srt.close();
		// Keys come from string resources, and values are stored as text; "#FFFF00" equals
		// Color.YELLOW.
		prefs().edit().putString(app.getString(R.string.setting_key_subtitle_textsize), "30")
				.putString(app.getString(R.string.setting_key_fontcolor_test), "#FFFF00").commit();
		CMPlayer player = play(video).get();
		android.widget.TextView subtitle = player.findViewById(R.id.tvSubtitle);
		assertEquals(View.VISIBLE, subtitle.getVisibility());
		assertEquals(30f, subtitle.getTextSize(), 0.01f);
		assertEquals(Color.YELLOW, subtitle.getCurrentTextColor());

		player.btnPlay.performClick();
		player.playerSeek(11000);
		tick(player);
		// At 11 s the cue shows with its tag removed; at 20 s, past its end, the text is empty,
		// not removed.
		assertEquals("\u4f60\u597d world", subtitle.getText().toString().trim());
		player.playerSeek(20000);
		tick(player);
		assertEquals("", subtitle.getText().toString());
	}

	@Test
	public void theTimeAndBatteryLineShowsAndATapHidesAndShowsTheControls() throws Exception {
		CMPlayer player = play(avi(root, "clip.avi", 40000, 250, 320, 240)).get();
		// A sticky broadcast with level 77 is what the message line's Battery part shows.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 77));
		idle();
		tick(player);
		assertTrue(text(player, R.id.tvMessage).matches("Time: \\d\\d:\\d\\d:\\d\\d    Battery: 77%"));

		// Hiding runs an animation; the panels are GONE only once it ends, while showing again
		// takes effect at once.
		player.findViewById(R.id.FLMain).performClick();
		endAnimation(player.mPlayContollerPanel);
		assertEquals(View.GONE, player.mPlayContollerPanel.getVisibility());
		assertEquals(View.GONE, player.mTopMessagePanel.getVisibility());
		player.findViewById(R.id.FLMain).performClick();
		assertEquals(View.VISIBLE, player.mPlayContollerPanel.getVisibility());
		assertEquals(View.VISIBLE, player.mTopMessagePanel.getVisibility());
	}

	@Test
	public void aFileWithTwoAudioStreamsAsksWhichOneAndTheDecoderPlaysTheChoice() throws Exception {
		// Two audio rates make two audio streams, so the player asks which one to use before
		// playing.
		CMPlayer player = play(avi(root, "dual.avi", 40000, 250, 320, 240, 44100, 22050)).get();
		StreamSelectDialog dialog = (StreamSelectDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		RadioGroup group = dialog.findViewById(R.id.StreamSelectAudioGroup);
		assertEquals(2, group.getChildCount());
		for (int i = 0; i < group.getChildCount(); i++)
			if (((RadioButton) group.getChildAt(i)).getText().toString().contains("22050 Hz"))
				((RadioButton) group.getChildAt(i)).performClick();
		dialog.findViewById(R.id.StreamSelectOk).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNotNull(player.mAudio);
		// The decoder's audio track takes the chosen stream's rate, 22050 rather than 44100.
		assertEquals(22050, player.mAudio.getSampleRate());
		assertEquals(R.drawable.video_player_control_pause_h, image(player.btnPlay));
	}

	@Test
	public void backOnTheStreamDialogPlaysOnceFromTheStoredPosition() throws Exception {
		File video = avi(root, "dual.avi", 40000, 1500, 320, 240, 44100, 22050); // 60 s
		// Started directly with a 30000 ms start time, not through the list, so list and started
		// stay unset.
		controller = Robolectric.buildActivity(CMPlayer.class, new Intent(app, CMPlayer.class)
				.putExtra(CMPlayer.EXT_FILE_PATH, video.getPath()).putExtra(CMPlayer.EXT_START_TIME, 30000L)).setup();
		CMPlayer player = controller.get();
		// Back on the stream dialog plays from the stored 30 s, shown as 00:30.
		ShadowDialog.getLatestDialog().onBackPressed();
		idle();
		assertEquals(R.drawable.video_player_control_pause_h, image(player.btnPlay));
		tick(player);
		assertEquals("00:30", text(player, R.id.tvCurrTime));
	}

	@Test
	public void volumeKeysChangeTheMusicVolume() throws Exception {
		CMPlayer player = play(avi(root, "clip.avi", 40000, 250, 320, 240, 44100)).get();
		assertEquals(44100, player.mAudio.getSampleRate());
		AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Each volume key is consumed, onKeyDown returning true, and moves the music stream one
		// step.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void whileUnregisteredTheAdAndLogoShowAndStoppingReturnsThePosition() throws Exception {
		File video = avi(root, "clip.avi", 40000, 2500, 320, 240);
		ActivityController<CMPlayer> controller = play(video);
		CMPlayer player = controller.get();
		// While unregistered, an ad view is the control panel's last child, and a 48-pixel-wide
		// logo with a background is the main frame's last child.
		View last = player.mPlayContollerPanel.getChildAt(player.mPlayContollerPanel.getChildCount() - 1);
		assertTrue(last instanceof AdView);
		android.view.ViewGroup main = player.findViewById(R.id.FLMain);
		ImageView logo = (ImageView) main.getChildAt(main.getChildCount() - 1);
		assertEquals(48, logo.getLayoutParams().width);
		assertNotNull(logo.getBackground());

		player.btnPlay.performClick();
		// The clip is 2500 frames × 40 ms = 100 s; stopping at 70 s finishes the player, and the
		// returned result puts [01:10 / 01:40] on the row.
		player.playerSeek(70000);
		controller.pause().stop();
		assertTrue(player.isFinishing());
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(player).getResultIntent());
		assertTrue(rows(list).get(0).endsWith("[01:10 / 01:40]"));
	}

	@Test
	public void aFileThatCannotBeOpenedGivesTheToastAndClosesThePlayer() throws Exception {
		// 100 zero bytes aren't a readable AVI, so opening fails, the toast names the path, and
		// the player finishes.
		File broken = file(root, "broken.avi", 100);
		CMPlayer player = play(broken).get();
		assertEquals("can't open " + broken.getPath() + " to play", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}
}
