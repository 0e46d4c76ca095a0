/*
 * Delivers built GCM intents through the receiver and GCMIntentService, then checks the
 * notifications posted. It covers the title, the text and the URL a tap opens; the fallbacks when
 * title or url is missing; and that pushes with no message, or of the deleted or send-error type,
 * post nothing.
 */
package com.calteno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.calteno.AppTest;
import com.calteno.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GCMIntentServiceTest extends AppTest {
	/**
	 * Takes extras as key and value pairs; an odd count throws on the missing value.
	 */
	private static Intent push(String... extras) {
		// getMessageType returns null for any other action.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	@Test
	public void aPushBecomesOneNotificationThatOpensItsUrl() throws Exception {
		deliverPush(push("title", "Hello", "message", "A new joke", "url", "http://localhost:8089/post/3"));
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("Hello", shadowOf(notification).getContentTitle());
		assertEquals("A new joke", shadowOf(notification).getContentText());
		// The content intent is a PendingIntent; its saved intent is what a tap would start.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://localhost:8089/post/3"), open.getData());
	}

	@Test
	public void serviceRules() throws Exception {
		// No title gives the app's label, no url opens the app.
		deliverPush(push("message", "A new joke"));
		Notification notification = notifications().get(0);
		assertEquals("Jokes", shadowOf(notification).getContentTitle());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// No message, a deleted and a send-error type give none.
		for (Intent ignored : new Intent[] { push("title", "Hello"),
				push("message", "A new joke", "message_type", "deleted_messages"),
				push("message", "A new joke", "message_type", "send_error") }) {
			// Cleared before each push, so the check below sees only what this push posted.
			RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
			deliverPush(ignored);
			assertTrue(notifications().isEmpty());
		}
	}
}
