/*
 * Starts MainActivity, waits until the first category's posts are on screen, and prints the drawer
 * rows and the visible posts. It then checks for four drawer rows, a first page of ten posts, and
 * the text of the first post.
 */
package com.calteno.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calteno.AppTest;
import com.calteno.husbandwifejokes.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
	// The README's start: prints what the first screen shows.
	@Test
	public void startShowsTheDrawerAndTheFirstCategory() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView posts = (ListView) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame).getView();
		// Posts arrive from a background load, so rows exist only once the looper has delivered
		// them.
		idleUntil(() -> posts.getChildCount() > 0);

		ListView drawer = activity.findViewById(R.id.left_drawer);
		System.out.println("Drawer:");
		for (int i = 0; i < drawer.getCount(); i++) {
			View row = drawer.getAdapter().getView(i, null, drawer);
			System.out.println("  " + ((TextView) row.findViewById(R.id.menu_row_title)).getText());
		}
		// getCount counts the posts loaded, while getChildCount counts only the rows laid out.
		System.out.println("Posts (" + posts.getCount() + " loaded, " + posts.getChildCount() + " on screen):");
		for (int i = 0; i < posts.getChildCount(); i++) {
			System.out.println("  " + ((TextView) posts.getChildAt(i).findViewById(R.id.postContent)).getText());
		}
		// Four rows means two category titles, Favourites and Settings.
		assertEquals(4, drawer.getCount());
		// Ten, the page size, even if the category holds more.
		assertEquals(10, posts.getCount());
		assertEquals("My wife said I never listen. At least I think that is what she said.",
				((TextView) posts.getChildAt(0).findViewById(R.id.postContent)).getText().toString());
	}
}
