package com.norbelor.falcon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norbelor.falcon.DmServer.dm_user_settings.ExternalIPHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import webservice.StubWebService;

/** Screens check the connection before going to the web service; login sends the public IP. */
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

	@Test
	public void externalIPComesBackOnTheMainThread() throws Exception {
		StubWebService.start();
		final Object[] result = new Object[1];
		Reachability.currentExternalIP(new ExternalIPHandler() {
			@Override
			public void onTaskCompleted(Object ip) {
				result[0] = ip;
			}
		});
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("127.0.0.1", result[0]);
	}
}
