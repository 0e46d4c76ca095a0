/*
 * Shows the preference screen from R.xml.preferences and gives the pref_clear_favourites entry a
 * click action that deletes every stored favourite through the shared DatabaseHelper.
 */
package com.calteno.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.calteno.database.DatabaseHelper;
import com.calteno.husbandwifejokes.R;

/**
 * Writes pref_notifications_on to the default preferences, which BaseApplication.getPreferences()
 * reads.
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// findPreference returns null for a key the XML lacks, so this key must match
		// preferences.xml.
		findPreference("pref_clear_favourites").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						DatabaseHelper.getHelper().clearFavourites();
						// True marks the click as handled.
						return true;
					}
				});
	}
}
