/*
 * Checks the crash report path across a restart: an uncaught exception, a fresh launch and first
 * run, the mail offered for the report, and the report gone once the mail is sent.
 */
package com.norbelor.falcon.UncaughtExceptionHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.preferences.DmPreferencesManager;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A crash is kept as a report, and the next start offers it by e-mail; once sent, it is dropped. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void theNextStartOffersTheCrashReportByEmail() throws InterruptedException {
		// The exception leaves the thread uncaught.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("kit table lost");
			}
		}, "worker");
		worker.start();
		// Joining makes sure the uncaught exception has been fully handled before the app is
		// launched.
		worker.join();

		AppHost host = AppHost.launch();
		// With a null user the first run takes Skip this time on the login screen.
		DmMainMenuViewController menu = host.firstRun(null, null);
		IntentForResult offer = shadowOf(menu).getNextStartedActivityForResult();
		// The main menu starts an activity for a result, and the mail intent is carried in its
		// EXTRA_INTENT.
		Intent mail = offer.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"crash-reports@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: kit table lost"));

		// Returning RESULT_OK counts as sent, after which the stored error log is null.
		shadowOf(menu).receiveResult(offer.intent, Activity.RESULT_OK, null);
		assertNull(DmPreferencesManager.getErrorLog());
	}
}
