/*
 * Application subclass that keeps a static reference to itself and hands out one shared push, deep
 * link and version controller each. getSettings reads the default preferences through that
 * reference, so it works only after onCreate has run. Each controller getter creates its object on
 * first call and returns that same object afterwards, so any state set on it, such as its
 * activity, is seen by every caller.
 */
package com.telbero.android.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbero.android.lib.controller.VersionReporter;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.push.PushNotificationController;

public class AppComponents extends Application {

	private static AppComponents instance;
	private static PushNotificationController pushNotificationController;
	private static DeepLinkController deepLinkController;
	private static VersionReporter versionReporter;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored so that static getters, getSettings in particular, can reach the application
		// context.
		instance = this;
	}

	public static SharedPreferences getSettings() {
		return PreferenceManager.getDefaultSharedPreferences(instance);
	}

	public static PushNotificationController getPushNotificationController() {
		if (pushNotificationController == null)
			pushNotificationController = new PushNotificationController();
		return pushNotificationController;
	}

	public static DeepLinkController getDeepLinkController() {
		if (deepLinkController == null)
			deepLinkController = new DeepLinkController();
		return deepLinkController;
	}

	public static VersionReporter getVersionReporter() {
		if (versionReporter == null)
			versionReporter = new VersionReporter();
		return versionReporter;
	}
}
