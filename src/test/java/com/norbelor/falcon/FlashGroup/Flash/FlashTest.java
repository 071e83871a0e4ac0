/*
 * Drives kit detection with a LinkedService built fresh before each test and stopped after it.
 */
package com.norbelor.falcon.FlashGroup.Flash;

import static org.junit.Assert.assertEquals;

import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.service.LinkedService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Kit detection over the interface module: reset, open, NVFS dump, attach, product lookup. */
@RunWith(RobolectricTestRunner.class)
public class FlashTest {
	private LinkedService app;

	@Before
	public void start() {
		app = new LinkedService();
	}

	@After
	public void stop() throws InterruptedException {
		app.stop();
	}

	@Test
	public void detectionFindsTheKit() throws InterruptedException {
		app.connect();
		Flash flash = new Flash(RuntimeEnvironment.getApplication());
		// The flash interface is opened with a null argument; the test then waits for the
		// detection event before reading the boot info.
		flash.openFlashInterface(null);
		app.await(eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED);
		// The boot info names the kit's platform "DBALL2".
		assertEquals("DBALL2", flash.bootInfo().getPlatformName());
		flash.closeFlashInterface();
	}
}
