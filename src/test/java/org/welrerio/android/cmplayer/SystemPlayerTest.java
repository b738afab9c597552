/*
 * Plays videos in SystemPlayer, the mode built on Android's MediaPlayer, with Robolectric's
 * MediaPlayer shadow and the main looper's clock driving playback. The AVI files come from
 * avi(folder, name, microseconds per frame, frames, width, height), so 40000 and 1500 give a 60 s
 * clip. play() opens the player the way a user does, from the list through the mode dialog, builds
 * the activity from the intent the list started, and creates its surface. back() returns the
 * player's result to the list, so later rows and starts see the stored position. The list, the
 * started intent and the controller are kept in fields for these helpers and for closePlayer.
 */
package org.welrerio.android.cmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.dallevel.rockplayer.android.unified.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SystemPlayerTest extends AppTestBase {

	private FileListActivity list;
	private Intent started;
	private ActivityController<SystemPlayer> controller;

	@After
	public void closePlayer() {
		// null after a test has already destroyed its own player.
		if (controller != null)
			controller.destroy();
	}

	/** Taps the file, picks system mode in the mode dialog, and starts the player on its surface. */
	private SystemPlayer play(File video) {
		list = startList().get();
		shadowOf(list.lv).performItemClick(0);
		idle();
		// The positive button picks the system player; the neutral one picks the internal player.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(SystemPlayer.class.getName(), started.getComponent().getClassName());
		// Built from a copy of the intent the list started, so the player sees the same extras a
		// real start would pass.
		controller = Robolectric.buildActivity(SystemPlayer.class, new Intent(started)).setup();
		SystemPlayer player = controller.get();
		// the window system creates the player's surface
		SurfaceView surface = player.findViewById(R.id.SurfaceView01);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric creates no surfaces, so the surface callbacks are called by hand.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		idle();
		return player;
	}

	private static void tick(SystemPlayer player) {
		((Runnable) ReflectionHelpers.getField(player, "Timer_Tick")).run();
	}

	private static void advance(long ms) {
		// Moves the main looper's clock forward and runs what falls due; a playing MediaPlayer
		// shadow's position moves with it.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void back(SystemPlayer player) {
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// Hands the player's result to the list as the platform would, so the list stores the
		// returned position.
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(player).getResultIntent());
	}

	@Test
	public void playsFromTheStoredPositionAndBackReturnsThePosition() throws Exception {
		// 3000 frames of 40 ms make 120 s.
		File video = avi(root, "clip.avi", 40000, 3000, 320, 240);
		SystemPlayer player = play(video);
		assertTrue(player.mSysMp.isPlaying());
		advance(30000);
		back(player);
		controller.destroy();

		// The second start receives the 30000 ms returned by the first.
		player = play(video);
		assertEquals(30000L, started.getLongExtra("EXT_START_TIME", -1));
		advance(5000);
		tick(player);
		// 30 s stored plus 5 s played gives 00:35 of the 120 s shown as 02:00.
		assertEquals("00:35", text(player, R.id.tvCurrTime));
		assertEquals("02:00", text(player, R.id.tvDTime));
		back(player);
		assertTrue(rows(list).get(0).endsWith("[00:35 / 02:00]"));
	}

	@Test
	public void playPausesSeeksClampedAndByTheSeekBar() throws Exception {
		prefs().edit().putString(Setting.kSeekInterval, "20").commit();
		// Set to another value first, so the assert below shows that the player copies the "20"
		// preference into this static at start.
		CMPlayer.SEEK_INTERVAL_MIN = 84;
		SystemPlayer player = play(avi(root, "clip.avi", 40000, 1500, 320, 240)); // 60 s
		// The first click pauses, and the button then shows the play icon.
		player.btnPlay.performClick();
		assertEquals(R.drawable.video_player_control_play_h, image(player.btnPlay));
		assertEquals(20, CMPlayer.SEEK_INTERVAL_MIN);
		// Four 20 s seeks from 0 would reach 80 s, but the position is clamped to the 60000 ms
		// duration; four back seeks from there reach -20 s, clamped to 0.
		for (int i = 0; i < 4; i++) {
			player.btnSeek.performClick();
			idle();
		}
		assertEquals(60000, player.mSysMp.getCurrentPosition());
		for (int i = 0; i < 4; i++) {
			player.btnSeekBack.performClick();
			idle();
		}
		assertEquals(0, player.mSysMp.getCurrentPosition());

		SeekBar.OnSeekBarChangeListener bar = shadowOf(player.playerSeekBar).getOnSeekBarChangeListener();
		bar.onStartTrackingTouch(player.playerSeekBar);
		player.playerSeekBar.setProgress(0);
		// The bar's maximum is the duration in seconds, so progress 42 means 00:42.
		player.playerSeekBar.setMax(60);
		player.playerSeekBar.setProgress(42);
		assertEquals("00:42", text(player, R.id.tvMidCurrentTime));
		// The seek happens only when tracking stops, at 42 × 1000 ms.
		bar.onStopTrackingTouch(player.playerSeekBar);
		idle();
		assertEquals(42000, player.mSysMp.getCurrentPosition());

		player.btnPlay.performClick();
		assertEquals(R.drawable.video_player_control_pause_h, image(player.btnPlay));
		advance(2000);
		// Resumed at 42000 ms, two seconds of clock bring it to 44000.
		assertEquals(44000, player.mSysMp.getCurrentPosition());
	}

	@Test
	public void displayModesCycleOnceThePictureSizeIsKnown() throws Exception {
		// 250 frames make 10 s at 160x90; the size reaches the player only after it is prepared.
		SystemPlayer player = play(avi(root, "clip.avi", 40000, 250, 160, 90));
		View surface = player.findViewById(R.id.SurfaceView01);
		assertEquals(R.drawable.video_player_ratio_keepaspect, image(player.btnFullScreen));
		player.btnFullScreen.performClick();
		assertEquals(R.drawable.video_player_ratio_overlookaspect, image(player.btnFullScreen));
		player.btnFullScreen.performClick();
		// After keep-aspect and stretched comes the normal mode, in which the surface takes the
		// picture's own 160x90.
		assertEquals(R.drawable.video_player_ratio_normal, image(player.btnFullScreen));
		assertEquals(160, surface.getLayoutParams().width);
		assertEquals(90, surface.getLayoutParams().height);
	}

	@Test
	public void subtitlesAndTheTimeAndBatteryLineShow() throws Exception {
		File video = avi(root, "film.avi", 40000, 1500, 320, 240);
		FileOutputStream srt = new FileOutputStream(new File(root, "film.srt"));
		// A .srt with the video's base name is picked up; its one cue runs from 1 s to 4 s.
		srt.write("1\n00:00:01,000 --> 00:00:04,000\nHello\n\n".getBytes("UTF-8"));
		srt.close();
		SystemPlayer player = play(video);
		advance(1000);
		// At 1 s the tick shows the cue.
		tick(player);
		assertEquals("Hello", text(player, R.id.tvSubtitle).trim());
		// A sticky battery broadcast with level 50, delivered by idle, ends the message line with
		// the battery level.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
		idle();
		tick(player);
		assertTrue(text(player, R.id.tvMessage).endsWith("Battery: 50%"));
	}

	@Test
	public void theControlsToggleOnATapAndHideByThemselves() throws Exception {
		SystemPlayer player = play(avi(root, "clip.avi", 40000, 1500, 320, 240));
		View panel = player.findViewById(R.id.LLControllerPanel);
		player.findViewById(R.id.FLMain).performClick();
		// The panel starts out visible, so the first tap hides it; endAnimation finishes the hide
		// animation so the visibility settles.
		endAnimation(panel);
		assertEquals(View.GONE, panel.getVisibility());
		player.findViewById(R.id.FLMain).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		Thread.sleep(8500); // the panel hides itself 8 s after the player starts
		idle();
		endAnimation(panel);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void stoppingReturnsThePositionAndAFileTheDeviceCannotPlayGivesTheToast() throws Exception {
		// 100 bytes with no AVI header, which the device media code treats as a file it cannot
		// play.
		File broken = file(root, "b.avi", 100);
		SystemPlayer player = play(avi(root, "a.avi", 40000, 1500, 320, 240));
		advance(3000);
		// Stopping the activity finishes the player and returns the 3 s position, shown against
		// the 60 s duration.
		controller.pause().stop();
		assertTrue(player.isFinishing());
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(player).getResultIntent());
		assertTrue(rows(list).get(0).endsWith("[00:03 / 01:00]"));

		prefs().edit().putBoolean(Setting.kShowModeSelection, false).putBoolean(Setting.kSystemPlayerDefault, true).commit();
		while (shadowOf(list).getNextStartedActivity() != null)
			; // the players started before
		// Row 1 is b.avi; with system mode as default and no mode dialog, the tap checks the file
		// and shows a toast instead of starting a player.
		shadowOf(list.lv).performItemClick(1);
		assertEquals("This file is not supported by the system player", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aTickAtTheEndOrAMissingFileLeavesThePlayerWithoutACrash() throws Exception {
		// 25 frames of 40 ms make 1 s.
		SystemPlayer player = play(avi(root, "clip.avi", 40000, 25, 320, 240)); // 1 s
		// as on a device, a released player throws
		shadowOf(player.mSysMp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000)); // the tick comes before the end is reported
		// The tick comes at the end while the shadow emulates invalid-state errors, and it must
		// not throw.
		tick(player);
		back(player);
		controller.pause().stop().destroy();

		// An intent with no file path makes the player finish during create.
		controller = Robolectric.buildActivity(SystemPlayer.class, new Intent(app, SystemPlayer.class)).create();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		// Cleared so closePlayer does not destroy this controller a second time.
		controller = null;
	}
}
