package com.norbelor.falcon.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;

import device.InterfaceModule;
import webservice.StubWebService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test fixture: NorbelorService running with the interface module stand-in and the replacement web
 * service, and the app's events seen so far.
 */
public class LinkedService {
	public final List<eEVENTS> events = new CopyOnWriteArrayList<>();
	public final ServiceController<NorbelorService> service;
	private final ServerListener recorder = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {
			events.add(evt.event);
		}
	};
	private InterfaceModule module;

	public LinkedService() {
		StubWebService.start();
		ServerNotification.getInstance().registerForAllEvents(recorder);
		InterfaceModule.enableBluetooth();
		service = Robolectric.buildService(NorbelorService.class, new Intent("com.norbelor.service.FOREGROUND")).create().startCommand(0, 1);
	}

	/** Connects the module and waits until the app has read its serial number and firmware. */
	public void connect() throws InterruptedException {
		module = InterfaceModule.connect();
		await(eEVENTS.EVT_APP_NVFS_RD_COMPLETE, eEVENTS.EVT_BT_FW_INFO_ACK);
	}

	/** Runs the main looper until all the events have been fired, for up to 10 s. */
	public void await(eEVENTS... expected) throws InterruptedException {
		for (int waited = 0; waited < 10000; waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			if (events.containsAll(Arrays.asList(expected))) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("events seen: " + events);
	}

	public void stop() throws InterruptedException {
		if (module != null) {
			module.disconnect();
		}
		service.destroy();
		ServerNotification.getInstance().removeListener(recorder);
	}
}
