package com.calteno.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calteno.BaseApplication;
import com.calteno.husbandwifejokes.R;
import com.calteno.model.Favourite;
import com.calteno.model.Post;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Database helper class used to manage the creation and upgrading of the
 * database. This class also provides the DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	// name of the database file
	private static final String DATABASE_NAME = "calteno.db";

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	// the DAO objects used to access the Favourite and Post tables
	private Dao<Favourite, Integer> favouriteDao = null;
	private Dao<Post, Integer> postDao = null;

	private static DatabaseHelper instance;

	/**
	 * This lazily creates one shared helper on the application context. It is synchronized so
	 * concurrent callers get the same instance.
	 */
	public static synchronized DatabaseHelper getHelper() {
		if (instance == null) {
			instance = new DatabaseHelper(BaseApplication.getContext());
		}

		return instance;
	}

	/**
	 * Closing and dropping the instance makes the next getHelper call build a fresh helper.
	 */
	public static void releaseHelper() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	private DatabaseHelper(Context context) {
		// ORMLite reads the table config from the raw ormlite_config resource.
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			// Post is created before Favourite, because a favourite refers to a post.
			TableUtils.createTable(connectionSource, Post.class);
			TableUtils.createTable(connectionSource, Favourite.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Any DATABASE_VERSION change drops both tables, Favourite first, and recreates them.
			// All saved favourites and posts are lost.
			TableUtils.dropTable(connectionSource, Favourite.class, true);
			TableUtils.dropTable(connectionSource, Post.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	public Dao<Favourite, Integer> getFavouriteDao() throws SQLException {
		if (favouriteDao == null) {
			favouriteDao = getDao(Favourite.class);
		}
		return favouriteDao;
	}

	public Dao<Post, Integer> getPostDao() throws SQLException {
		if (postDao == null) {
			postDao = getDao(Post.class);
		}
		return postDao;
	}

	@Override
	public void close() {
		super.close();

		// The DAOs are cleared so the getters create them again after the helper is reopened.
		favouriteDao = null;
		postDao = null;
	}

	public boolean addFavourite(Post post) throws Exception {
		List<Favourite> favourites = getFavouriteDao().queryForEq("postId",
				post.getId());
		// The post row is written or updated before the favourite so that the favourite's post
		// reference exists. This also happens when the post is already a favourite, which then
		// returns false.
		refreshPost(post);
		if (favourites.isEmpty()) {
			Favourite favourite = new Favourite();
			favourite.setPostId(post.getId());
			favourite.setPost(post);
			getFavouriteDao().create(favourite);
			return true;
		}
		return false;
	}

	public void refreshPost(Post post) throws Exception {
		getPostDao().createOrUpdate(post);
	}

	public boolean removeFavourite(Post post) throws Exception {
		List<Favourite> favourites = getFavouriteDao().queryForEq("postId",
				post.getId());
		if (!favourites.isEmpty()) {
			// Only the first match is deleted. addFavourite never creates a second favourite for
			// the same post.
			getFavouriteDao().delete(favourites.get(0));
			return true;
		}
		return false;
	}

	public void clearFavourites() {
		try {
			TableUtils.clearTable(getConnectionSource(), Favourite.class);
			TableUtils.clearTable(getConnectionSource(), Post.class);
		} catch (Exception ex) {
		}
	}
}
