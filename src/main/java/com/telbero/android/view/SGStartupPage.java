package com.telbero.android.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app21215.R;

/**
 * Launcher page that picks the smartphone or tablet activity, disables the other one, starts the
 * choice and finishes itself.
 */
@SuppressWarnings("javadoc")
public class SGStartupPage extends Activity {


    /**
     * Disables the given activity component without killing the app.
     */
    private void disableComponent(final Context context, final Class<? extends Activity> activity) {
        // A null context or class leaves every component unchanged.
        if (context == null || activity == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();

        ComponentName componentName = new ComponentName(context, activity);

        // The disabled state persists in the package manager across launches. DONT_KILL_APP keeps
        // the running process alive while it changes.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private static boolean isSdkAtLeast(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    /**
     * @param screenSizeType LARGE=3,NORMAL=2,SMALL=1,UNDEFINED=0
     * @return true if screen size is at least the input size
     */
    private boolean hasScreenSizeAtLeast(int screenSizeType) {
        // Only the size bits of screenLayout are compared. For example, with LARGE (3) as input,
        // an XLARGE (4) screen also passes.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= screenSizeType;
    }

    private static boolean isHoneycombOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * @return true if screen size is at least LARGE, i.e. should be a tablet
     */
    private boolean isLargeScreen() {
        return hasScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * switches from {@link SGActivitySmartphone} to {@link SGActivityTablet}
     */
    public void startTabletActivity() {
        final Class<? extends Activity> smartphoneActivity = SGActivitySmartphone.class;
        // The smartphone activity is disabled before the tablet activity starts.
        disableComponent(SGStartupPage.this, smartphoneActivity);

        final Intent intent = new Intent(getBaseContext(), SGActivityTablet.class);
        startActivityAndFinish(intent, null);
    }

    /**
     * Starts the given activity with optional extras and finishes this one.
     * @param intent
     */
    protected void startActivityAndFinish(final Intent intent, final Bundle intentExtras) {
        if (intent != null) {
            if (intentExtras != null) {
                /* add data to intent */
                intent.putExtras(intentExtras);
            }
            // finish right after starting removes this page from the back stack, so going back
            // does not return here.
            startActivityForResult(intent, 0);
            finish();
        }
    }

    /**
     * switches from {@link SGActivityTablet} to {@link SGActivitySmartphone}
     */
    public void startSmartphoneActivity() {
        final Class<? extends Activity> tabletActivity = SGActivityTablet.class;
        disableComponent(SGStartupPage.this, tabletActivity);

        final Intent intent = new Intent(getBaseContext(), SGActivitySmartphone.class);
        startActivityAndFinish(intent, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep this in step with the tablet tests in SGActivityMain and GcmIntentService.
        // Honeycomb means API 11 or higher.
        if (isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp)) {
            startTabletActivity();
        } else {
            startSmartphoneActivity();
        }
    }
}
