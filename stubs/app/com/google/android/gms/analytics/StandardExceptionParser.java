// Stand-in for the Google Analytics exception parser, so that the app runs here: a one-line summary of a crash.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardExceptionParser implements ExceptionParser {

	private final List<String> packages = new ArrayList<String>();

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
		if (context != null) {
			packages.add(context.getPackageName());
		}
		if (additionalPackages != null) {
			packages.addAll(additionalPackages);
		}
	}

	/** The innermost cause. */
	protected Throwable getCause(Throwable throwable) {
		while (throwable.getCause() != null && throwable.getCause() != throwable) {
			throwable = throwable.getCause();
		}
		return throwable;
	}

	/** The top frame in one of the packages, or null when none is. */
	protected StackTraceElement getBestStackTraceElement(Throwable throwable) {
		for (StackTraceElement element : throwable.getStackTrace()) {
			for (String name : packages) {
				if (element.getClassName().startsWith(name)) {
					return element;
				}
			}
		}
		return null;
	}

	@Override
	public String getDescription(String threadName, Throwable throwable) {
		Throwable cause = getCause(throwable);
		StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
		StackTraceElement element = getBestStackTraceElement(cause);
		if (element != null) {
			description.append(String.format(" (@%s:%s:%s)", element.getClassName(),
					element.getMethodName(), element.getLineNumber()));
		}
		if (threadName != null) {
			description.append(String.format(" {%s}", threadName));
		}
		return description.toString();
	}
}
