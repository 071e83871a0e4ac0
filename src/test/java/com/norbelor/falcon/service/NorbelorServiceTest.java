package com.norbelor.falcon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.sio.Sio;
import com.norbelor.falcon.sio.SioFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service owns the Bluetooth link: the interface module connects and the app reads its identity. */
@RunWith(RobolectricTestRunner.class)
public class NorbelorServiceTest {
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
	public void interfaceConnectsAndFillsSioInfo() throws InterruptedException {
		assertTrue(NorbelorService.checkRunningService());
		assertNotNull(shadowOf(app.service.get()).getLastForegroundNotification());
		// This returns only after both the NVFS read and the firmware info events have fired, so
		// the Sio values checked below are already set.
		app.connect();
		assertTrue(app.events.contains(eEVENTS.EVT_SIO_CONNECTED));
		Sio sio = SioFactory.getSharedInstance().getMainSio();
		assertEquals("NL3-0012345", sio.getSioInfo().getSerial());
		assertEquals("1.0.3", sio.getSioInfo().getFwVersion());
		assertEquals("1.62.0.01", sio.getUmgradeObject().getFirmwareUpgrade().getCurrentFirmwareVersion());
	}
}
