/*
 * Opens the account settings table, taps the XpressKit row, and builds whichever activity that tap
 * started. On that screen it logs in with a name and password after the web service is started.
 * The test idles the main looper until the login button reads Logout, then checks that the
 * greeting shows the account holder's name. After each test, logout() signs out of XpressKit
 * through DmUserSettings, so each test ends logged out.
 */
package com.norbelor.falcon.screen.dm_user_uccounts_table_view_controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.StubWebService;

@RunWith(RobolectricTestRunner.class)
public class DmUserAccountsTableViewControllerTest {

	@After
	public void logout() {
		DmUserSettings.sharedInstance().logoutFromXpressKit();
	}

	@Test
	public void theXpressKitEntryLogsInThroughTheWebService() throws InterruptedException {
		StubWebService.start();
		Activity xpressKit = open(R.id.linear31);
		((EditText) xpressKit.findViewById(R.id.editText_user_name)).setText("tester");
		((EditText) xpressKit.findViewById(R.id.editText_password)).setText("tester-pass");
		Button login = (Button) xpressKit.findViewById(R.id.btn_account_login);
		login.performClick();
		// Every 20, up to 10000, the looper is idled and the button label is checked for Logout.
		for (int waited = 0; waited < 10000 && !login.getText().equals("Logout"); waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// assertEquals calls "Logout".equals on the label, so it passes only if getText returns a
		// String with that text.
		assertEquals("Logout", login.getText());
		assertEquals("Hello Sample Tester", ((TextView) xpressKit.findViewById(R.id.label_hello_guest)).getText().toString());
	}

	/** Opens the settings screen as the home menu does, taps the row and opens the screen it starts. */
	private static Activity open(int row) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DmUserAccountsTableViewController.class);
		DmUserAccountsTableViewController table = Robolectric.buildActivity(DmUserAccountsTableViewController.class, intent).setup().get();
		table.findViewById(row).performClick();
		// The intent the row click started is taken from the queue; if the click started none, it
		// is null and classOf throws.
		Intent next = shadowOf(table).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	/**
	 * Loads the class named by the intent's component and narrows it to Activity. An unknown name
	 * becomes an AssertionError carrying the cause, and a class that is not an Activity makes
	 * asSubclass throw ClassCastException.
	 */
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
