/*
 * Prints log lines to logcat and also posts them on a background thread to a report URL when their
 * level is at or above a settable threshold.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class ErrorReporter {

	private static ErrorReporter instance;

	private String reportUrl;
	private int logLevel = Log.VERBOSE;

	public static synchronized ErrorReporter getInstance(Context context) {
		if (instance == null)
			instance = new ErrorReporter();
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	/** @param level - a level of {@link Log}, e.g. {@link Log#ERROR} */
	public void log(int level, String tag, String message) {
		Log.println(level, tag, message);
		// Example: with the threshold at Log.ERROR (6), a Log.WARN (5) line is printed but not
		// sent; the VERBOSE default sends every level.
		if (level < logLevel)
			return;
		String url = reportUrl;
		new Thread(() -> {
			try {
				ServerRequest.post(url, "level", String.valueOf(level), "tag", tag, "message", message);
			} catch (IOException e) {
				Log.w("ErrorReporter", "log => can not send report to " + url + ": " + e);
			}
		}).start();
	}
}
