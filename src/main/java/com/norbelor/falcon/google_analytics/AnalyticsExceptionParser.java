/*
 * Turns a crash into a long plain-text report for Google Analytics exception hits. The report
 * holds the stack trace, app and accessory details, firmware and upgrade info, network and
 * Bluetooth state, and device build data. The public getDescription gathers everything and
 * optionally saves the report to preferences. It then hands the root cause, its best stack frame
 * and the thread name to the protected overload, which puts a summary line and a separator in
 * front. Accessory fields read the shared SioFactory connection and write status text instead when
 * it is down or has no info.
 */
package com.norbelor.falcon.google_analytics;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.StandardExceptionParser;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.FlashGroup.LpcFlash.XTFirmwareUpgrade;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.preferences.DmPreferencesManager;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.utils.TimeStamp;
import com.norbelor.falcon.utils.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

public class AnalyticsExceptionParser extends StandardExceptionParser {

	private final static String TAG = AnalyticsExceptionParser.class
			.getSimpleName();
	private final static boolean D = false;

	public AnalyticsExceptionParser(Context context,
			Collection<String> additionalPackages) {
		// additionalPackages goes to StandardExceptionParser, which uses it to pick the frame
		// returned by getBestStackTraceElement.
		super(context, additionalPackages);
	}

	@Override
	public String getDescription(String threadName, Throwable throwable) {

		// Every section is split with the platform line separator.
		String eol = System.getProperty("line.separator");

		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// The full trace, including any cause chain, is captured as text and embedded under the
		// cause header.
		throwable.printStackTrace(printWriter);

		StringBuilder errorReport = new StringBuilder();
		String timestamp = TimeStamp.getCurrentTimeStamp();

		errorReport.append(eol
				+ "************ CAUSE OF ERROR ************" + eol + eol);
		errorReport.append("TimeStmp: ");
		errorReport.append(timestamp + eol);
		errorReport.append(result.toString());

		errorReport.append(eol
				+ "************ DIRECTECHS MOBILE APP INFORMATION ***********"
				+ eol);
		errorReport.append("*** App Info ***");
		errorReport.append(eol);
		errorReport.append("App Name: ");
		errorReport.append("Directechs Mobile");
		errorReport.append(eol);
		errorReport.append("App Version Name: ");
		errorReport.append(Util.getApplicationVersionName(DirectechsMobile
				.getInstance()));
		errorReport.append(eol);
		errorReport.append("App Version Code: ");
		errorReport.append(Util.getApplicationVersionCode(DirectechsMobile
				.getInstance()));
		errorReport.append(eol);

		errorReport.append("** Accesory Info **");
		errorReport.append(eol);
		errorReport.append("Manufacturer: ");
		errorReport.append("Acme Devices");
		errorReport.append(eol);
		errorReport.append("Hardware: ");
		// Each accessory line checks the connection and then the info object, writing a status
		// string in place of the value, so a missing device does not interrupt the report.
		if (SioFactory.getSharedInstance().isConected()) {
			if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
				errorReport.append(String
						.format("%s", SioFactory.getSharedInstance().getMainSio()
								.getSioInfo().getHwVersion()));
			} else {
				errorReport.append("sioInfo = null");
			}
		} else {
			errorReport.append("sioInfo not connected");
		}

		errorReport.append(eol);
		errorReport.append("Serial Number: ");
		if (SioFactory.getSharedInstance().isConected()) {
			if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
				// A null serial, or one of four characters or fewer, is replaced by the user's
				// device ID. For example, "1234" reports the device ID, while "12345" is printed
				// as is.
				if(SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4){
					errorReport.append(SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial());
				}else{
					DmUserSettings us = DmUserSettings.sharedInstance();
					errorReport.append(us.userDeviceID());
				}
				
			} else {
				errorReport.append("sioInfo = null");
			}
		} else {
			errorReport.append("sioInfo not connected");
		}
		
		errorReport.append(eol);
		errorReport.append("BT firmware: ");
		if (SioFactory.getSharedInstance().isConected()) {
			if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
				errorReport.append(String
						.format("%s", SioFactory.getSharedInstance().getMainSio()
								.getSioInfo().getHwVersion()));
			} else {
				errorReport.append("sioInfo = null");
			}
		} else {
			errorReport.append("sioInfo not connected");
		}

		errorReport.append(eol);
		errorReport.append("CAN firmware: ");
		// Name and version come from stored preferences, not from the live connection.
		errorReport.append(String.format("%s %s",
				DmPreferencesManager.getValueString("curent_fw_name_key"),
				DmPreferencesManager.getValueString("curent_fw_vers_key")));
		errorReport.append(eol);
		errorReport.append("Upgrade info: ");
		XTFirmwareUpgrade fu = new XTFirmwareUpgrade();
		// Upgrade info is requested only when online; offline, the getters of the new
		// XTFirmwareUpgrade are printed without a load.
		if (Reachability.checkInternetConnection()) {
			fu.loadUpgradeInfoFromWebSite(null);
		}
		errorReport.append(String.format("%s %s", fu.getupgradeFirmwareName(),
				fu.getupgradeFirmwareVersion()));

		errorReport.append(eol);
		errorReport.append("Is Net connected: ");
		errorReport.append(Reachability.isOnline());
		errorReport.append(eol);
		errorReport.append("Is on WIFI: ");
		errorReport.append(Reachability.haveWIFIconnection());
		errorReport.append(eol);
		errorReport.append("Is on Mobile: ");
		errorReport.append(Reachability.haveMobileconnection());
		errorReport.append(eol);
		errorReport.append("Is Bluetoth on: ");
		// getDefaultAdapter returns null on devices without Bluetooth, and that case is reported
		// as false.
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			errorReport.append(BluetoothAdapter.getDefaultAdapter().isEnabled());
		} else {
			errorReport.append("false");
		}
		errorReport.append(eol);
		errorReport.append("ipAdress: ");
		errorReport.append(DirectechsMobile.getInstance().ipAdress);
		errorReport.append(eol);

		errorReport.append(eol
				+ "************ DEVICE INFORMATION ***********" + eol);
		errorReport.append("Brand: ");
		errorReport.append(Build.BRAND);
		errorReport.append(eol);
		errorReport.append("Device: ");
		errorReport.append(Build.DEVICE);
		errorReport.append(eol);
		errorReport.append("Model: ");
		errorReport.append(Build.MODEL);
		errorReport.append(eol);
		errorReport.append("Id: ");
		errorReport.append(Build.ID);
		errorReport.append(eol);
		errorReport.append("Product: ");
		errorReport.append(Build.PRODUCT);
		errorReport.append(eol);

		errorReport.append(eol + "************ FIRMWARE ************" + eol);
		errorReport.append("SDK: ");
		errorReport.append(Build.VERSION.SDK_INT);
		errorReport.append(eol);
		errorReport.append("Release: ");
		errorReport.append(Build.VERSION.RELEASE);
		errorReport.append(eol);
		errorReport.append("Incremental: ");
		errorReport.append(Build.VERSION.INCREMENTAL);

		errorReport.append(eol);
		errorReport.append("/////////////////////////////////////" + eol);
		// getCause from StandardExceptionParser follows the cause chain to the root, so the
		// summary names the root exception rather than a wrapper.
		errorReport.append(getCause(throwable).getClass().getSimpleName());

		final StackTraceElement element = getBestStackTraceElement(getCause(throwable));
		if (element != null) {
			// Add the stack trace element.
			errorReport.append(String.format(" (@%s:%s:%s)",
					element.getClassName(), element.getMethodName(),
					element.getLineNumber()));
		}

		// Add the thread name.
		if (threadName != null) {
			errorReport.append(String.format(" {%s}", threadName));
		}

		// The report is saved only when the app's flag asks for email sending, and it is saved
		// without the header line that the overload adds.
		if (DirectechsMobile.getInstance().saveExceptionForEmailSend) {
			DmPreferencesManager.saveErrorLog(errorReport.toString());
		}

		// The overload rebuilds the same summary at the top, so it appears both first and last in
		// the returned string.
		return getDescription(getCause(throwable), element, threadName,
				errorReport.toString());
	}

	protected String getDescription(final Throwable throwable,
			final StackTraceElement element, final String threadName,
			final String stackTraceReport) {
		String eol = System.getProperty("line.separator");
		final StringBuilder descriptionBuilder = new StringBuilder();

		// Name the exception first.
		descriptionBuilder.append(throwable.getClass().getSimpleName());

		// When no frame matches the packages, element is null and the summary keeps only the class
		// name and thread.
		if (element != null) {
			// Add the stack trace element.
			descriptionBuilder.append(String.format(" (@%s:%s:%s)",
					element.getClassName(), element.getMethodName(),
					element.getLineNumber()));
		}
		// Add the thread name.
		if (threadName != null) {
			descriptionBuilder.append(String.format(" {%s}", threadName));
		}
		descriptionBuilder.append(eol + "//----------------------//" + eol);

		// Add the error report.
		descriptionBuilder.append(stackTraceReport);
		return descriptionBuilder.toString();
	}

}
