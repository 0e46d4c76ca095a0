/*
 * Keeps the application context in a static field when the app is created, so that code holding no
 * context of its own can read the default preferences, the ws_endpoint string and the page size.
 */
package com.calteno;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calteno.husbandwifejokes.R;

public class BaseApplication extends Application {
	/**
	 * Posts asked for per page; PostLoaderTest expects count=10 in the fetch URL.
	 */
	private static final int POST_PER_VIEW = 10;

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext() returns null until this line has run, and every static getter here depends
		// on it.
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The default preferences, the store that the settings screen writes.
	 */
	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getWSEndPoint() {
		return context.getString(R.string.ws_endpoint);
	}

	public static int getPostPerView() {
		return POST_PER_VIEW;
	}
}
