/*
 * Posts the app identifier, code base and a version string to the version path of the api URL on a
 * background thread. Failures are logged through ErrorReporter at ERROR level.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.util.Log;

import com.telbero.android.lib.SGAppConfig;

import java.io.IOException;

public class VersionReporter {

	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void reportVersion(String version) {
		String url = SGAppConfig.apiUrlBuilder().appendPath("version").toString();
		String appIdentifier = SGAppConfig.appIdentifier;
		String codeBase = SGAppConfig.codeBase;
		ErrorReporter errorReporter = ErrorReporter.getInstance(activity);
		new Thread(() -> {
			try {
				ServerRequest.post(url, "appIdentifier", appIdentifier, "codeBase", codeBase, "version", version);
			} catch (IOException e) {
				errorReporter.log(Log.ERROR, "VersionReporter", "reportVersion => can not report version " + version + " to " + url + ": " + e);
			}
		}).start();
	}
}
