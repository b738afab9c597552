/*
 * Does the network part of the update check on a background thread. It picks a reachable server,
 * builds a query describing the CPU, installed version, native library state and device, and reads
 * the whole response into a buffer. onPostExecute then runs on the UI thread, closes the progress
 * dialog, parses the buffer and lets the owning checker show the result or a failure toast.
 */
package com.dallevel.rockplayer.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.model.RecordInfo;

import com.dallevel.rockplayer.android.unified.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;

class LatestVersionTask extends AsyncTask<ProgressDialog, Object, Boolean> {
	final LatestVersionChecker owner;

	/**
	 * Filled only by doInBackground and read only in onPostExecute.
	 */
	private StringBuffer responseBuffer = new StringBuffer(1024);
	private ProgressDialog progressDialog = null;

	LatestVersionTask(LatestVersionChecker latestVersionChecker) {
		owner = latestVersionChecker;
	}

	@Override
	protected Boolean doInBackground(ProgressDialog... params) {
		Boolean ret = Boolean.TRUE;
		progressDialog = params[0];

		String strServerUrl = "https://www.update-server.example/latest.jsp";
		// if the primary server can't be reached,
		// switch to a backup domain
		try {
			URL url = new URL(strServerUrl);
			URLConnection urlConn = url.openConnection();
			urlConn.connect();
			((HttpURLConnection) urlConn).disconnect();
		} catch (Exception e) {
			// Any failure of the probe connection, not only an unreachable host, selects the
			// backup server.
			strServerUrl = "https://mirror.example";
		}

		strServerUrl += "?p=1";
		strServerUrl += "&cpu=ARMv" + CpuInfo.armVersion;
		// Only the strongest feature is appended, checked in this order; ARM version 7 with neon
		// gives cpu=ARMv7NEON, and with no match the value stays ARMv7.
		if (CpuInfo.hasFeature("neon"))
			strServerUrl += "NEON";
		else if (CpuInfo.hasFeature("vfpv3d32"))
			strServerUrl += "VFPV3D32";
		else if (CpuInfo.hasFeature("vfpv3d16"))
			strServerUrl += "VFPV3D16";
		else if (CpuInfo.hasFeature("vfpv3"))
			strServerUrl += "VFPV3";
		else if (CpuInfo.hasFeature("vfp"))
			strServerUrl += "VFP";
		
		strServerUrl += "&version="+AppInfo.getVersionCode(owner.appContext);
		
		// set optimized attr
		NativeLibHelper.context = owner.appContext;
		String libFFmpeg = RockPlayer.getFFmpegLibPath(true, 0);
		// optimized is true only when the library path is known and that file exists.
		boolean opt = libFFmpeg != null ? (new File(libFFmpeg).exists()) : false;
		strServerUrl += "&optimized=" + opt;
		
		strServerUrl += "&platform=" + URLEncoder
				.encode(DeviceInfo.getDeviceInfoJson());
		
		URLConnection urlConnection;
		DataInputStream dis = null;
		try {
			URL serverUrl = new URL(strServerUrl);
			urlConnection = serverUrl.openConnection();
			dis = new DataInputStream(urlConnection.getInputStream());

			String strLine;
			// readLine drops line endings, so a multi-line response is joined into one string
			// before parsing.
			while ((strLine = dis.readLine()) != null) {
				responseBuffer.append(strLine);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ret = false;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A check that was reset or has already finished drops this result entirely.
		if (!LatestVersionChecker.checkInProgress)
			return;
		
		try {
			// After a back-key cancel the dialog is already gone, so dismiss is skipped.
			if (!owner.userCancelled)
				progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		}
		boolean status = result;
		if (status) {
			try {
				RecordInfo entry = LatestVersionChecker.parseVersionInfo(responseBuffer.toString());
				int latestVersion = entry.getPosition();
				int curVersion = AppInfo.getVersionCode(owner.appContext);
				// For example, server versionCode 120 against installed 118 counts as newer and
				// adds the Upgrade button; an equal or lower value shows the up-to-date result.
				if (LatestVersionChecker.checkInProgress)
					owner.showLatestDialog(entry, (latestVersion > curVersion));
			} catch (JSONException e) {
				e.printStackTrace();
				status = false;
			}
		}
		
		if (!status) {
			Toast
			.makeText(owner.appContext, R.string.check_latest_failed,
					Toast.LENGTH_LONG).show();
		}
		
		responseBuffer = null;
		progressDialog = null;
		// Clearing the shared flag marks no check as running.
		LatestVersionChecker.checkInProgress = false;
	}
}
