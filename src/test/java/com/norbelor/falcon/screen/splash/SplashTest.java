/*
 * Checks the later-launch path: with the legal terms already stored as accepted, Splash finishes
 * itself and starts the main menu once its 2 s wait has run on the main looper.
 */
package com.norbelor.falcon.screen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A later launch: once the terms are accepted, Splash waits 2 s and opens the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void laterLaunchOpensTheMainMenu() {
		// This is set before the activity is built, so the flag is already stored when Splash
		// starts.
		DmUserSettings.sharedInstance().setUserAcceptLegal("true");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// This advances the main looper by the full 2 s, so the delayed start has run before the
		// intent is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		assertEquals(DmMainMenuViewController.class.getName(), next.getComponent().getClassName());
	}
}
