package com.norbelor.falcon.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Screens check the connection before going to the web service, and show an alert without one. */
@RunWith(RobolectricTestRunner.class)
public class ReachabilityTest {
	@Test
	public void connectionStateComesFromTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Reachability.checkInternetConnection());
		assertTrue(Reachability.haveWIFIconnection());
		assertFalse(Reachability.haveMobileconnection());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Reachability.checkInternetConnection());
		assertFalse(Reachability.isOnline());
	}
}
