/*
 * The base of the app's Robolectric tests. It starts WebService once, releases the database helper
 * after each test, and offers helpers: pumping the main looper until a condition holds, delivering
 * a GCM push through receiver and service, listing the posted notifications, and building a Post
 * from JSON.
 */
package com.calteno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.calteno.database.DatabaseHelper;
import com.calteno.model.Post;
import com.calteno.service.GCMIntentService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.WebService;

/**
 * Runs the app under Robolectric beside the web-service stand-in, on a fresh database each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void startWebService() throws Exception {
		// start() returns early once the server runs, so every test class may call it.
		WebService.start();
	}

	@After
	public void closeDatabase() {
		DatabaseHelper.releaseHelper();
	}

	// Loaders work on background threads and deliver on the main looper.
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of a 10 ms sleep and 20 ms of looper time, so roughly five seconds of
		// real time before the assertion below fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Checked again, so a condition still false after the last round fails the test.
		assertTrue(done.getAsBoolean());
	}

	// As GCM delivers a push: the broadcast reaches the receiver, which starts the service.
	public static void deliverPush(Intent push) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(push);
		// Idling runs the queued broadcast, so by the next line the receiver has asked to start
		// the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Robolectric records a started service but does not run it, so the service is built from
		// the recorded intent and given one start command.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started)
				.create().startCommand(0, 1).get();
		// Stopping itself is the service's sign that it has handled the intent.
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	public static List<Notification> notifications() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
				.getAllNotifications();
	}

	// A post as the web service sends it.
	public static Post post(int id) {
		return new Gson().fromJson("{\"id\": " + id + ", \"url\": \"http://localhost:8089/post/" + id
				+ "\", \"content\": \"<p>Post " + id + "</p>\"}", Post.class);
	}
}
