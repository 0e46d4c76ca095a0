/*
 * Checks that adding the same post twice stores one favourite, with the second add returning
 * false, and that removing a post that is not a favourite returns false.
 */
package com.calteno.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calteno.AppTest;

import org.junit.Test;

public class DatabaseHelperTest extends AppTest {
	@Test
	public void aPostIsAFavouriteOnce() throws Exception {
		DatabaseHelper helper = DatabaseHelper.getHelper();
		assertTrue(helper.addFavourite(post(5)));
		assertFalse(helper.addFavourite(post(5)));
		assertEquals(1, helper.getFavouriteDao().countOf());
		assertFalse(helper.removeFavourite(post(6)));
	}
}
