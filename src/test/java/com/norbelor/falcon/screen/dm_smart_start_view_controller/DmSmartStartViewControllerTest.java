/*
 * Stores a SmartStart name and password in DmUserSettings, launches the app and opens the
 * SmartStart screen at index 9 of the home list. It checks that the WebView's last loaded URL
 * starts with https. It then calls the WebView client for the start and finish of a login page and
 * searches the scripts recorded by the ScriptsRun shadow of DmSnackPitViewControllerTest.
 */
package com.norbelor.falcon.screen.dm_smart_start_view_controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.dm_snack_pit_view_controller.DmSnackPitViewControllerTest.ScriptsRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptsRun.class)
public class DmSmartStartViewControllerTest {

	@Test
	public void thePortalOpensOverHttpsAndItsLoginPageGetsTheStoredAccount() {
		// The account is set before AppHost.launch, so it is stored before any screen exists.
		DmUserSettings.sharedInstance().setUserSmartStartName("installer");
		DmUserSettings.sharedInstance().setUserSmartStartPassword("installer-pass");
		AppHost host = AppHost.launch();
		host.firstRun(null, null);
		host.run(500);
		host.homeList().performItemClick(null, 9, 9); // SmartStart Activation, below Snake Pit
		WebView page = (WebView) host.runUntil(DmSmartStartViewController.class, 10000).findViewById(R.id.webViewSmartStart);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://"));

		String login = "https://remote-portal.example/install/login";
		// onPageStarted and onPageFinished are called directly, in the order a page load reports
		// them.
		shadowOf(page).getWebViewClient().onPageStarted(page, login, null);
		shadowOf(page).getWebViewClient().onPageFinished(page, login);
		host.run(200);
		// Here the values must be wrapped in double quotes, while the Snake Pit test looks for
		// single quotes. ScriptsRun.scripts is static, so it also holds scripts added earlier in
		// the same process.
		assertTrue(ScriptsRun.scripts, ScriptsRun.scripts.contains("\"installer\"") && ScriptsRun.scripts.contains("\"installer-pass\""));
	}
}
