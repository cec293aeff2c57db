/*
 * Turns an incoming cloud message into a system notification that opens the app's main activity.
 * onHandleIntent reads the message type and, for a regular message with extras, first sets the
 * tablet flag with applyTabletMode and then passes the extras to showPushNotification.
 * showPushNotification picks the tablet or smartphone activity, builds a one-shot PendingIntent
 * carrying the "telbero" id and posts the notification under that id. The SDK and screen-size
 * helpers feed both the activity choice and the small icon choice.
 */
package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app21215.R;
import com.telbero.android.lib.push.PushHandler;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

public class GcmIntentService extends IntentService implements PushHandler {

	private NotificationManager notificationManager;
	/**
	 * Set by applyTabletMode on each regular message, before showPushNotification reads it.
	 */
	private boolean isTablet;

	/* Used for Debug Logs */
	protected String tag = getClass().getSimpleName();

	public GcmIntentService() {
		super(GcmIntentService.class.getSimpleName());
	}

	private void applyTabletMode() {
		// Uses the same three-part test as SGActivityMain.initAppConfig, so the activity opened
		// from a notification matches the tablet mode of the app config.
		isTablet = (isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp));
	}

	private void showPushNotification(Bundle data) {
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// The "telbero" extra is the notification id. A message without it is only logged and
		// shows nothing.
		String notificationId = data.getString("telbero");
		if (notificationId != null) {
			String title = data.getString("title");
			String message = data.getString("text");

			/* setup data for new intent */
			Bundle intentExtras = new Bundle();
			intentExtras.putString("telbero", notificationId);

			Log.i(tag, "building notification with notificationId: " + notificationId);

			Intent intent;
			if (isTablet) {
				intent = new Intent(this, SGActivityTablet.class);
			} else {
				intent = new Intent(this, SGActivitySmartphone.class);
			}
			intent.putExtras(intentExtras);
			// With SINGLE_TOP and CLEAR_TOP, an instance already on top gets the intent through
			// onNewIntent, which calls checkPushMessage again, instead of a second instance
			// starting.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The id's hash code is the request code, so each id keeps its own PendingIntent;
			// UPDATE_CURRENT refreshes the extras when the same id arrives again.
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					notificationId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title).setContentText(message)
					.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.telbero_icon));

			// API 19 and below show the app icon; API 21 and up use the silhouette image instead.
			if (isKitKatOrOlder()) {
				builder.setSmallIcon(R.drawable.telbero_icon); // KitKat and below should display the APPICON as push icon.
			} else {
				builder.setSmallIcon(R.drawable.push_shopping_cart_icon); // Newer versions use the silhouette image.
			}

			builder.setContentIntent(pendingIntent);
			// Tag and number both come from the id, so a repeated id replaces its earlier
			// notification rather than adding a new one.
			notificationManager.notify(notificationId, notificationId.hashCode(), builder.build());
		} else {
			Log.w(tag, "can not perform showPushNotification() => notificationId is null.");
		}
	}
	
	private static boolean isSdkAtLeast(int sdkVersion) {
	    return Build.VERSION.SDK_INT >= sdkVersion;
	}
	
	private static boolean isKitKatOrOlder() {
	    // True when SDK_INT is 19 or below.
	    return Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT ;
	}
	
	/**
	 * @param screenSizeType
	 *            LARGE=3,NORMAL=2,SMALL=1,UNDEFINED=0
	 * @return true if screen size is at least the input size
	 */
	private boolean hasScreenSizeAtLeast(int screenSizeType) {
		// Masks the size bits out of screenLayout; an XLARGE screen (4) passes a LARGE check (3).
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= screenSizeType;
	}

	private static boolean isHoneycombOrLater() {
		return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
	}

	private boolean isLargeScreen() {
		return hasScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(tag, "GCMIntentService - onHandleIntent");
		Bundle pushMessageData = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Empty extras skip all handling, but the wakeful intent is still completed below.
		if (!pushMessageData.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.e(tag, "PushMessageType : Error");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.i(tag, "PushMessageType : Deleted");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.i(tag, "It is regular message type. Send notification...");
				applyTabletMode();
				showPushNotification(pushMessageData);
			}
		}
		// Runs after every branch, including error, deleted and empty messages, so each delivered
		// intent is completed.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
