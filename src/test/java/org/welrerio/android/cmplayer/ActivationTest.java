/*
 * Covers the activation dialog that an unregistered start shows, with the device id and the Buy,
 * Activate and dismiss buttons. It also covers how a stored key is checked on start. AppTestBase
 * resets the registered flag and key before each test, so every startList raises the dialog.
 * Static CPUInfo fields and the registration URL are changed inside try and restored in finally,
 * because they outlive the test.
 */
package org.welrerio.android.cmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;

import com.dallevel.rockplayer.android.CPUInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welrerio.android.register.Register;

public class ActivationTest extends AppTestBase {

	/**
	 * Fails at once if the latest alert isn't showing, so later checks never read texts from a
	 * closed dialog.
	 */
	private static List<String> dialogTexts() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return Start.texts(dialog.getWindow().getDecorView());
	}

	/**
	 * idle runs what the click posted, such as a toast, a new dialog or an activity start, before
	 * the test checks for it.
	 */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private String storedKey() {
		return app.getSharedPreferences(Setting.SHAREDP_REGISTER_NAME, 0).getString(Setting.SHAREDP_REGISTER_KEYNAME, null);
	}

	@Test
	public void theDialogShowsTheDeviceIdAndBuyOpensTheBuyPage() throws Exception {
		// Set before the list starts, because the dialog reads the device id when it is built.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		FileListActivity activity = startList().get();
		assertTrue(dialogTexts().contains("Device id: 356938035643809"));
		assertEquals("Buy", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());

		press(AlertDialog.BUTTON_POSITIVE);
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		// The buy page gets the device id as the phoneImei query parameter.
		assertEquals(Register.URL_FOR_BUY + "?phoneImei=356938035643809", buy.getData().toString());
	}

	@Test
	public void withoutADeviceIdTheWifiAddressStandsInButNotInAirplaneModeAndASlowCpuIsHinted() throws Exception {
		int maxFreq = CPUInfo.maxFreq, bogoMIPS = CPUInfo.bogoMIPS, armVersion = CPUInfo.armVersion;
		try {
			// With maxFreq 0, the hint quotes BogoMIPS instead; 300 BogoMIPS on ARMv5 makes the
			// dialog's second text the slow-CPU hint.
			CPUInfo.maxFreq = 0;
			CPUInfo.bogoMIPS = 300;
			CPUInfo.armVersion = 5;
			FileListActivity activity = startList().get();
			List<String> texts = dialogTexts();
			// With no telephony id set, the dialog shows this id.
			assertTrue(texts.contains("Device id: JVSVZNP02:00:00:00:00:00"));
			assertTrue(texts.get(1).startsWith("Your CPU runs at 300 BogoMIPS"));
			press(AlertDialog.BUTTON_NEGATIVE);

			// ARMv7 alone is enough to drop the hint, even with BogoMIPS still at 300.
			CPUInfo.armVersion = 7;
			// With airplane mode on and no telephony id, the dialog shows "Device id: null".
			Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
			// Clears the shown-dialog record, so the latest alert is the one the menu item
			// reopens.
			ShadowDialog.reset();
			activity.onOptionsItemSelected(new RoboMenuItem(FileListActivity.MENU_ID_ACTIVE));
			texts = dialogTexts();
			assertTrue(texts.contains("Device id: null"));
			assertFalse(texts.get(1).startsWith("Your CPU"));
		} finally {
			CPUInfo.maxFreq = maxFreq;
			CPUInfo.bogoMIPS = bogoMIPS;
			CPUInfo.armVersion = armVersion;
		}
	}

	@Test
	public void activateAsksTheServerWhichRefusesAndWithoutAServerTheNetworkDialogShows() throws Exception {
		String serverUrl = Register.URL_GET_REGITER_CODE;
		try {
			Register.URL_GET_REGITER_CODE = RegistrationServer.start();
			FileListActivity activity = startList().get();
			// The neutral button sends the activation request. The local server refuses it, so a
			// toast shows, no key is stored, and the app stays unregistered.
			press(AlertDialog.BUTTON_NEUTRAL);
			assertEquals("Activation failed", ShadowToast.getTextOfLatestToast());
			assertNull(storedKey());
			assertFalse(FileListActivity.isRegistered());

			// Nothing listens on port 1 of the loopback address, so the request fails to connect,
			// and the network dialog shows instead of the toast.
			Register.URL_GET_REGITER_CODE = "http://127.0.0.1:1/Check";
			activity.onOptionsItemSelected(new RoboMenuItem(FileListActivity.MENU_ID_ACTIVE));
			press(AlertDialog.BUTTON_NEUTRAL);
			assertTrue(dialogTexts().contains("Cannot reach the registration server; please check the network."));
			assertNull(storedKey());
		} finally {
			Register.URL_GET_REGITER_CODE = serverUrl;
		}
	}

	@Test
	public void aStoredKeyThatDoesNotVerifyIsDroppedAndTheAppStaysUnregistered() throws Exception {
		// A hex key that is not a valid signature, stored as if an earlier run had saved it.
		app.getSharedPreferences(Setting.SHAREDP_REGISTER_NAME, 0).edit()
				.putString(Setting.SHAREDP_REGISTER_KEYNAME, "00ff00ff00ff").commit();
		FileListActivity activity = startList().get();
		// On start the stored key is rejected: mKey stays null, the list still ends with the Ad
		// row, and the activate menu item is still offered.
		assertFalse(FileListActivity.isRegistered());
		assertNull(FileListActivity.mKey);
		List<String> rows = rows(activity);
		assertEquals("Ad", rows.get(rows.size() - 1));
		Menu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(FileListActivity.MENU_ID_ACTIVE));
	}
}
