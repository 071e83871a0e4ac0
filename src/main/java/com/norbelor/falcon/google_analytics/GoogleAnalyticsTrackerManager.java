package com.norbelor.falcon.google_analytics;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends screens, events, exceptions and custom values through one Tracker, and installs the
 * analytics crash reporter.
 */
public class GoogleAnalyticsTrackerManager {
	
	private static final String PROPERTY_ID = "UA-00000000-0";

	private static final boolean D = false;
	private static final String TAG = GoogleAnalyticsTrackerManager.class
			.getSimpleName();

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	private GoogleAnalytics mGa;
	
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg:
						// roll-up tracking.
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a
							// company.
	}

	/**
	 * In seconds: stored hits are batched and dispatched every 120 s, that is every 2 minutes.
	 */
	private static final int GA_DISPATCH_PERIOD = 120;

	/**
	 * In dry-run mode hits are built and logged but never sent to Analytics.
	 */
	private static final boolean GA_IS_DRY_RUN = DirectechsMobile.dryRun;

	public static final String UI = "UI";
	public static final String D2D = "D2D";
	public static final String CAN = "CAN";
	public static final String BLUETOOTH = "BLUETOOTH";
	public static final String BITRITER = "BITWRITER";
	public static final String FLASH = "FLASH";
	public static final String WEB_API = "WEB_API";

	private ExceptionReporter mUncaughtExceptionHandler;

	// The GA Tracker object used to post events.
	private Tracker mTracker = getTracker();

	// Instance object holding the tracker.
	private DmGA dmGA = DmGA.getInstance();

	/**
	 * The tracker itself is set up when the fields are initialized.
	 */
	public GoogleAnalyticsTrackerManager(Context context) {
	}

	/**
	 * Gets the GA Tracker. Use this to send any events/hits to GA
	 */
	public Tracker getTrackerAPP() {
		return mTracker;
	}

	private void dmSetup(Context context){
		Tracker myTracker = getTracker1(TrackerName.APP_TRACKER);
		
		// Set up the app tracker and disable auto activity tracking
		myTracker.enableAutoActivityTracking(false);
		myTracker.enableExceptionReporting(true);
		
		// This fully enables automatic activity report support. This includes activity tracking and UncaughtException tracking
		GoogleAnalytics.getInstance(context).enableAutoActivityReports(
				DirectechsMobile.getInstance());
	}

	private void initGa(Context context) {
		String startingUaCode = Util.getStringResourceByName(PROPERTY_ID);
		mGa = GoogleAnalytics.getInstance(context);
		mTracker = mGa.newTracker(startingUaCode);
	}

	/**
	 * Returns the tracker for the given name, creating it on first use.
	 */
	public synchronized Tracker getTracker1(TrackerName trackerId) {
		if (mGa == null) {
			mGa = GoogleAnalytics.getInstance(DirectechsMobile.getInstance().getApplicationContext());
		}
		if (!mTrackers.containsKey(trackerId)) {

			Tracker t;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = mGa.newTracker("UA-00000000-0");
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = mGa.newTracker(R.xml.global_tracker);
			} else {
				t = mGa.newTracker(R.xml.global_tracker);
			}
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Gets the GA Tracker. Use this to send any events/hits to GA
	 */
	public synchronized Tracker getTracker() {
		// This runs from the field initializer while mTracker is still null. Every new instance
		// therefore builds a tracker and, if logging is enabled, wraps the current default handler
		// again. Create the manager once.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics
					.getInstance(DirectechsMobile.getInstance()
							.getApplicationContext());
			mTracker = analytics.newTracker(R.xml.analytics);

			analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
			analytics.setDryRun(GA_IS_DRY_RUN);

			// Verbose logging writes every hit to the log, which is useful together with dry run.
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

			// This fully enables automatic activity report support. This
			// includes activity tracking.
			analytics.enableAutoActivityReports(DirectechsMobile.getInstance());

			// Set up exception reporting
			ArrayList<String> packages = new ArrayList<String>();

			// Package names whose stack frames are reported
			packages.add("com.norbelor.falcon");
			// The reporter is given the previous default handler and passes the crash on to it
			// after reporting. The normal crash behaviour is kept.
			if (DirectechsMobile.getInstance().isUncaughtExceptionLoggingEnabled) {
				ExceptionReporter exceptionReporter = new ExceptionReporter(
						mTracker, // Currently used Tracker.
						Thread.getDefaultUncaughtExceptionHandler(), // Handler
																		// for
																		// reporting
																		// uncaught
																		// exceptions.
						DirectechsMobile.getInstance());// Context used to
														// retrieve version
														// information such as
														// app name/version.

				// Use the custom parser for detailed crash descriptions
				exceptionReporter.setExceptionParser(new AnalyticsExceptionParser(
						DirectechsMobile.getInstance(), packages));

				// Make sure we set up the default uncaught exception handler
				Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
			}

			mTracker.enableAdvertisingIdCollection(true);
			mTracker.enableAutoActivityTracking(true);

			mTracker.enableExceptionReporting(!DirectechsMobile.getInstance().isUncaughtExceptionLoggingEnabled);
		}
		return mTracker;
	}
	
	/**
	 * Sends a screen view hit that starts a new session.
	 * 
	 * @param intentAction
	 *            The screen name to report.
	 */
	public void trackScreenStart(String intentAction) {
		// The tracker keeps a screen name for all later hits. It is set only for this hit and
		// cleared afterwards, so other calls do not inherit it.
		mTracker.setScreenName(intentAction);
		mTracker.send(new HitBuilders.ScreenViewBuilder()
				.setNewSession()
				.build());
		mTracker.setScreenName(null);
	}

	/**
	 * These overloads use the stock parser, so their descriptions are the short summary form
	 * without the extended report.
	 */
	public void trackException(String message, Throwable t) {
		mTracker.setScreenName(message);
		mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
						new StandardExceptionParser(DirectechsMobile
								.getInstance().getApplicationContext(), null)
								.getDescription(Thread.currentThread().getName(), t))
				.setFatal(false).build());
		mTracker.setScreenName(null);
	}
	/**
	 * The text is wrapped in a new Exception, so the reported trace is that of this call site.
	 */
	public void trackException(String message, String excText) {
		mTracker.setScreenName(message);
		mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
						new StandardExceptionParser(DirectechsMobile
								.getInstance().getApplicationContext(), null)
								.getDescription(Thread.currentThread().getName(), new Exception(excText)))
				.setFatal(false).build());
		mTracker.setScreenName(null);
	}	

	/**
	 * The screen name is cleared first so that no name left by an earlier call is attached.
	 */
	public void trackException(String excText) {
		mTracker.setScreenName(null);
		mTracker.send(new HitBuilders.ExceptionBuilder()
		.setDescription(
				new StandardExceptionParser(DirectechsMobile
						.getInstance().getApplicationContext(), null)
						.getDescription(Thread.currentThread().getName(), new Exception(excText)))
		.setFatal(false).build());
	}	
	/**
	 * No screen name is set here. The hit carries whatever name the tracker holds, which is
	 * normally null because the other calls clear it.
	 */
	public void trackException(Throwable t, boolean isFatal) {
		mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
						new StandardExceptionParser(DirectechsMobile
								.getInstance().getApplicationContext(), null)
								.getDescription(Thread.currentThread().getName(), t))
				.setFatal(isFatal).build());
	}
	public void trackException(Throwable t) {
		mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
						new StandardExceptionParser(DirectechsMobile
								.getInstance().getApplicationContext(), null)
								.getDescription(Thread.currentThread().getName(), t))
				.setFatal(false).build());
	}
	/**
	 * Track user events, such as UI button clicks and other actions.
	 * 
	 * @param intentAction
	 *            The screen name to report the event on.
	 * @param category
	 *            Category (group) of action.
	 * @param action
	 *            such as selecting from a drop-down menu, clicking on a button.
	 * @param label
	 *            Label to append to the action, typically used just to provide
	 *            slightly more info about the action.
	 * @param numItems
	 *            Used to assign a numeric value to this event in order to see
	 *            analytics over time.
	 */
	public void trackEvent(final String intentAction,final String category,final String action,final String label, final long numItems) {
		mTracker.setScreenName(intentAction);
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(numItems)
				.build());
		mTracker.setScreenName(null);
	}
	
	/**
	 * Track user events, such as UI button clicks and other actions.
	 * 
	 * @param category
	 *            Category (group) of action.
	 * @param action
	 *            such as selecting from a drop-down menu, clicking on a button.
	 * @param label
	 *            Label to append to the action, typically used just to provide
	 *            slightly more info about the action.
	 * @param numItems
	 *            Used to assign a numeric value to this event in order to see
	 *            analytics over time.
	 */
	public void trackEvent(final String category,final String action,final String label, final long numItems) {
		// Unlike the overload above, this event carries no screen name of its own.
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(numItems).build());
	}
	
	/**
	 * Builds and sends a tracking message. In this case to set a custom
	 * dimension.
	 * 
	 * @param dimension
	 *            the value for the custom dimension.
	 */
	public void trackCustomDimension(final String intentAction,final int index,final String dimension) { 
		mTracker.setScreenName(intentAction);

		// The index selects the dimension slot, for example CustomDimension.ORIENTATION_INDEX = 1.
		mTracker.send(new HitBuilders.AppViewBuilder()
				.setCustomDimension(index, dimension)
				.build());
		
		mTracker.setScreenName(null);
	}

	/**
	 * Builds and sends a tracking message. In this case to set a custom metric.
	 * 
	 * @param value
	 *            the (numeric) value for the custom metric.
	 */
	public void trackCustomMetric(final String intentAction,final int index,final float value) {
		mTracker.setScreenName(intentAction);

		// The index selects the metric slot, for example CustomMetric.BENEFIT_POINTS_INDEX = 10.
		mTracker.send(new HitBuilders.AppViewBuilder()
				.setCustomMetric(index, value)
				.build());
		
		mTracker.setScreenName(null);
	}
	

}
