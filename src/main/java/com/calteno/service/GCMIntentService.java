/*
 * Turns incoming cloud messages into a single status-bar notification. onHandleIntent checks the
 * user preference, keeps only regular data messages that carry a "message" extra, and passes
 * title, message and url to sendNotification. That method builds a tap intent that opens the url
 * or, without one, launches the app. The two static helpers fill in a title and a small icon from
 * the app's own package data. Both normal exits of onHandleIntent end by releasing the broadcast
 * receiver's wake lock.
 */
package com.calteno.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calteno.BaseApplication;
import com.calteno.gcm.GCMBroadcastReceiver;

public class GCMIntentService extends IntentService {

	/**
	 * Fixed id, so each new notification replaces the one before it instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;

	private NotificationManager mNotificationManager;

	public GCMIntentService() {
		// The string given to IntentService names its worker thread.
		super("YOUR_GCM_SENDER_ID");
	}

	public GCMIntentService(boolean fromResume) {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Notifications stay on unless the user has turned them off, since the default is true.
		boolean notificationOn = BaseApplication.getPreferences().getBoolean("pref_notifications_on", true);
		if (!notificationOn) {
			// The wake lock must be released even when nothing is shown, or the device stays
			// awake.
			GCMBroadcastReceiver.completeWakefulIntent(intent);
			return;
		}
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; only regular messages
			 * produce a notification, send errors and deleted messages are ignored.
			 */
			if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
					&& !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)
					&& GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				String message = null, title = null, url = null;
				if (intent != null) {
					final Bundle b = intent.getExtras();
					if (b != null) {
						message = b.getString("message");
						title = b.getString("title");
						url = b.getString("url");
					}
				}
				
				// A message without a "message" extra shows nothing; title and url may be null.
				if (message != null) {
					sendNotification(title, message, url);
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String title, String message, String url) {
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent notificationIntent = null;
		// A non-empty url opens in a browsable viewer; if building that intent throws, the app's
		// launch intent is used instead.
		if (url != null && !url.equals("")) {
			try {
				notificationIntent = new Intent(Intent.ACTION_VIEW);
				notificationIntent.setData(Uri.parse(url));
				notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			} catch (Exception e) {
				notificationIntent = this.getApplicationContext().getPackageManager()
						.getLaunchIntentForPackage(this.getApplicationContext().getPackageName());
			}
		} else {
			notificationIntent = this.getApplicationContext().getPackageManager()
					.getLaunchIntentForPackage(this.getApplicationContext().getPackageName());
		}
		
		// Reuses an existing activity at the top of the task rather than starting a new copy on
		// top of it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle(getNotificationTitle(getApplicationContext(), title));
		builder.setContentText(message);
		// Big text style shows the full message when the notification is expanded, not just one
		// line.
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

		int smallIcon = getLauncherIconId(getApplicationContext());
		// An icon id of 0 means the lookup failed, so the small icon is left unset.
		if (smallIcon != 0) {
			builder.setSmallIcon(smallIcon);
		}
		
		long when = System.currentTimeMillis();
		builder.setWhen(when);
		builder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
	}
	
	/**
	 * Falls back from the given title to the app label, then to the literal "Notification"; a
	 * blank or whitespace-only title counts as missing.
	 */
	private static String getNotificationTitle(Context context, String title) {
		if (title == null || title.trim().length() <= 0) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
				String label = context.getPackageManager().getApplicationLabel(appInfo).toString();
				if (label != null && label.trim().length() > 0) {
					title = label;
				}
			} catch (Exception e) {
				// Ignore
			}
		}

		if (title == null || title.trim().length() <= 0) {
			title = "Notification";
		}

		return title;
	}
	
	/**
	 * Returns the application's icon resource id, or 0 if the package lookup throws.
	 */
	private static int getLauncherIconId(Context context) {
		int iconId = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			iconId = appInfo.icon;
		} catch (Exception e) {
			// Ignore
		}
		return iconId;
	}
	
}
