/*
 * Robolectric tests of push receipt. A message with an id becomes a notification that opens the
 * smartphone activity; messages without an id, or of the error or deleted type, show nothing.
 */
package com.telbero.android.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telbero.android.view.SGActivitySmartphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** sends the GCM broadcast and runs the service that the receiver starts */
	private void receive(Intent push) {
		app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE"));
		// Runs the queued broadcast, so the receiver has started the service before the test looks
		// it up.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The service is created, and its handler is called directly on this thread.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		// Shows that the service released the wake lock the receiver took.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pushMessageShowsNotificationThatOpensTheApp() {
		receive(new Intent().putExtra("telbero", "42").putExtra("title", "Sale").putExtra("text", "Shoes for less"));
		// The push id serves as the notification tag and its hashCode as the id, so the lookup
		// uses both.
		Notification notification = shadowOf(notificationManager).getNotification("42", "42".hashCode());
		assertEquals("Sale", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Shoes for less", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertNotNull(notification.getLargeIcon());
		// The tap intent carries the push id on to the activity.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SGActivitySmartphone.class.getName(), opened.getComponent().getClassName());
		assertEquals("42", opened.getStringExtra("telbero"));
	}

	@Test
	public void messageWithoutIdOrOfErrorOrDeletedTypeShowsNothing() {
		// The type comes from the message_type extra; without one, as here, the message counts as
		// ordinary but has no id.
		receive(new Intent().putExtra("title", "no id"));
		receive(new Intent().putExtra("telbero", "43").putExtra("message_type", "send_error"));
		receive(new Intent().putExtra("telbero", "44").putExtra("message_type", "deleted_messages"));
		assertEquals(0, shadowOf(notificationManager).size());
	}
}
