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
 * This activity is the main activity of tablets. In {@link #onCreate(Bundle)} the layout and views are set up.
 * 
 */
@SuppressWarnings("javadoc")
public class SGActivityTablet extends SGActivityMain implements LifecycleAware {

	@Override
	public void onCreate(Bundle bundle) {
		// Base setup (reporting and app config) runs before the tablet layout is inflated.
		super.onCreate(bundle);
		setContentView(R.layout.a_tablet_main_layout);
		
		/* set frame layout artifacts */
		mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentTablet);
		navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarTablet);
		menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarTablet);
		scannerLayout = (FrameLayout) findViewById(R.id.flScannerTablet);
		
		/* set main container artifacts */
		contentContainer = (ViewGroup) findViewById(R.id.navigationBarAndContentContainerTablet);
		splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerTablet);
		pushOverlay = (SGInterjectionOverlay) findViewById(R.id.sgPushOverlayContainerTablet);
		
		// Called after all view fields above are assigned from the tablet layout.
		super.setupViews();

		// Covers the launching intent only. Later intents go through onNewIntent in
		// SGActivityMain.
		checkPushMessage();
		handleDeepLink();

		// Registered on every creation of this activity, including recreations.
		getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
		/* show the dialog if needed */
		if (isDebugMode()) {
			int setupDialog = AppComponents.getSettings().getInt("show_server_config_dialog", 1);
			// A saved bundle means restore, so the dialog is skipped then. An unset setting counts
			// as 1 and shows it. Confirming the dialog reports the version later.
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
