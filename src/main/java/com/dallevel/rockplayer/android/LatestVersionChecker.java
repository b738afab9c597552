/*
 * Runs an update check. startCheck marks a check as running, records the check time, shows a
 * cancellable progress dialog and hands that dialog to a background task. The task calls
 * showLatestDialog with the parsed server record, which then shows a toast or a dialog with
 * release notes and an upgrade button. The static checkInProgress flag is shared with the task,
 * and clearing it through resetChecking drops a pending result.
 */
package com.dallevel.rockplayer.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.model.RecordInfo;

import com.dallevel.rockplayer.android.unified.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestVersionChecker {

	/**
	 * Static, so a reset from anywhere suppresses the result of whichever check is running.
	 */
	static boolean checkInProgress = false;

	private Activity activity;
	Context appContext;

	/**
	 * Maps native library suffixes to the CPU names used in download URLs.
	 */
	private static final HashMap cpuNameMap = new HashMap();
	static {
		cpuNameMap.put("_6", "ARMv6");
		cpuNameMap.put("_6v", "ARMv6vfp");
		cpuNameMap.put("_7v", "ARMv7vfp");
		cpuNameMap.put("_7v3d16", "ARMv7vfpv3d16");
		cpuNameMap.put("_7n", "ARMv7neon");
	}

	public LatestVersionChecker(Activity activity) {
		this(activity, true);
	}

	private boolean alwaysShowResult = true;

	/**
	 * Set by the back-key listener; the task then skips dismissing the progress dialog.
	 */
	boolean userCancelled = false;

	public LatestVersionChecker(Activity activity, boolean showStatus) {
		this.activity = activity;
		appContext = this.activity.getApplicationContext();
		this.alwaysShowResult = showStatus;
	}

	final void showLatestDialog(RecordInfo info, boolean isNewer) {
		if (info == null)
			return;
		// Stored for getDownloadUrl, which returns null until a record has arrived.
		latestInfo = info;

		Resources res = appContext.getResources();
		// if current is latest version and alwaysShowResult is false, only
		// show a toast. Otherwise, show the dialog
		if (!isNewer && !alwaysShowResult) {
			Toast.makeText(appContext, res.getString(R.string.using_latest),
					Toast.LENGTH_SHORT).show();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(res.getString(R.string.latest_title));
		View v = View.inflate(appContext, R.layout.latest_news, null);
		builder.setView(v);
		v.setBackgroundColor(Color.BLACK);

		TextView tv = (TextView) v.findViewById(R.id.LatestVersionView);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(info.getTitle());

		tv = (TextView) v.findViewById(R.id.LatestSummeryView);
		if (isNewer) {
			tv.setText(res.getString(R.string.latest_is_newer));

			tv = (TextView) v.findViewById(R.id.LatestReleaseNotesView);
			tv.setText(Html.fromHtml(info.getDescription()));
		} else {
			tv.setText(res.getString(R.string.using_latest));

			tv = (TextView) v.findViewById(R.id.LatestReleaseNotesView);
			tv.setText("...");
		}

		// optString yields an empty string when the server omits message, so the message view is
		// then left untouched.
		if (info.getCategory() != null && info.getCategory().length() > 0) {
			tv = (TextView) v.findViewById(R.id.LatestMessageView);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(Html.fromHtml(info.getCategory()));
		}
		builder.setNeutralButton("OK", null);
		if (isNewer) {
			builder.setPositiveButton("Upgrade",
					new OpenUrlOnClickListener(this));
		}
		// If the check was reset in the meantime, the dialog is built but never shown; a show
		// failure is only logged.
		if (checkInProgress) {
			try {
				builder.show();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * RecordInfo fields are reused: position holds versionCode, title versionString, author
	 * packageUrl, description releaseNotes and category message; a missing required key throws
	 * JSONException.
	 */
	private static final RecordInfo parseVersionInfoInternal(String infoJsonStr)
			throws JSONException {
		RecordInfo info = new RecordInfo();

		JSONObject jsonObj = new JSONObject(infoJsonStr);
		info.setPosition(jsonObj.getInt("versionCode"));
		info.setTitle(jsonObj.getString("versionString"));
		info.setAuthor(jsonObj.getString("packageUrl"));
		info.setDescription(jsonObj.getString("releaseNotes"));
		info.setCategory(jsonObj.optString("message"));

		return info;
	}

	static RecordInfo parseVersionInfo(String infoJsonStr) throws JSONException {
		return parseVersionInfoInternal(infoJsonStr);
	}

	private RecordInfo latestInfo = null;

	/**
	 * With includeLibInfo, the word universal in the package URL is replaced by the CPU name for
	 * the detected suffix, so suffix _7n puts ARMv7neon in its place; an unknown or null suffix
	 * leaves the URL unchanged.
	 */
	private String getDownloadUrl(boolean includeLibInfo) {
		if (latestInfo == null)
			return null;
		String ret = latestInfo.getAuthor();
		if (includeLibInfo) {
			String suffix = NativeLibHelper.getLibSuffix(0);
			if (suffix != null) {
				String name = (String) cpuNameMap.get(suffix);
				if (name != null) {
					ret = ret.replace("universal", name);
				}
			}
		}
		return ret;
	}

	public static void resetChecking() {
		checkInProgress = false;
	}

	/**
	 * Runs on the UI thread because it shows a dialog and starts an AsyncTask; the flag is set
	 * first so the task's result is accepted.
	 */
	public void startCheck() {
		checkInProgress = true;
		Setting.setSetting(Setting.lastUpdateCheckKey,
				Long.valueOf(System.currentTimeMillis()));

		Resources resources = appContext.getResources();
		ProgressDialog dialog = ProgressDialog.show(activity, resources
				.getString(R.string.checking_latest_title), resources
				.getString(R.string.checking_latest_message), true);
		dialog.setOnKeyListener(new DismissKeyListener(this));
		new LatestVersionTask(this).execute(dialog);
	}
}
