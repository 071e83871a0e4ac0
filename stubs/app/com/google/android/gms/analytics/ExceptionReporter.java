// Stand-in for the Google Analytics crash reporter, so that the app runs here: it asks its parser
// for the description, drops the hit and hands the crash on to the previous handler.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler previous;
	private ExceptionParser parser;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
		this.tracker = tracker;
		this.previous = previous;
		this.parser = new StandardExceptionParser(context, null);
	}

	public void setExceptionParser(ExceptionParser parser) {
		this.parser = parser;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			tracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(parser.getDescription(thread.getName(), throwable))
					.setFatal(true).build());
		} finally {
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
