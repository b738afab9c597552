/*
 * Checks how NativeLibHelper.getLibName chooses a native library name from CPUInfo's ARM version
 * and features, by writing those static fields directly before each call. The supported flag and
 * the degression count are passed straight through. The table pins the name every CPU case
 * produces, including null when nothing fits. The host's real values are saved per instance and
 * put back after each test, so later tests see the CPU they started with.
 */
package com.dallevel.rockplayer.android;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeLibHelperTest {

	/**
	 * Captured when JUnit creates the instance, before any test body changes the shared static
	 * fields.
	 */
	private final int armVersion = CPUInfo.armVersion;
	private final String features = CPUInfo.features;

	@After
	public void restoreTheHostsCpu() {
		CPUInfo.armVersion = armVersion;
		CPUInfo.features = features;
	}

	private static String name(int arm, String features, boolean supported, int degression) {
		CPUInfo.armVersion = arm;
		CPUInfo.features = features;
		return NativeLibHelper.getLibName(supported, degression);
	}

	@Test
	public void theLibraryNameFollowsTheCpu() {
		assertEquals("rockplayer", name(0, "", false, 0));
		// With supported false, even an ARMv7 with NEON gets the base name; only ARMv8 gets its
		// own.
		assertEquals("rockplayer", name(7, "neon", false, 0));
		assertEquals("rockplayer_8", name(8, "fp asimd", false, 0));
		assertEquals("rockplayer_8_7v", name(8, "fp asimd", true, 0));
		assertEquals("rockplayer_5", name(5, "swp half", true, 0));
		assertEquals("rockplayer_5v", name(5, "swp vfp", true, 0));
		assertEquals("rockplayer_6", name(6, "swp", true, 0));
		assertEquals("rockplayer_6v", name(6, "vfp", true, 0));
		assertEquals("rockplayer_7", name(7, "thumb", true, 0));
		assertEquals("rockplayer_7v", name(7, "vfp", true, 0));
		assertEquals("rockplayer_7v3", name(7, "vfp vfpv3", true, 0));
		assertEquals("rockplayer_7v3d16", name(7, "vfp vfpv3 vfpv3d16", true, 0));
		assertEquals("rockplayer_7v3d32", name(7, "vfp vfpv3 vfpv3d32", true, 0));
		assertEquals("rockplayer_7n", name(7, "vfp vfpv3 neon", true, 0));
		// A degression of 2 turns the NEON result rockplayer_7n into rockplayer_7v3d32.
		assertEquals("rockplayer_7v3d32", name(7, "vfp vfpv3 neon", true, 2));
		// One step down from an ARMv5 choice leaves nothing, and ARMv4 has no name at all; both
		// give null.
		assertEquals(null, name(5, "swp", true, 1));
		assertEquals(null, name(4, "", true, 0));
	}
}
