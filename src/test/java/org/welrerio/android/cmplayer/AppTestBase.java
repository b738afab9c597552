/*
 * A base for the app tests. Before each test it resets the static state a new process wouldn't
 * have, using reflection for private fields and direct writes for visible ones. It also makes
 * AsyncTasks run inline and points the root folder preference at a fresh temporary folder. Helpers
 * then start the file list, drain the main looper, read rows and views, finish animations, and
 * write zero-filled or header-only AVI files for the player to open. The tests here set
 * preferences and files before calling startList.
 */
package org.welrerio.android.cmplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dallevel.rockplayer.android.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each test starts as a fresh process would: the app's static state is cleared, and the root
 * folder setting points at a folder of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected Application app;
	protected File root;

	@Before
	public void freshProcess() throws Exception {
		// Clearing the singleton makes the next PrefsManager.getInstance build one for this test's
		// application.
		setStatic(PrefsManager.class, "instance", null);
		setStatic(FileListActivity.class, "userChecked", false);
		setStatic(FileListActivity.class, "registered", false);
		FileListActivity.mKey = null;
		FileListActivity.mPlayFileHashMap = null;
		// the app's AsyncTasks run at once, so the list's ad row is there when a test reads it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DeviceMedia.install();
		app = RuntimeEnvironment.getApplication();
		root = tmp.newFolder("root");
		// commit stores the root synchronously before any activity reads it.
		prefs().edit().putString(Setting.kRoot, root.getPath()).commit();
	}

	/**
	 * Reaches private static fields; value null works only for object fields, and primitives need
	 * a boxed value such as false.
	 */
	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected static int image(android.widget.ImageView view) {
		// The resource id the drawable was created from, so tests can compare it with an
		// R.drawable constant.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Runs a view's animation to its end, as drawing its frames does. */
	protected static void endAnimation(android.view.View view) {
		android.view.animation.Animation animation = view.getAnimation();
		if (animation == null)
			return; // already drawn to its end
		long now = android.os.SystemClock.uptimeMillis();
		// The first call fixes the start time at now. The second, one millisecond past the
		// duration, reports the animation ended and fires its end callback. idle then runs
		// whatever that callback posted.
		animation.getTransformation(now, new android.view.animation.Transformation());
		animation.getTransformation(now + animation.getDuration() + 1, new android.view.animation.Transformation());
		idle();
	}

	protected ActivityController<FileListActivity> startList() {
		// setup takes the activity through create, start and resume; idle then runs the work those
		// steps posted.
		ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class).setup();
		idle();
		return controller;
	}

	/** Each list row's texts, joined with " | ". */
	protected static List<String> rows(FileListActivity activity) {
		List<String> rows = new ArrayList<String>();
		android.widget.ListAdapter adapter = activity.lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(String.join(" | ", Start.texts(adapter.getView(i, null, activity.lv))));
		return rows;
	}

	/**
	 * Writes the headers of an AVI file: a video stream, then an audio stream (stereo, 16 bits)
	 * for each rate given.
	 */
	protected static File avi(File dir, String name, int usPerFrame, int frames, int width, int height,
			int... audioRates) throws IOException {
		ByteBuffer hdrl = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		// The main AVI header body is 56 bytes, in the standard field order: microseconds per
		// frame, max bytes per second, padding, flags, total frames, initial frames, the stream
		// count (one video plus each audio), buffer size, width, height, and 16 reserved bytes.
		// For example, 40000 us per frame and 3000 frames make 25 fps and 120 s.
		hdrl.put("hdrl".getBytes()).put("avih".getBytes()).putInt(56).putInt(usPerFrame).putInt(0).putInt(0)
				.putInt(0).putInt(frames).putInt(0).putInt(1 + audioRates.length).putInt(0).putInt(width)
				.putInt(height).put(new byte[16]);
		// 116 bytes: the "strl" tag (4), the strh chunk header and body (8 + 56), and the strf
		// header and body (8 + 40).
		hdrl.put("LIST".getBytes()).putInt(4 + 8 + 56 + 8 + 40).put("strl".getBytes());
		// The two four-character codes take 8 of the 56 bytes, and zeros fill the other 48.
		hdrl.put("strh".getBytes()).putInt(56).put("vidsXVID".getBytes()).put(new byte[48]);
		// The 40-byte bitmap header: its own size, width, height, then 28 zero bytes for planes,
		// bit count, compression and the rest.
		hdrl.put("strf".getBytes()).putInt(40).putInt(40).putInt(width).putInt(height).put(new byte[28]);
		for (int rate : audioRates) {
			// The same layout as the video list, except the format body is 16 bytes: 4 + 8 + 56 +
			// 8 + 16 = 92.
			hdrl.put("LIST".getBytes()).putInt(4 + 8 + 56 + 8 + 16).put("strl".getBytes());
			hdrl.put("strh".getBytes()).putInt(56).put("auds".getBytes()).put(new byte[52]);
			// A 16-byte PCM format: tag 1, 2 channels, the sample rate, bytes per second of rate *
			// 4 (2 channels × 2 bytes), block align 4, and 16 bits; for example, 44100 Hz gives
			// 176400.
			hdrl.put("strf".getBytes()).putInt(16).putShort((short) 1).putShort((short) 2).putInt(rate)
					.putInt(rate * 4).putShort((short) 4).putShort((short) 16);
		}
		// The extra 32 bytes are the RIFF header (12), the hdrl LIST header (8) and the empty movi
		// list (12).
		ByteBuffer riff = ByteBuffer.allocate(hdrl.position() + 32).order(ByteOrder.LITTLE_ENDIAN);
		// A RIFF size excludes its own 8-byte header: "AVI " (4), the hdrl LIST header (8), the
		// hdrl body, and the movi list (12).
		riff.put("RIFF".getBytes()).putInt(4 + 8 + hdrl.position() + 12).put("AVI ".getBytes());
		riff.put("LIST".getBytes()).putInt(hdrl.position()).put(hdrl.array(), 0, hdrl.position());
		// The movi list holds only its tag, so the file has headers and no frame data.
		riff.put("LIST".getBytes()).putInt(4).put("movi".getBytes());
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(riff.array(), 0, riff.position());
		out.close();
		return f;
	}

	/**
	 * Writes size zero bytes, enough to give a row a size, but with no valid media headers.
	 */
	protected File file(File dir, String name, int size) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}
}
