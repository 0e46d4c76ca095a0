/*
 * Drives the first category's list in MainActivity against WebService. It covers paging by binding
 * the second-to-last row; a row's share, browser and favourite buttons; and the favourites list,
 * which is read afresh each time its drawer row opens. Each test begins with the first page of ten
 * posts loaded.
 */
package com.calteno.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calteno.AppTest;
import com.calteno.activity.MainActivity;
import com.calteno.adapter.PostListAdapter;
import com.calteno.database.DatabaseHelper;
import com.calteno.husbandwifejokes.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.WebService;

public class PostsFragmentTest extends AppTest {
	private MainActivity activity;
	private ListView list;
	private PostListAdapter adapter;

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		show();
		idleUntil(() -> adapter.getCount() == 10);
	}

	private void show() {
		// Looked up again after each drawer click, because the fragment, its list and its adapter
		// are replaced.
		list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		adapter = (PostListAdapter) list.getAdapter();
	}

	private void openDrawerItem(int position) {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, position, position);
		// Idling commits the fragment transaction before show() looks for the new fragment.
		shadowOf(Looper.getMainLooper()).idle();
		show();
	}

	@Test
	public void bindingTheSecondToLastRowAppendsPagesUntilTheLast() throws Exception {
		// Row 8 of rows 0 to 9 is the second-to-last, so binding it asks for page 2.
		adapter.getView(8, null, list);
		// A second bind while page 2 loads neither skips nor repeats a page.
		adapter.getView(8, null, list);
		idleUntil(() -> adapter.getCount() == 20);
		// Row 18 of 20 asks for page 3, which holds five posts, giving 25 in all and three pages.
		adapter.getView(18, null, list);
		idleUntil(() -> adapter.getCount() == 25);

		// Page 3 of 3 is the last, so binding row 23 must send no request.
		int requests = WebService.requests.get();
		adapter.getView(23, null, list);
		// Gives any stray load time to reach WebService before the count is compared.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests, WebService.requests.get());
		// Ids 1 to 25 in order show that no page was skipped or repeated.
		for (int i = 0; i < 25; i++) {
			assertEquals(i + 1, adapter.posts.get(i).getId());
		}
	}

	@Test
	public void shareSendsThePostsText() {
		// The share button starts a chooser wrapping the SEND intent, whose text is the post's
		// plain text.
		adapter.getView(0, null, list).findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("My wife said I never listen. At least I think that is what she said.",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openInBrowserViewsThePostsUrl() {
		// Row 1 holds post 2.
		adapter.getView(1, null, list).findViewById(R.id.openInBrowser).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://localhost:8089/post/2"), view.getData());
	}

	@Test
	public void favouriteButtonAddsThenRemoves() throws Exception {
		ImageButton button = adapter.getView(0, null, list).findViewById(R.id.btnFavourite);
		button.performClick();
		assertEquals(1, DatabaseHelper.getHelper().getFavouriteDao().countOf());
		assertEquals(R.drawable.ic_favourite_on, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		// A fresh bind of the same row shows the stored state, not just the state of the clicked
		// button.
		ImageButton rebound = adapter.getView(0, null, list).findViewById(R.id.btnFavourite);
		assertEquals(R.drawable.ic_favourite_on, shadowOf(rebound.getDrawable()).getCreatedFromResId());

		// The same button toggles the favourite back off.
		button.performClick();
		assertEquals(0, DatabaseHelper.getHelper().getFavouriteDao().countOf());
		assertEquals(R.drawable.ic_favourite_off, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesShowNewestFirstAndAfreshOnEachOpening() throws Exception {
		// Loads page 2 so that twelve posts can be favourited.
		adapter.getView(8, null, list);
		idleUntil(() -> adapter.getCount() == 20);
		for (int i = 0; i < 12; i++) {
			adapter.getView(i, null, list).findViewById(R.id.btnFavourite).performClick();
		}

		// With two categories, drawer position 2 is Favourites.
		openDrawerItem(2);
		idleUntil(() -> adapter.getCount() == 10);
		// Newest first: post 12, favourited last, comes first.
		assertEquals(12, adapter.posts.get(0).getId());
		// Twelve favourites make two pages of ten; row 8 fetches the second page, which ends with
		// post 1.
		adapter.getView(8, null, list);
		idleUntil(() -> adapter.getCount() == 12);
		assertEquals(1, adapter.posts.get(11).getId());

		// Unfavouriting post 12 and reopening the list puts post 11 first, so the list is read
		// again rather than kept.
		adapter.getView(0, null, list).findViewById(R.id.btnFavourite).performClick();
		openDrawerItem(2);
		idleUntil(() -> adapter.getCount() == 10);
		assertEquals(11, adapter.posts.get(0).getId());
	}
}
