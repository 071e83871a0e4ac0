package com.norbelor.falcon.screen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.first_login.DmCountrySelectionViewController;
import com.norbelor.falcon.screen.first_login.DmLegalViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: Splash waits for the PRG-1000 data and 2 s, then opens the legal screen until the terms are accepted. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@After
	public void forgetAcceptance() {
		DmUserSettings.sharedInstance().setUserAcceptLegal(null);
	}

	private static Intent nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertTrue(activity.isFinishing());
		return next;
	}

	private static Intent nextScreenAfterSplash() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return nextScreen(splash);
	}

	@Test
	public void firstRunOpensTheLegalScreenAndAgreeingLeadsToTheMainMenuNextTime() {
		Intent legalIntent = nextScreenAfterSplash();
		assertEquals(DmLegalViewController.class.getName(), legalIntent.getComponent().getClassName());

		DmLegalViewController legal = Robolectric.buildActivity(DmLegalViewController.class, legalIntent).setup().get();
		legal.findViewById(R.id.btn_agree).performClick();
		assertEquals(DmCountrySelectionViewController.class.getName(), nextScreen(legal).getComponent().getClassName());

		assertEquals(DmMainMenuViewController.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
	}
}
