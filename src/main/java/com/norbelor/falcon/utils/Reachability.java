/*
 * Reports connectivity from the active network that ConnectivityManager gives for the app context,
 * shows the "no internet" alert through AlertDialogManager, and finds the device's IP addresses.
 * For the public address, each call starts its own thread to read one of two services' replies,
 * then posts the outcome to the main looper. The outcome is either the address text or an
 * Exception, so the handler must check which it got. The local address is read without any network
 * traffic, from the device's interfaces.
 */
package com.norbelor.falcon.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.common.net.InetAddresses;
import com.norbelor.falcon.DmServer.dm_user_settings.ExternalIPHandler;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * Network state from Android's ConnectivityManager, the "no internet" alert, and the device's
 * public and local IP addresses.
 */
public class Reachability {

	/** Two "what is my IP" services; each answers the caller's address as plain text. */
	private static final String EXTERNAL_IP_URL = "http://checkip.example/";
	private static final String EXTERNAL_IP_URL1 = "http://ipecho.example/ip";

	/**
	 * Null when the system gives no ConnectivityManager or there is no active network; every check
	 * below counts null as offline.
	 */
	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) DirectechsMobile.getDirectechsMobileContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * True only once the active network is connected, not while it is still connecting.
	 */
	public static boolean checkInternetConnection() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isOnline() {
		return checkInternetConnection();
	}

	public static boolean haveWIFIconnection() {
		NetworkInfo info = activeNetwork();
		// Needs all three: an active network that is connected and is of Wi-Fi type.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean haveMobileconnection() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static void NoInternetConectionAlert(Context context) {
		NoInternetConectionAlert(context, null);
	}

	/** The OK button runs the listener; a null listener only closes the alert. */
	public static void NoInternetConectionAlert(Context context, DialogInterface.OnClickListener listener) {
		AlertDialogManager.showAlert(context, "Error", "No internet Connection !", "Ok", listener);
	}

	/** Looks up the public IP; the handler gets the address text or an Exception, on the main thread. */
	public static void currentExternalIP(ExternalIPHandler handler) {
		fetchExternalIP(EXTERNAL_IP_URL, handler);
	}

	/** The same from the second service. */
	public static void currentExternalIP1(ExternalIPHandler handler) {
		fetchExternalIP(EXTERNAL_IP_URL1, handler);
	}

	private static void fetchExternalIP(final String url, final ExternalIPHandler handler) {
		// The Handler is bound to the main looper rather than to the calling thread, so the
		// callback lands on the main thread whatever thread calls in.
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					// This runs on a new thread because Android refuses network I/O on the main
					// thread.
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Each of connect and read gives up after 5000 ms; the timeout exception
					// becomes the handler's result.
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					try (InputStream in = connection.getInputStream()) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[256];
						// read returns -1 at end of stream, which ends the loop.
						for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
						// trim drops surrounding whitespace, such as a trailing newline, so the
						// address check sees only the address.
						String ip = out.toString("US-ASCII").trim();
						// Guava's check parses an IPv4 or IPv6 literal without any lookup. Any
						// other reply, such as an HTML error page, is handed over as an
						// IOException instead of as the text.
						result = InetAddresses.isInetAddress(ip) ? ip : new IOException("Not an IP address: " + ip);
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					// Every failure, including a bad URL, an HTTP error or a timeout, reaches the
					// handler as the exception itself.
					result = e;
				}
				final Object answer = result;
				// The handler runs on the main thread, so it may update views directly.
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						handler.onTaskCompleted(answer);
					}
				});
			}
		}, "ExternalIP").start();
	}

	/** The first address of the device's own network interfaces, loopback aside; "" when none. */
	public static String getLocalIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// With useIPv4 true only Inet4Address entries pass; with false only the
					// others, such as IPv6, pass.
					if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) continue;
					String text = address.getHostAddress();
					// A scoped IPv6 text like "fe80::1%wlan0" carries a zone after '%'; cutting
					// there leaves "fe80::1".
					int zone = text.indexOf('%');
					return zone < 0 ? text : text.substring(0, zone);
				}
			}
		} catch (Exception e) {
			// Any failure while listing interfaces is printed, and the method then answers "".
			e.printStackTrace();
		}
		return "";
	}
}
