/*
 * Checks three things: the player's crash handler writes a report file and then passes the
 * exception on to the handler that was installed before it, the file list warns when an ARMv7
 * build runs on an older CPU, and CPUInfo's values match the host processor. Each test changes
 * static, process-wide state (the default uncaught handler, CPUInfo.armVersion, the report on
 * disk) and puts it back in a finally block, so later tests see it unchanged.
 */
package org.welrerio.android.cmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dallevel.rockplayer.android.CPUInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CrashAndPlatformTest extends AppTestBase {

	@Test
	public void anUncaughtExceptionInThePlayerWritesTheReportThenReachesThePreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		File report = new File("/sdcard/rockplayer/rockplayer-crashreport.txt");
		AtomicReference<Throwable> reached = new AtomicReference<Throwable>();
		// Installed before the player opens, so this recorder is the handler the player's handler
		// should pass the exception on to; assertSame below proves the chain ends here.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> reached.set(ex));
		try {
			Intent intent = new Intent().putExtra(CMPlayer.EXT_FILE_PATH, avi(root, "a.avi", 40000, 25, 32, 24).getPath());
			for (int i = 0; i < 2; i++) // the player opens twice
				Robolectric.buildActivity(CMPlayer.class, intent).setup().destroy();
			RuntimeException crash = new RuntimeException("decoder went away");
			// A plain thread with no handler of its own, so its exception goes to the default
			// uncaught handler rather than to the test runner.
			Thread thread = new Thread(() -> {
				throw crash;
			});
			thread.start();
			// The uncaught handler runs on the dying thread before it ends, so after join the
			// report is written and reached is set.
			thread.join();

			assertSame(crash, reached.get());
			String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
			assertTrue(text.startsWith("crash report:\n"));
			assertTrue(text.contains("\"CPU ABI\""));
			assertTrue(text.contains("java.lang.RuntimeException: decoder went away"));
		} finally {
			// Restores the runner's own handler so a crash in a later test isn't routed through
			// the player's.
			Thread.setDefaultUncaughtExceptionHandler(before);
			// File.delete removes a directory only when it is empty, so these lines drop the
			// report's folders without touching anything else kept there.
			report.delete();
			report.getParentFile().delete();
			report.getParentFile().getParentFile().delete(); // when the report made it, and it is empty
		}
	}

	private void versionName(String name) throws Exception {
		// Rewrites the installed package's versionName and reinstalls it in the shadow package
		// manager, so the next start reads the new name.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		info.versionName = name;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void anArmV7BuildOnAnOlderCpuShowsTheAdviceDialog() throws Exception {
		// armVersion is a mutable static shared by every test, so it is saved here and restored in
		// finally.
		int armVersion = CPUInfo.armVersion;
		try {
			versionName("1.0 - ARMv7");
			// A version name ending in "ARMv7" on a CPU reporting 6 is the mismatch that brings up
			// the advice.
			CPUInfo.armVersion = 6;
			startList();
			AlertDialog advice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
			assertEquals("Version check", shadowOf(advice).getTitle().toString());
			assertEquals("The installed build is for ARMv7, but this CPU is not ARMv7. Please install the ARMv6 build.",
					shadowOf(advice).getMessage().toString());

			// Clears the list of shown dialogs so the count below covers only the second start.
			ShadowDialog.reset();
			CPUInfo.armVersion = 7;
			startList();
			assertEquals(1, ShadowDialog.getShownDialogs().size()); // the activation dialog alone
			assertEquals("RockPlayer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			CPUInfo.armVersion = armVersion;
		}
	}

	@Test
	public void cpuInfoReadsTheHostsProcessor() {
		// Robolectric runs on the host JVM, so CPUInfo reads the processor of the machine running
		// the tests.
		String arch = System.getProperty("os.arch");
		if (arch.equals("aarch64"))
			assertEquals(8, CPUInfo.armVersion);
		else if (arch.startsWith("arm"))
			assertTrue(CPUInfo.armVersion >= 5);
		else
			assertEquals(0, CPUInfo.armVersion);
		// Holds on every host, including those where armVersion is 0.
		assertTrue(CPUInfo.bogoMIPS > 0);
	}
}
