/*
 * Puts a SmartStart account into DmUserSettings, starts the app and taps the Snake Pit row. It
 * accepts the dialog that follows and reaches the WebView of DmSnackPitViewController. The test
 * then completes a page load and hands the client a login URL through shouldOverrideUrlLoading.
 * ScriptsRun, registered through @Config, replaces WebView.evaluateJavascript so that each script
 * is appended to a static string. The assertion searches that string for the name and password in
 * single quotes.
 */
package com.norbelor.falcon.screen.dm_snack_pit_view_controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DmSnackPitViewControllerTest.ScriptsRun.class)
public class DmSnackPitViewControllerTest {

	@Test
	public void theLoginPageGetsTheStoredSmartStartAccount() {
		DmUserSettings.sharedInstance().setUserSmartStartName("installer");
		DmUserSettings.sharedInstance().setUserSmartStartPassword("installer-pass");
		AppHost host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun(null, null);
		host.run(500);
		// No app on this device views the channel, so the menu offers its own Snake Pit screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ListView home = host.homeList();
		// Index 8 is the Snake Pit row; SmartStart Activation sits just below it at 9.
		home.performItemClick(null, 8, 8);
		// The positive button of the dialog that follows leads on to the Snake Pit screen, which
		// runUntil waits for below.
		host.run(200);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebView page = (WebView) host.runUntil(DmSnackPitViewController.class, 10000).findViewById(R.id.webViewSnakePit);

		// The user follows a link to the installer login page, which loads.
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		// The return value is not used; the call only hands the URL to the screen's client.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://portal.example/install/login");
		host.run(200);
		assertTrue(ScriptsRun.scripts, ScriptsRun.scripts.contains("'installer'") && ScriptsRun.scripts.contains("'installer-pass'"));
	}

	/** The page's WebView, keeping the scripts the screen runs in it. */
	@Implements(WebView.class)
	public static class ScriptsRun extends ShadowWebView {
		/**
		 * The string is static and never reset, so it gathers scripts from every shadowed WebView
		 * in the process, across tests.
		 */
		public static String scripts = "";

		/**
		 * The script is only recorded, never run, and the callback is never invoked, so the screen
		 * receives no result.
		 */
		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			scripts += script + "\n";
		}
	}
}
