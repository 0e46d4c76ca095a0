/*
 * Goes from the drawer's Settings row into SettingsActivity, switches notifications off and back
 * on around two pushes, then clears favourites from the second preference row.
 */
package com.calteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calteno.AppTest;
import com.calteno.database.DatabaseHelper;
import com.calteno.husbandwifejokes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class SettingsActivityTest extends AppTest {
	@Test
	public void notificationsSwitchAndClearFavourites() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = main.findViewById(R.id.left_drawer);
		// With two categories, position 3 is Settings, so MainActivity starts an activity instead
		// of swapping a fragment.
		drawer.performItemClick(null, 3, 3);
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Robolectric records the started intent without launching it, so it is built into an
		// activity here.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
		ListView list = settings.getListView();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "A new joke");

		// The first click turns notifications off, as the empty list below shows.
		list.performItemClick(null, 0, 0);
		deliverPush(push);
		assertTrue(notifications().isEmpty());
		// The receiver's wake lock is released even when no notification is posted.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		list.performItemClick(null, 0, 0);
		deliverPush(push);
		assertEquals(1, notifications().size());

		DatabaseHelper.getHelper().addFavourite(post(7));
		// The second row clears every favourite.
		list.performItemClick(null, 1, 1);
		assertEquals(0, DatabaseHelper.getHelper().getFavouriteDao().countOf());
	}
}
