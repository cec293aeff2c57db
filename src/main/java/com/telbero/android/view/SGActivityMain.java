package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app.AppComponents;
import com.telbero.android.app21215.R;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.push.PushNotificationController;
import com.telbero.android.lib.controller.CrashReporter;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.ActivityEventListener;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialog;

/**
 * Base activity that sets up error reporting, crash reporting and the app
 * config, and handles push notifications and deep links.
 * 
 */
public class SGActivityMain extends SGActivityAbstract implements ActivityEventListener {

	/** used to store the notification id that was opened before */
	private static String lastOpenedNotificationId = null;

	/**
	 * creates and initializes the error reporter
	 */
	private void initErrorReporting() {
		errorReporter = ErrorReporter.getInstance(this);
		errorReporter.setReportUrl("https://api.vendor.example/applog/error");
		errorReporter.setLogLevel(Log.ERROR);
	}

	/**
	 * sets up crash reporting
	 */
	private void initCrashReporting() {
		// In debug mode no crash handler is installed, so the existing default handler stays in
		// place.
		if (isDebugMode())
			return;

		crashHandler = CrashReporter.getInstance(this);
		crashHandler.setReportUrl("https://api.vendor.example/applog/crash");
		// This replaces the default handler for every thread in the process, not just this
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/**
	 * Initialize the app config here with all known configuration parameters.
	 */
	private void initAppConfig() {
		// Keep this test the same as the ones in SGStartupPage and GcmIntentService. Otherwise the
		// config's tablet flag can disagree with the activity that was actually launched.
		boolean isTabletApp = isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp);
		boolean isDebugBuild = getResources().getBoolean(R.bool.debug);
		String codeBase = getResources().getString(R.string.codeBase);
		String serverApiKey = getResources().getString(R.string.serverApiKey);
		String appIdentifier = getResources().getString(R.string.appIdentifier);
		String apiUrl = getResources().getString(R.string.apiUrl);
		setAppConfig(serverApiKey, SGClientContentProvider.getAuthority(), codeBase, isDebugBuild, isTabletApp, appIdentifier,apiUrl);
	}

	@Override
	public void onCreate(Bundle savedState) {
		initCrashReporting(); // attach crash handler first
		initErrorReporting();
		initAppConfig();
		// Reporting and config are set up before super.onCreate, so they already exist when the
		// base activity's creation code runs.
		super.onCreate(savedState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(logTag, "call onNewIntent with intent: " + intent);
		super.onNewIntent(intent);
		// setIntent must come before the two checks below, because both read getIntent(). Without
		// it they would see the intent that first created the activity.
		setIntent(intent);
		checkPushMessage();
		handleDeepLink();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Checks if an push message was received and handles the message. In debug mode it will show an toast that a new message was received.
	 * When the notification was already opened before, this method will ignore the call of opening the message again.
	 * 
	 * @return true when new notification was handled, otherwise false
	 */
	protected boolean checkPushMessage() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			String notificationId = data.getString("telbero");
			if (notificationId != null) {
				// lastOpenedNotificationId is static, so it survives activity recreation while the
				// process lives. Only the latest id is kept: opening ids A, B, A opens A twice,
				// but A, A opens it once.
				if (lastOpenedNotificationId != null && notificationId.equals(lastOpenedNotificationId)) {
					Log.i(logTag, "checkPushMessage => notification with id: " + notificationId + " was already opened.");
				} else {
					if (isDebugMode()) {
						Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();
					}
					Log.d(logTag, "checkPushMessage => open push notification with notificationId: " + notificationId);
					// The id is stored before opening, so a repeated call with the same id is
					// ignored even if opening did not complete.
					lastOpenedNotificationId = notificationId;
					openPushNotification(notificationId);
					return true;
				}
			} else {
				Log.w(logTag, "checkPushMessage => no notification found with id: " + notificationId);
			}
		} else {
			Log.i(logTag, "checkPushMessage => no notification found.");
		}
		return false;
	}

	/**
	 * open a push notification by handing the id
	 * 
	 * @param pushId
	 *            - the id of the push message
	 */
	public void openPushNotification(String pushId) {
		PushNotificationController pushNC = AppComponents.getPushNotificationController();
		pushNC.setActivity(this);
		pushNC.openNotification(pushId);
	}

	/**
	 * checks if there was any deep linking data and handles them
	 */
	protected void handleDeepLink() {
		Intent intent = getIntent();
		if (intent == null)
		    return;

		// Only intents that carry a data URI are treated as deep links.
		Uri uri = intent.getData();
		if (uri == null)
		    return;

		DeepLinkController deepLinkController = AppComponents.getDeepLinkController();
		deepLinkController.setActivity(this);
		deepLinkController.open(uri);
	}

	/**
	 * Hands the version name of this app to the version reporter.
	 */
	protected void reportAppVersion() {
		// If the package lookup fails, version stays null and null is what gets reported.
		String version = null;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The reporter is fetched and bound to this activity once, then reused on later calls.
		if (versionReporter == null) {
			versionReporter = AppComponents.getVersionReporter();
			versionReporter.setActivity(this);
		}

		if (versionReporter != null) {
			versionReporter.reportVersion(version);
		}
	}

	@Override
	public void onDialogConfirmed(ServerConfigDialog dialog) {
		reportAppVersion();
	}

	@Override
	public void onDialogCancelled(ServerConfigDialog dialog) {
		onBackPressed();
	}

}
