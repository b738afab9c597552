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
		setStatic(PrefsManager.class, "instance", null);
		setStatic(FileListActivity.class, "userChecked", false);
		setStatic(FileListActivity.class, "registered", false);
		FileListActivity.mKey = null;
		FileListActivity.mPlayFileHashMap = null;
		// the app's AsyncTasks run at once, so the list's ad row is there when a test reads it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		root = tmp.newFolder("root");
		prefs().edit().putString(Setting.kRoot, root.getPath()).commit();
	}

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

	protected ActivityController<FileListActivity> startList() {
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

	protected File file(File dir, String name, int size) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}
}
