/*
 * Process-wide crash handler that posts the thread name and stack trace of each uncaught exception
 * to a settable URL. It then passes the crash to whichever handler was the default when the single
 * instance was created.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;

	/**
	 * Captured once at construction, so the first getInstance call decides which handler receives
	 * crashes afterwards.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private String reportUrl;

	public static synchronized CrashReporter getInstance(Context context) {
		if (instance == null)
			instance = new CrashReporter();
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		String url = reportUrl;
		Thread sender = new Thread(() -> {
			try {
				ServerRequest.post(url, "thread", thread.getName(), "trace", trace.toString());
			} catch (IOException e) {
				Log.w("CrashReporter", "uncaughtException => can not send report to " + url + ": " + e);
			}
		});
		sender.start();
		try {
			// Waits at most 3000 ms for the upload, so a slow or unreachable server cannot hold up
			// the handling of the crash.
			sender.join(3000);
		} catch (InterruptedException e) {
			Log.w("CrashReporter", "uncaughtException => interrupted while sending the report");
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
