/*
 * Robolectric tests of the screens. The startup page picks the smartphone or tablet activity by
 * screen size, and each main activity builds its layout and hides its splash. The lifecycle
 * tracker follows only its owner, and push ids and deep links open api pages in the overlay.
 */
package com.telbero.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.telbero.android.app21215.R;
import com.telbero.android.lib.controller.ActivityLifecycleTracker;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialog;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Expects the startup page to start one activity, disable the other one in the package manager
	 * and finish itself. Building the started activity from the same intent then checks that it
	 * comes up.
	 */
	private void assertStartsAndDisables(Class<? extends Activity> started, Class<? extends Activity> disabled) {
		SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class).setup().get();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(started.getName(), next.getComponent().getClassName());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				page.getPackageManager().getComponentEnabledSetting(new ComponentName(page, disabled)));
		assertTrue(page.isFinishing());
		Robolectric.buildActivity(started, next).setup();
	}

	@Test
	public void startupOnNormalScreenStartsSmartphoneActivity() {
		// Default qualifiers give a normal screen size.
		assertStartsAndDisables(SGActivitySmartphone.class, SGActivityTablet.class);
	}

	@Test
	@Config(qualifiers = "large")
	public void startupOnLargeScreenStartsTabletActivity() {
		assertStartsAndDisables(SGActivityTablet.class, SGActivitySmartphone.class);
	}

	private void assertMainScreen(Class<? extends SGActivityMain> activityClass, int splash, int scanner, int overlay, int... others) {
		SGActivityMain activity = Robolectric.buildActivity(activityClass).setup().get();
		for (int id : others)
			assertNotNull(activity.findViewById(id));
		// Scanner and overlay start hidden while the splash is still showing.
		assertEquals(View.GONE, activity.findViewById(scanner).getVisibility());
		assertEquals(View.GONE, activity.findViewById(overlay).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(splash).getVisibility());
		// Two seconds is past the 1500 ms splash delay, so the posted hide runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, activity.findViewById(splash).getVisibility());
	}

	@Test
	public void smartphoneShowsItsLayoutAndHidesSplash() {
		assertMainScreen(SGActivitySmartphone.class, R.id.sgSplashScreenContainerSmartphone, R.id.flScannerSmartphone,
				R.id.sgPushOverlayContainerSmartphone, R.id.flMainContentSmartphone, R.id.flNavigationBarSmartphone,
				R.id.flMenuBarSmartphone, R.id.navigationBarAndContentContainerSmartphone);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletShowsItsLayoutAndHidesSplash() {
		assertMainScreen(SGActivityTablet.class, R.id.sgSplashScreenContainerTablet, R.id.flScannerTablet,
				R.id.sgPushOverlayContainerTablet, R.id.flMainContentTablet, R.id.flNavigationBarTablet, R.id.flMenuBarTablet,
				R.id.navigationBarAndContentContainerTablet);
	}

	private boolean trackerRegistered() {
		// Application has no public getter for its lifecycle callbacks, so the list is read by
		// reflection.
		List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
		for (Object callback : callbacks)
			if (callback instanceof ActivityLifecycleTracker)
				return true;
		return false;
	}

	@Test
	public void trackerLogsOwnerStepsUntilDestroyed() {
		ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class).setup();
		assertTrue(trackerRegistered());
		// A second activity whose steps must not appear in the owner's log.
		Robolectric.buildActivity(SGStartupPage.class).setup();
		// Destroying the owner makes the tracker log its last step and unregister.
		controller.pause().stop().destroy();
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActivityLifecycleTracker"))
			log += item.msg + "\n";
		assertTrue(log, log.contains("onActivityResumed => " + controller.get()));
		assertTrue(log, log.contains("onActivityDestroyed => " + controller.get()));
		// Log lines name the activity, so any step of the other activity would mention
		// SGStartupPage.
		assertFalse(log, log.contains("SGStartupPage"));
		assertFalse(trackerRegistered());
	}

	private void assertShows(SGInterjectionOverlay overlay, String url) {
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The web view is the overlay's first child, so its last loaded URL is the page being
		// shown.
		assertEquals(url, shadowOf((WebView) overlay.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void pushIdOpensItsPageOnce() {
		// The telbero extra carries the push id, which is A here.
		ActivityController<SGActivitySmartphone> controller = Robolectric
				.buildActivity(SGActivitySmartphone.class, new Intent().putExtra("telbero", "A")).setup();
		SGInterjectionOverlay overlay = controller.get().getPushOverlay();
		assertShows(overlay, "https://api.vendor.example/push/A");
		// Child 1 is the Close button.
		overlay.getChildAt(1).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// The same id again must not reopen the page.
		controller.newIntent(new Intent().putExtra("telbero", "A"));
		assertEquals(View.GONE, overlay.getVisibility());
		// A new id, B, must open its own page.
		controller.newIntent(new Intent().putExtra("telbero", "B"));
		assertShows(overlay, "https://api.vendor.example/push/B");
	}

	@Test
	public void deepLinkOpensItsApiPage() {
		Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("telbero21215://category/7?sort=price"));
		ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class, deepLink).setup();
		// The authority category and the path /7 are joined below the configured api base.
		assertShows(controller.get().getPushOverlay(), "https://api.vendor.example/category/7?sort=price");
		// The next link must use the new base, because the controller reads apiUrl on each call.
		ServerConfigDialog.setServerUrl(controller.get(), "http://localhost:8080");
		controller.newIntent(deepLink);
		assertShows(controller.get().getPushOverlay(), "http://localhost:8080/category/7?sort=price");
	}
}
