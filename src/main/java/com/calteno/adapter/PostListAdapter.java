/*
 * Backs a list of posts kept in the public posts list. Each row shows the post text, a randomly
 * tinted icon, and share, favourite and open-in-browser buttons. Drawing the second-to-last row
 * calls PostsFragment.fetchNextPage, so reaching the end of the list drives paging. Favourite
 * state is read from and written to the database through the DatabaseHelper singleton.
 */
package com.calteno.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calteno.BaseApplication;
import com.calteno.database.DatabaseHelper;
import com.calteno.fragment.PostsFragment;
import com.calteno.husbandwifejokes.R;
import com.calteno.model.Favourite;
import com.calteno.model.Post;
import com.j256.ormlite.dao.Dao;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PostListAdapter extends BaseAdapter {
	public String mode;
	private LayoutInflater inflater = null;
	private PostsFragment postsFragment;
	/**
	 * Starts empty; getCount, getItem and getView all index into it, so a caller that changes it
	 * must call notifyDataSetChanged before the list shows the change.
	 */
	public List<Post> posts;

	public PostListAdapter(PostsFragment postsFragment, String mode) {
		this.postsFragment = postsFragment;
		this.mode = mode;
		posts = new LinkedList<Post>();
		inflater = (LayoutInflater) BaseApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: with 20 posts, drawing position 18 triggers the call, and it fires again each
		// time that row is redrawn.
		if (position == getCount() - 2) {
			postsFragment.fetchNextPage();
		}
		final Post post = posts.get(position);
		RelativeLayout rowLayout;
		if (convertView == null) {
			rowLayout = (RelativeLayout) inflater.inflate(
					R.layout.list_post_row, parent, false);
		} else {
			rowLayout = (RelativeLayout) convertView;
		}
		// Even positions are white and odd ones light grey, so position 3 is grey; the colour is
		// set on every call because a recycled row may come from either parity.
		if (position % 2 == 0) {
			rowLayout.setBackgroundColor(Color.WHITE);
		} else {
			rowLayout.setBackgroundColor(0xfff2f2f2);
		}

		TextView postContent = (TextView) rowLayout
				.findViewById(R.id.postContent);
		// The content is HTML: fromHtml plus toString drops the markup, and trim strips leading
		// and trailing whitespace.
		postContent.setText(Html.fromHtml(post.getContent()).toString().trim());

		ImageView postIcon = (ImageView) rowLayout.findViewById(R.id.postIcon);
		Drawable drawable = rowLayout.getResources().getDrawable(
				R.drawable.rectangle);
		// A new Random is drawn on every call, so a post's icon colour changes whenever its row is
		// redrawn.
		Random rnd = new Random();
		int rndcolor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256),
				rnd.nextInt(256));
		drawable.setColorFilter(rndcolor, PorterDuff.Mode.SRC_ATOP);
		postIcon.setImageDrawable(drawable);

		ImageButton btnShare = (ImageButton) rowLayout
				.findViewById(R.id.btnShare);
		btnShare.setTag(post.getTextContent());
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the post's plain text with the app name as the subject, through a chooser
				// titled "Share via".
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent
						.putExtra(
								Intent.EXTRA_SUBJECT,
								postsFragment.getResources().getString(
										R.string.app_name));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, post.getTextContent());
				postsFragment.getActivity().startActivity(
						Intent.createChooser(sharingIntent, "Share via"));
			}
		});

		final ImageButton btnFavourite = (ImageButton) rowLayout
				.findViewById(R.id.btnFavourite);
		try {
			Dao<Favourite, Integer> favouriteDao = DatabaseHelper.getHelper()
					.getFavouriteDao();
			List<Favourite> favourites = favouriteDao.queryForEq("postId",
					post.getId());
			// The tag holds the action the next click performs, not the current state: "on" means
			// the post is not yet a favourite, so a click adds it.
			if (favourites.isEmpty()) {
				btnFavourite.setImageResource(R.drawable.ic_favourite_off);
				btnFavourite.setTag("on");
			} else {
				btnFavourite.setImageResource(R.drawable.ic_favourite_on);
				btnFavourite.setTag("off");
			}
		} catch (Exception ex) {
		}

		btnFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only posts with a non-empty URL can be toggled; for any other post the click
				// does nothing and shows no message.
				if (post != null && post.getUrl() != null
						&& post.getUrl().length() > 0) {
					String message = null;
					try {
						if ("on".equalsIgnoreCase((String) btnFavourite
								.getTag())) {
							DatabaseHelper.getHelper().addFavourite(post);
							btnFavourite
									.setImageResource(R.drawable.ic_favourite_on);
							btnFavourite.setTag("off");
							message = postsFragment.getResources().getString(
									R.string.added_favourite);
						} else {
							DatabaseHelper.getHelper().removeFavourite(post);
							btnFavourite
									.setImageResource(R.drawable.ic_favourite_off);
							btnFavourite.setTag("on");
							message = postsFragment.getResources().getString(
									R.string.removed_favourite);
						}
					} catch (Exception e) {
						// On failure the image and tag keep their old values, and the toast shows
						// the error string followed by the exception message.
						message = postsFragment.getResources().getString(
								R.string.error_favourite)
								+ e.getMessage();
					}
					if (message != null) {
						Toast.makeText(postsFragment.getActivity(), message,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		ImageView openInBrowser = (ImageView) rowLayout
				.findViewById(R.id.openInBrowser);
		openInBrowser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (post != null && post.getUrl() != null
						&& post.getUrl().length() > 0) {
					// If no app can open the URL, the exception is caught and nothing is shown.
					try {
						Intent webIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(post.getUrl()));
						postsFragment.startActivity(webIntent);
					} catch (Exception e) {
					}
				}
			}
		});

		return rowLayout;
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it does not stay with a post when the list shifts.
		return position;
	}
}
