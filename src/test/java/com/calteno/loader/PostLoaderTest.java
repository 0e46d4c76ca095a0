/*
 * Checks how PostLoader builds its URL at and past the last page, and that a second load of the
 * same page comes from the response cache without another request to WebService.
 */
package com.calteno.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calteno.AppTest;
import com.calteno.BaseApplication;
import com.calteno.util.HTTPUtils;

import org.junit.Test;

import stub.WebService;

public class PostLoaderTest extends AppTest {
	@Test
	public void noURLPastTheLastPage() {
		PostLoader loader = new PostLoader(BaseApplication.getContext(), "category_base_mode1");
		loader.setCategoryId(1);
		loader.setPageNo(3);
		loader.setTotalPageNo(3);
		// Page 3 of 3 still has a URL carrying count=10, the page and the category id.
		assertEquals("http://localhost:8089/?json=get_category_posts_android_hos&count=10&page=3&id=1",
				loader.getFetchURL());
		loader.setPageNo(4);
		// Page 4 of 3 gives null.
		assertNull(loader.getFetchURL());
	}

	@Test
	public void aCachedResponseNeedsNoSecondRequest() {
		// Cleared first, so that a page cached by an earlier test cannot answer the first load.
		HTTPUtils.getResponseMemoryCache().clear();
		PostLoader loader = new PostLoader(BaseApplication.getContext(), "category_base_mode2");
		loader.setCategoryId(2);
		int requests = WebService.requests.get();
		Object first = loader.loadInBackground();
		assertEquals(first, loader.loadInBackground());
		// Exactly one request for two loads.
		assertEquals(requests + 1, WebService.requests.get());
		// The load returns the raw JSON string, which PostsFragment parses; category 2 holds three
		// posts.
		assertTrue(((String) first).contains("\"count_total\":3"));
	}
}
