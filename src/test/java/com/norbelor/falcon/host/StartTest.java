package com.norbelor.falcon.host;

import static org.junit.Assert.assertTrue;

import android.app.ListFragment;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.first_login.DmCountrySelectionViewController;
import com.norbelor.falcon.screen.first_login.DmFirstLoginViewController;
import com.norbelor.falcon.screen.first_login.DmLegalViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunReachesTheHomeList() {
		AppHost host = AppHost.launch();
		host.runUntil(DmLegalViewController.class, 10000).findViewById(R.id.btn_agree).performClick();
		host.runUntil(DmCountrySelectionViewController.class, 10000).findViewById(R.id.btn_US).performClick();
		host.runUntil(DmFirstLoginViewController.class, 10000).findViewById(R.id.btn_skipThisTime).performClick();
		DmMainMenuViewController menu = host.runUntil(DmMainMenuViewController.class, 10000);
		host.run(500);
		ListFragment home = (ListFragment) menu.getFragmentManager().findFragmentById(R.id.realtabcontent);
		assertTrue(home.getListView().isShown() && home.getListView().getChildCount() > 0);
	}
}
