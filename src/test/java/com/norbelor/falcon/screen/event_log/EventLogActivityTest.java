package com.norbelor.falcon.screen.event_log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.FileLog.EventLog;
import com.norbelor.falcon.R;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.server.ServerNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLogActivityTest {

	@Test
	public void theDeveloperEntryOpensTheLogWithTheEventsSeenAndErrorsInRed() {
		EventLog.sharedInstance().setLogEnabled(true);
		ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_SIO_CONNECTED);
		ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_SIO_ERROR, kEVENT.ERROR_TYPE.values()[0]);
		shadowOf(Looper.getMainLooper()).idle();

		// DmUserAccountsTableViewController's developer entry starts it by this action.
		Intent intent = new Intent("com.norbelor.falcon.screen.LunchEVENTLOG");
		intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
		EventLogActivity screen = Robolectric.buildActivity(EventLogActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) screen.findViewById(R.id.eventLogList);
		String gray = "", red = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.list_event_log_title);
			TextView errorTitle = (TextView) row.findViewById(R.id.list_event_log_title_red);
			gray += title != null ? title.getText() + "\n" : "";
			red += errorTitle != null ? errorTitle.getText() + "\n" : "";
		}
		assertTrue(gray, gray.contains("EVT_SIO_CONNECTED\n"));
		assertTrue(red, red.contains("EVT_SIO_ERROR\n"));
		assertFalse(red, red.contains("EVT_SIO_CONNECTED"));
	}
}
