/*
 * Runs a Key2GO job end to end against StubWebService. Setup logs in user 1001, registers one
 * listener for the four Key2GO events and saves a request for a firmware of product 401. Each test
 * then reports a detected kit, asks for the job and polls until an event other than the begin
 * event arrives. A kit with a cart entry for product 401 gets its key, and a kit without one gets
 * an authentication error.
 */
package com.norbelor.falcon.DmModels.DmKey2GO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.dm_product.DmProduct;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import webservice.StubWebService;

/**
 * A Key2GO job for a kit flashed with Key2GO, against the replacement web service: the kit's
 * Key2GO log goes to the server, which computes the secret key, only once Key2GO is bought for
 * this kit.
 */
@RunWith(RobolectricTestRunner.class)
public class DmKey2GoInterfaceTest {
	/**
	 * Every Key2GO event in arrival order; the first is expected to be the begin event and the
	 * last is the outcome.
	 */
	private final List<Event> events = new ArrayList<Event>();
	private ServerListener listener;

	@Before
	public void flashWithKey2Go() {
		StubWebService.start();
		DmUserSettings.sharedInstance().setP_userHasLoggedToXpressKit("true");
		DmUserSettings.sharedInstance().setP_userID("1001");
		listener = new ServerListener() {
			@Override
			public void eventOccured(Event evt) {
				events.add(evt);
			}
		};
		for (eEVENTS e : new eEVENTS[] {eEVENTS.EVT_KEY2GO_BEGIN, eEVENTS.EVT_KEY2GO_ERROR, eEVENTS.EVT_KEY2GO_WARNING, eEVENTS.EVT_KEY2GO_COMPLETE}) {
			ServerNotification.getInstance().addEventListener(e, listener);
		}

		DmKitFirmware firmware = new DmKitFirmware();
		firmware.webInfoFirmwareNV = "DBALL2.Universal v1.23";
		firmware.productObject = new DmProduct();
		firmware.productObject.productID = "401";
		// The manager is started before the firmware request is saved.
		DmKey2GoInterface.getInstance().startManager();
		DmKey2GoInterface.getInstance().saveKey2GoUserRequestForFirmware(firmware);
	}

	/** The kit comes back from the car with its Key2GO log, as the flash interface reports it. */
	private void detect(String kitID) {
		// The ID entry is twelve '0' characters followed by the kit id, so "K2G0001" is sent as
		// the 19 ASCII bytes of "000000000000K2G0001".
		DmKitInfo kit = new DmKitInfo();
		kit.nvfsSupported = true;
		kit.addNVFSEntryName("ID", ("000000000000" + kitID).getBytes(StandardCharsets.US_ASCII));
		kit.addNVFSEntryName("HT2_LOG", new byte[] {1, 2, 3, 4});
		ServerNotification.getInstance().fireEvent(eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, kit);
		// Runs what the detection posted to the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void removeListener() {
		// ServerNotification is a shared instance, so a listener left registered would keep adding
		// events to this test's list during later tests.
		ServerNotification.getInstance().removeListener(listener);
	}

	private Event runJob() throws InterruptedException {
		DmKey2GoInterface.getInstance().requestJob();
		// At most 500 rounds of idle plus a 10 ms sleep, about five seconds; a lone begin event
		// means the job is still running.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Event last = events.isEmpty() ? null : events.get(events.size() - 1);
			if (last != null && last.event != eEVENTS.EVT_KEY2GO_BEGIN) return last;
			Thread.sleep(10);
		}
		throw new AssertionError("no end of the Key2GO job: " + events);
	}

	@Test
	public void paidJobDeliversTheSecretKeyToWrite() throws InterruptedException {
		// The cart entry's product 401 matches the saved firmware's productID.
		StubWebService.addCartEntry("K2G0001", "401", "Universal");
		detect("K2G0001");

		Event end = runJob();

		assertEquals(eEVENTS.EVT_KEY2GO_BEGIN, events.get(0).event);
		assertEquals(eEVENTS.EVT_KEY2GO_COMPLETE, end.event);
		DmKey2GoDescriptor descriptor = (DmKey2GoDescriptor) end.data;
		assertEquals("1", descriptor.keyTypeID);
		// The secret key to write is 16 bytes.
		assertEquals(16, descriptor.nvfsDataIsk().length);
	}

	@Test
	public void unpaidKitGetsNoJob() throws InterruptedException {
		detect("K2G0002");
		// Only the requests made after this count are checked below.
		int posted = StubWebService.requests().size();

		Event end = runJob();

		assertEquals(eEVENTS.EVT_KEY2GO_ERROR, end.event);
		assertEquals(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_USER_NOT_AUTHENTICATED, end.exception.getMessage());
		for (String request : StubWebService.requests().subList(posted, StubWebService.requests().size())) {
			assertFalse(request, request.startsWith("InsertJob"));
		}
		// The first request after detection is the cart lookup.
		assertTrue(StubWebService.requests().get(posted).startsWith(DmStrings.HTTP_GET_KEY2GO_CART));
	}
}
