package com.norbelor.falcon.screen.can_activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.service.LinkedService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CanLogActivityTest {
	private LinkedService app;

	@After
	public void disconnect() throws InterruptedException {
		app.stop();
	}

	@Test
	public void autobaudOnTheHighSpeedBusOpensTheLoggerWithTheIdsOnTheBus() throws Exception {
		app = new LinkedService();
		app.connect();

		// The main menu's CAN tools entry starts it by this action.
		Intent intent = new Intent("com.norbelor.falcon.screen.LunchCanActivity");
		intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
		final CanActivity can = Robolectric.buildActivity(CanActivity.class, intent).setup().get();
		final ListView buses = (ListView) can.findViewById(R.id.canListView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return buses.getVisibility() == View.VISIBLE;
			}
		});
		int highSpeed = rowWith(buses.getAdapter(), R.id.list_item_entry_title, "High Speed Network", buses);
		buses.performItemClick(null, highSpeed, highSpeed);
		can.findViewById(R.id.btn_log_can_bus).performClick();

		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(can).getNextStartedActivity()) != null;
			}
		});
		ActivityController<CanLogActivity> logger = Robolectric.buildActivity(CanLogActivity.class, next[0]).setup();
		final ListView ids = (ListView) logger.get().findViewById(R.id.canMsgIdView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ids.getAdapter().getCount() == 3;
			}
		});
		rowWith(ids.getAdapter(), R.id.list_item_entry_message, "7E8", ids);
	}

	private static int rowWith(ListAdapter adapter, int textId, String text, ListView list) {
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView row = (TextView) adapter.getView(i, null, list).findViewById(textId);
			if (row != null && row.getText().toString().equals(text)) {
				return i;
			}
			seen.append(row == null ? "-" : row.getText()).append(" | ");
		}
		throw new AssertionError(text + " not in " + seen);
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		for (int waited = 0; waited < 10000; waited += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
