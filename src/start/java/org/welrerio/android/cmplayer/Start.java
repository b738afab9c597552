/*
 * Runs the file list screen under Robolectric as a single test, with the root folder preference
 * set to the folder named by the root system property, and prints a text dump of what it shows.
 * screen builds the dump by walking the view tree. It finds the first ListView, renders every
 * adapter row and collects the visible, non-empty TextView texts, then adds each dialog still
 * showing. screen and texts are public static so the app tests can reuse them to read rows and
 * dialogs.
 */
package org.welrerio.android.cmplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs FileListActivity under Robolectric as Android would, with its root folder set
 * (as the settings screen sets it) to the folder given as -Droot=DIR, and prints what the screen
 * shows. Run it with: bash start DIR
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String root = System.getProperty("root");
		if (root == null)
			throw new IllegalArgumentException("name the root folder: bash start DIR");
		DeviceMedia.install();
		// Points activation requests at the server RegistrationServer.start launches, using the
		// URL it returns.
		org.welrerio.android.register.Register.URL_GET_REGITER_CODE = RegistrationServer.start();
		// commit writes synchronously, so the root path is stored before the next line builds the
		// activity; the path is made absolute first.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString(Setting.kRoot, new java.io.File(root).getAbsolutePath()).commit();
		Activity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		// Runs the work posted to the main looper during setup, so the dump shows the screen after
		// it has settled.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(screen(activity));
	}

	/** The title, each list row's texts, and each dialog that shows. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder("Title: " + activity.getTitle() + "\n");
		// Searched from the decor view, so the list is found wherever the layout places it.
		ListView list = findList(activity.getWindow().getDecorView());
		if (list != null) {
			Adapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++)
				sb.append("Row: ").append(String.join(" | ", texts(adapter.getView(i, null, list)))).append("\n");
		}
		// The shown-dialogs list also keeps dialogs that have since closed, so only those still
		// showing are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				sb.append("Dialog: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView()))).append("\n");
		return sb.toString();
	}

	private static ListView findList(View view) {
		// Depth-first, in child order; the first ListView reached is returned and the rest are
		// ignored.
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The non-empty texts of the visible text views in a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> result = new ArrayList<String>();
		collect(view, result);
		return result;
	}

	private static void collect(View view, List<String> result) {
		// A view that is INVISIBLE or GONE hides its whole subtree, so none of its children's
		// texts are collected.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons are TextViews too, so dialog buttons' labels appear among the texts; text is
		// trimmed before it is added.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			result.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), result);
	}
}
