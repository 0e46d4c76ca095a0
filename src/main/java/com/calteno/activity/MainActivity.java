/*
 * Builds the navigation drawer from the category_titles array plus two fixed rows, and puts a
 * PostsFragment into content_frame for whichever row is chosen; the last row starts
 * SettingsActivity instead. Drawer positions map onto category_ids by index, so that array must
 * match category_titles in length and order.
 */
package com.calteno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calteno.adapter.DrawerItemCustomAdapter;
import com.calteno.component.ObjectDrawerItem;
import com.calteno.fragment.PostsFragment;
import com.calteno.husbandwifejokes.R;

/**
 * The drawer holds the categories, then Favourites, then Settings; the app opens on the first
 * category.
 */
public class MainActivity extends FragmentActivity {
	private DrawerLayout drawerLayout;
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this);
		for (String title : getResources().getStringArray(R.array.category_titles)) {
			adapter.add(new ObjectDrawerItem(title));
		}
		adapter.add(new ObjectDrawerItem(getString(R.string.favourites)));
		adapter.add(new ObjectDrawerItem(getString(R.string.settings)));
		drawerList.setAdapter(adapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// Only on a fresh start: after recreation the fragment manager restores the fragment it
		// had, and selecting again would replace it.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	private void selectItem(int position) {
		int[] categoryIds = getResources().getIntArray(R.array.category_ids);
		drawerLayout.closeDrawer(drawerList);
		// With n category ids, positions 0 to n-1 are categories, n is Favourites and n+1 is
		// Settings. For example, with two ids, position 3 is greater than 2 and opens settings,
		// and position 2 gives favourites_view_mode.
		if (position > categoryIds.length) {
			// Returns before the replace and setItemChecked, so the shown list and its checked row
			// stay as they were.
			startActivity(new Intent(this, SettingsActivity.class));
			return;
		}
		// For example, id 1 gives "category_base_mode1", which PostsFragment parses back into the
		// category id.
		String mode = position < categoryIds.length
				? "category_base_mode" + categoryIds[position] : "favourites_view_mode";
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, PostsFragment.newInstance(mode)).commit();
		drawerList.setItemChecked(position, true);
	}
}
