/*
 * Walks the shared PRG-1000 manager through start-up, an update check and an install, in one test
 * because the manager is process-wide. startManager reports through its callback before it
 * returns, so result[0] is checked right away. The check and the install finish later: waitFor
 * polls result[0], which is reset to null before each step because the poll stops at the first
 * non-null value.
 */
package com.norbelor.falcon.prg1000_models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import webservice.StubWebService;

/**
 * PRG-1000 start-up reads the starter package bundled in assets/prg1000_update; the update check
 * compares its version with the server's, and the server's package then replaces it.
 * (The manager and its resource folder are process-wide singletons, so this is one sequence.)
 */
@RunWith(RobolectricTestRunner.class)
public class DmPRG1000ManagerTest {

	@Test
	public void startManagerLoadsTheBundledPackageWhichAnUpdateReplaces() throws Exception {
		DmPRG1000Manager manager = DmPRG1000Manager.sharedInstance();
		// An array lets the lambdas write results; slot 0 holds the outcome and slot 1 the check's
		// error.
		final Object[] result = new Object[2];
		manager.startManager(ignored -> result[0] = true);

		assertEquals(true, result[0]);
		assertTrue(manager.isPRG1000MonagerProperInitialized());
		assertEquals("12", manager.getLocalVersion());
		assertTrue(manager.supportedStarters().length >= 70);
		assertTrue(Arrays.asList(manager.retriveSupportedBrands()).contains("Viper"));
		DmPRG1000Manager.DmPRG1000StarterInfo[] starters = manager.startersForHardwareModel("1a01", "2.1", "1.0");
		assertEquals("Viper starter 1", starters[0].productName);
		assertNotNull(starters[0].function());

		StubWebService.start();
		result[0] = null;
		// StubWebService.start() runs first so the check has a server to ask.
		manager.checkForUpdates((hasUpdates, error) -> { result[0] = hasUpdates; result[1] = error; });
		waitFor(result);
		assertEquals(true, result[0]);
		assertNull(result[1]);

		result[0] = null;
		manager.installUpdates((state, object) -> {
			// Only the two end states are stored; any other state leaves result[0] null, so
			// waitFor keeps polling.
			if (state == DmPRG1000Manager.INSTALL_STATES.INSTALL_COMPLETE || state == DmPRG1000Manager.INSTALL_STATES.INSTALL_ERROR) {
				result[0] = state;
			}
		});
		waitFor(result);
		assertEquals(DmPRG1000Manager.INSTALL_STATES.INSTALL_COMPLETE, result[0]);
		assertEquals("13", manager.getLocalVersion());
		assertTrue(manager.isPRG1000MonagerProperInitialized());
	}

	private static void waitFor(Object[] result) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep, about 10 s, idling the main looper each round so
		// posted callbacks run; on timeout it returns quietly and the following assertEquals fails
		// on null.
		for (int i = 0; i < 1000 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
