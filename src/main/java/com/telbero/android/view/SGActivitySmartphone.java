/*
 * Sets up the phone layout, then handles any push id or deep link in the launch intent, then
 * either shows the server config dialog or reports the app version. The inherited view fields are
 * assigned before setupViews runs. In debug mode, a stored setting and whether this is a fresh
 * launch choose between the dialog and the version report.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.app.AppComponents;
import com.telbero.android.app21215.R;
import com.telbero.android.lib.controller.lifecycle.LifecycleAware;
import com.telbero.android.lib.controller.ActivityLifecycleTracker;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialog;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * This activity is the main activity of smartphones. In {@link #onCreate(Bundle)} the layout and views are set up.
 * 
 */
@SuppressWarnings("javadoc")
public class SGActivitySmartphone extends SGActivityMain implements LifecycleAware {

	@Override
	public void onCreate(Bundle bundle) {
		// Runs the crash reporter, error reporter and app config setup from SGActivityMain before
		// any layout is inflated.
		super.onCreate(bundle);
		setContentView(R.layout.a_smartphone_main_layout);
		
		/* frame layout artifacts */
		mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentSmartphone);
		navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarSmartphone);
		menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarSmartphone);
		scannerLayout = (FrameLayout) findViewById(R.id.flScannerSmartphone);
		
		/* Loading layer */
		contentContainer = (ViewGroup) findViewById(R.id.navigationBarAndContentContainerSmartphone);
		splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerSmartphone);
		pushOverlay = (SGInterjectionOverlay) findViewById(R.id.sgPushOverlayContainerSmartphone);
		
		super.setupViews();
		
		// checkPushMessage skips an id equal to the last opened one, so reopening the same
		// notification is ignored.
		checkPushMessage();
		handleDeepLink();
		
		getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));

		/* show the dialog if needed */
		if (isDebugMode()) {
			// A missing setting defaults to 1, so the dialog shows until another value is stored.
			int setupDialog = AppComponents.getSettings().getInt("show_server_config_dialog", 1);
			// A non-null bundle means the activity is being recreated, so the dialog is not shown
			// again; when it is shown, the version is reported later through onDialogConfirmed.
			if (setupDialog == 1 && bundle == null) {
				new ServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
			} else {
				/* hand the server url and the app identifier for the dialog static fields */
				ServerConfigDialog.setServerUrl(this, AppComponents.getSettings().getString("sg_api_server_url", ""));
				ServerConfigDialog.setAppIdentifier(AppComponents.getSettings().getString("sg_app_identifier", ""));
				
				
				
				reportAppVersion();
			}
		} else {
			reportAppVersion();
		}

		
	}


}
