/*
 * Installs a singleton as the default uncaught-exception handler. On a crash it writes a text
 * report with the date, device info, cause and stack trace to a fixed file on external storage. It
 * then passes the crash to the handler that was in place before install. sendReport is separate
 * and opens a chooser to mail the given text to a fixed recipient.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = null;

	private Thread.UncaughtExceptionHandler defaultHandler = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (CrashHandler.instance == null) {
			CrashHandler.instance = new CrashHandler();
		}
		return CrashHandler.instance;
	}

	public static final void sendReport(Context context, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String title = "[Crash Report] RockPlayer " + AppInfo.getVersionName(context);
		String body = content + "\n\n";
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mediaplayer.example" });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The message/rfc822 type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");
		context.startActivity(Intent.createChooser(intent, "Title:"));
	}

	/**
	 * The file is overwritten, so only the latest crash is kept; any failure is printed and
	 * swallowed so the crash still reaches the saved handler.
	 */
	private void saveReport(String crashReport) {
		try {
			File dir = new File("/sdcard/rockplayer");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File reportFile = new File(dir, "rockplayer-crashreport.txt");
			if (!reportFile.exists()) {
				reportFile.createNewFile();
			}
			FileWriter fw = new FileWriter(reportFile);
			try {
				fw.write(crashReport);
			} finally {
				fw.close();
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	public void install(Context context) {
		// install must run before any crash. uncaughtException forwards to this saved handler,
		// which stays null until then; installing again keeps it, so it never points back here.
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
			this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		StringBuffer sb = new StringBuffer(512);
		sb.append("crash report:\n").append(new Date());
		sb.append("\n\n");

		sb.append("platform info:\n");
		sb.append("\n\n");
		sb.append(DeviceInfo.getDeviceInfoJson());
		sb.append("\n\n");

		sb.append("exception:\n");

		// getCause may be null, which appends as "null".
		sb.append("cause:").append(ex.getCause()).append("\n");
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		sb.append(writer.toString());
		pw.close();
		sb.append("\n\n");
		// The report is written before forwarding because the saved handler may end the process.
		saveReport(sb.toString());

		this.defaultHandler.uncaughtException(thread, ex);
	}
}
