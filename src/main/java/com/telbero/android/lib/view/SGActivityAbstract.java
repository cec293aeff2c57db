/*
 * Base activity for the app's screens. It holds the reporters and layout containers that
 * subclasses assign, and it answers device questions: debuggable build, large screen and API
 * level. It also writes the static SGAppConfig and sets the starting state of the views. The push
 * and deep link controllers reach the overlay through getPushOverlay.
 */
package com.telbero.android.lib.view;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.SGAppConfig;
import com.telbero.android.lib.controller.CrashReporter;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.controller.VersionReporter;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

public abstract class SGActivityAbstract extends FragmentActivity {

	/**
	 * Milliseconds the splash screen stays visible after setupViews.
	 */
	private static final long SPLASH_SCREEN_DURATION = 1500;

	/* Used for Debug Logs */
	protected String logTag = getClass().getSimpleName();

	protected ErrorReporter errorReporter;
	protected CrashReporter crashHandler;
	protected VersionReporter versionReporter;

	protected FrameLayout mainContentLayout;
	protected FrameLayout navigationBarLayout;
	protected FrameLayout menuBarLayout;
	protected FrameLayout scannerLayout;
	protected ViewGroup contentContainer;
	protected SGSplashScreenContainer splashScreenContainer;
	protected SGInterjectionOverlay pushOverlay;

	protected boolean isDebugMode() {
		// Read from the application info, so tests can switch it by changing those flags.
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	protected boolean isLargeScreen() {
		// The mask keeps only the size class, so both large and xlarge screens pass.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	protected static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	protected void setAppConfig(String serverApiKey, String authority, String codeBase, boolean isDebugBuild, boolean isTabletApp, String appIdentifier, String apiUrl) {
		// Server calls read these fields when they run, so this method must run before any of
		// them.
		SGAppConfig.serverApiKey = serverApiKey;
		SGAppConfig.authority = authority;
		SGAppConfig.codeBase = codeBase;
		SGAppConfig.isDebugBuild = isDebugBuild;
		SGAppConfig.isTabletApp = isTabletApp;
		SGAppConfig.appIdentifier = appIdentifier;
		SGAppConfig.apiUrl = apiUrl;
	}

	/** hides scanner and push overlay, and the splash screen after a short time */
	protected void setupViews() {
		// All three containers must be assigned before this runs.
		scannerLayout.setVisibility(View.GONE);
		pushOverlay.setVisibility(View.GONE);
		splashScreenContainer.postDelayed(() -> splashScreenContainer.setVisibility(View.GONE), SPLASH_SCREEN_DURATION);
	}

	public SGInterjectionOverlay getPushOverlay() {
		return pushOverlay;
	}
}
