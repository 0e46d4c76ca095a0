/*
 * Shows one list of posts and feeds it page by page from a PostLoader. The mode argument picks the
 * loader id and, for categories, the category id parsed from its tail. onActivityCreated loads
 * page 1, fetchNextPage advances the page when the adapter asks, and onLoadFinished turns the
 * result into a PostsResponse and appends its posts. The loading flag keeps at most one page in
 * flight, and the loader's page number and page total decide when to stop.
 */
package com.calteno.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calteno.adapter.PostListAdapter;
import com.calteno.loader.PostLoader;
import com.calteno.model.response.PostsResponse;
import com.google.gson.Gson;

/**
 * The posts of one mode: "category_base_mode" + a category id, or "favourites_view_mode".
 */
public class PostsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Object> {
	private static final String CATEGORY_MODE = "category_base_mode";
	private static final String ARG_MODE = "mode";

	private String mode;
	private PostListAdapter adapter;
	private PostLoader loader;
	private boolean loading;

	public static PostsFragment newInstance(String mode) {
		PostsFragment fragment = new PostsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_MODE, mode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read here because onCreateView runs before onActivityCreated, where the loader needs it.
		mode = getArguments().getString(ARG_MODE);
		adapter = new PostListAdapter(this, mode);
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		return list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new loader starts at page 1, so each opening reads afresh. PostLoader does not start by
		// itself: each page is a forced load.
		loader = (PostLoader) getLoaderManager().restartLoader(PostLoader.getLoaderIDByMode(mode), null, this);
		// Set before loading, so that a row bind during page 1 makes fetchNextPage return early.
		loading = true;
		loader.forceLoad();
	}

	public void fetchNextPage() {
		// The adapter calls this on every bind of the second-to-last row: one page at a time.
		if (loading || loader.getPageNo() >= loader.getTotalPageNo()) {
			return;
		}
		// For example, at page 2 of 3 the page becomes 3 and loads; at page 3 of 3 the check above
		// returns, so no request goes past the last page.
		loading = true;
		loader.setPageNo(loader.getPageNo() + 1);
		loader.forceLoad();
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		PostLoader postLoader = new PostLoader(getActivity(), mode);
		// For example, "category_base_mode7" gives category id 7. favourites_view_mode lacks the
		// prefix and sets no category. A tail that is not an integer makes parseInt throw.
		if (mode.startsWith(CATEGORY_MODE)) {
			postLoader.setCategoryId(Integer.parseInt(mode.substring(CATEGORY_MODE.length())));
		}
		return postLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> l, Object data) {
		// Cleared on failure as well, so a later bind can try again.
		loading = false;
		// The network gives the service's JSON, the database a PostsResponse.
		PostsResponse response = data instanceof String
				? new Gson().fromJson((String) data, PostsResponse.class) : (PostsResponse) data;
		// Null data is not a String, so the cast yields null and the load counts as failed.
		if (response == null || response.getPosts() == null) {
			// A failed load leaves the list as it is, and the next call asks for the same page.
			if (loader.getPageNo() > 1) {
				loader.setPageNo(loader.getPageNo() - 1);
			}
			return;
		}
		// The total comes from each answer; fetchNextPage stops once the page number reaches it.
		loader.setTotalPageNo(response.getPages());
		// Appends rather than replaces; with one page in flight at a time, rows keep the service's
		// order.
		adapter.posts.addAll(response.getPosts());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Object> l) {
	}
}
