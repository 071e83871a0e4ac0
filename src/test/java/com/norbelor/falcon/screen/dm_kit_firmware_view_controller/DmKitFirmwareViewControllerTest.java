/*
 * Runs the vehicle look-up for vehicle ID 5498 after the web service is started, then checks the
 * returned firmware array and how the catalogue screen shows it. createFirmwareList reports
 * through onTaskCompleted, and the test captures the result in a one-slot array while idling the
 * main looper so callbacks posted there can run. The array is wrapped in a
 * KitFirmwareViewControler_Object and stored in DataHolder before DmKitFirmwareViewController is
 * built. Then every row the adapter makes is scanned for its category, product and firmware text.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmwareCompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInput;
import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import webservice.StubWebService;

/** The catalogue lists what the vehicle look-up found: categories, products and their best firmware. */
@RunWith(RobolectricTestRunner.class)
public class DmKitFirmwareViewControllerTest {
	@Test
	public void catalogueOpensWithTheFirmwareListOfTheLookUp() throws Exception {
		StubWebService.start();
		DmUserInput userInput = new DmUserInput();
		userInput.setVehicleID("5498");
		// A final one-element array lets the anonymous handler store a result the test can read,
		// because Java lets inner classes capture only effectively final locals.
		final Object[] result = new Object[1];
		DmKitFirmware.createFirmwareList(userInput, null, new DmKitFirmwareCompletationHandler() {
			@Override
			public void onTaskCompleted(Object list) {
				result[0] = list;
			}
		});
		// Polls at most 500 times with a 10 sleep each; if the handler never fires, result[0]
		// stays null and the cast in the loop below throws.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The AFD600 copy of a platform-800 firmware is a DEI kit, written with the FEAT_DEI layout.
		boolean afd600 = false;
		// Firmwares with no productObject are skipped. Each one whose product is named AFD600 must
		// report F800_VPX.
		for (DmKitFirmware firmware : (DmKitFirmware[]) result[0]) {
			if (firmware.productObject != null && "AFD600".equals(firmware.productObject.name)) {
				afd600 = true;
				assertEquals(DmKitFirmware.F800_TYPE.F800_VPX, firmware.firmware800Type());
			}
		}
		// Without this check the loop would pass when no AFD600 entry came back at all.
		assertTrue(afd600);
		// As the vehicle look-up hands it on, for "All products".
		DataHolder.getInstance().mKitFirmwareViewControler_Object =
				new KitFirmwareViewControler_Object((DmKitFirmware[]) result[0], null, true);

		// The screen is built only after the DataHolder object is set, so the object is in place
		// when the activity is created.
		DmKitFirmwareViewController screen = Robolectric.buildActivity(DmKitFirmwareViewController.class,
				new Intent("com.norbelor.falcon.screen.DmKitFirmwareViewController")).setup().get();

		ListView list = (ListView) screen.findViewById(R.id.firmwareListViewItem);
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Rows are inflated straight from the adapter rather than read from visible children, so
		// rows outside the screen are checked too. A row need not hold all three ids, so any
		// lookup that returns null is skipped.
		for (int position = 0; position < adapter.getCount(); position++) {
			View row = adapter.getView(position, null, list);
			for (int id : new int[] {R.id.txtFwListCategory, R.id.group_product_name, R.id.txtFwNameAndVersion}) {
				TextView text = (TextView) row.findViewById(id);
				if (text != null) texts.add(text.getText().toString());
			}
		}
		// DBALL2 must appear as a label and "DBALL2.HONDA1 v1.23" as a firmware name with its
		// version, both coming from the look-up result.
		assertTrue(texts.contains("DBALL2"));
		assertTrue(texts.contains("DBALL2.HONDA1 v1.23"));
	}
}
