/*
 * Shows the api server's page for a push id in the overlay of the activity that was set last.
 * setActivity must be called first.
 */
package com.telbero.android.lib.controller.push;

import android.util.Log;

import com.telbero.android.lib.SGAppConfig;
import com.telbero.android.lib.view.SGActivityAbstract;

public class PushNotificationController {

	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void openNotification(String pushId) {
		// appendPath encodes the id; for example, id A gives apiUrl/push/A.
		String url = SGAppConfig.apiUrlBuilder().appendPath("push").appendPath(pushId).toString();
		Log.d("PushNotificationController", "openNotification => " + url);
		activity.getPushOverlay().show(url);
	}
}
