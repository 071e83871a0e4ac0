/*
 * Stores an account name and password in user settings, opens the fourth tab of the main menu and
 * checks that its WebView last loaded an https URL. It then calls the WebViewClient's start and
 * finish callbacks directly for a login page URL, and checks that the scripts recorded by the
 * ScriptsRun shadow carry both stored values in single quotes.
 */
package com.norbelor.falcon.screen.dm_direct_wire_view_fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TabHost;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.dm_snack_pit_view_controller.DmSnackPitViewControllerTest.ScriptsRun;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptsRun.class)
public class DmDirectWireViewFragmentTest {

	@Test
	public void theSearchOpensOverHttpsAndItsLoginPageGetsTheStoredAccount() {
		AppHost host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun(null, null);
		// Set after the first run and before the login page finishes, so the values are in
		// settings when the page callbacks run.
		DmUserSettings.sharedInstance().setUserDirectedName("installer");
		DmUserSettings.sharedInstance().setUserDirectedPassowrd("installer-pass");
		((TabHost) menu.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		host.run(500);
		WebView page = (WebView) menu.findViewById(R.id.webViewDirectWire);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://"));

		String login = "https://m.wiresearch.example/Account/LogOn?ReturnUrl=%2fDWSearch";
		// No page is fetched here; the callbacks are driven by hand with the login URL, including
		// its ReturnUrl query.
		shadowOf(page).getWebViewClient().onPageStarted(page, login, null);
		shadowOf(page).getWebViewClient().onPageFinished(page, login);
		host.run(200);
		// The quotes are part of the match, so the values must appear as quoted script strings.
		assertTrue(ScriptsRun.scripts, ScriptsRun.scripts.contains("'installer'") && ScriptsRun.scripts.contains("'installer-pass'"));
	}
}
