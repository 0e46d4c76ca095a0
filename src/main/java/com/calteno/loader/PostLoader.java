/*
 * Loads one page of posts on a background thread and picks its source by mode. The favourites mode
 * queries the local favourites table and returns a PostsResponse. Modes starting with the category
 * prefix build a paged web-service URL and return the raw response text, taken from the shared
 * in-memory cache when it is there. Callers set the page, the category id and, once known, the
 * total page count before each load, because getFetchURL reads those fields.
 */
package com.calteno.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.calteno.BaseApplication;
import com.calteno.database.DatabaseHelper;
import com.calteno.model.Favourite;
import com.calteno.model.response.PostsResponse;
import com.calteno.util.HTTPUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class PostLoader extends AsyncTaskLoader<Object>{

    /**
     * One-based page to load; the constructor starts it at page 1.
     */
    private int pageNo;
    /**
     * Total pages reported for the current source; -1 means not yet known, which turns off the
     * past-the-end check.
     */
    private int totalPageNo;
    private String postType;
    private String mode;
    private int categoryId;

    public PostLoader(Context context, String mode) {
        super(context);
        this.mode = mode;
        this.pageNo = 1;
        this.totalPageNo = -1;
    }
    

    /**
     * Favourites map to id 1 in any letter case; every other mode uses its string hash, so the
     * same mode gets the same id each time.
     */
    public static int getLoaderIDByMode(String mode){
    	int loaderId = 0;
    	if (mode.equalsIgnoreCase("favourites_view_mode")){
    		loaderId = 1;
    	}else{
    		loaderId = mode.hashCode();
    	}
    	return loaderId;
    }
    
    public String getFetchURL(){
    	String url = null;
    	// Stops paging once the total is known: with totalPageNo 3, page 4 yields null and no
    	// request is made.
    	if (mode.startsWith("category_base_mode") && totalPageNo != -1 && pageNo > totalPageNo){
    		return null;
    	}
    	// For example, 10 posts per view, page 3 and category 5 append count=10&page=3&id=5 to the
    	// endpoint; modes without the category prefix leave url null.
    	if (mode.startsWith("category_base_mode")){
    		url = BaseApplication.getWSEndPoint() + "?json=get_category_posts_android_hos&count=" + BaseApplication.getPostPerView() 
    				+ "&page=" + pageNo + "&id=" + categoryId;
    	}
    	
    	return url;
    }
    
    @Override
    public Object loadInBackground() {
    	// The return type depends on the source: a PostsResponse for favourites, and a String or
    	// null for the network.
    	if (mode.equalsIgnoreCase("favourites_view_mode")){
    		return loadFromDB();
    	}
    	
    	return loadFromNetwork();   
    }
    
    private Object loadFromDB() {
    	if (mode.equalsIgnoreCase("favourites_view_mode")){
    		try {
    			PostsResponse postsResponse = new PostsResponse();
				QueryBuilder<Favourite, Integer> qb = DatabaseHelper.getHelper().getFavouriteDao().queryBuilder();
				// Sorted by id, highest first; with 10 per view, page 3 skips 20 rows and takes up
				// to 10.
				qb.orderBy("id", false);
				qb.limit((long) BaseApplication.getPostPerView());
				qb.offset((long) (pageNo - 1) * BaseApplication.getPostPerView());
				List<Favourite> list = DatabaseHelper.getHelper().getFavouriteDao().query(qb.prepare());
				postsResponse.setStatus("ok");
				postsResponse.setCount(list.size());
				postsResponse.setPosts(new ArrayList<>());
				for (Favourite f : list){
					postsResponse.getPosts().add(f.getPost());
				}
				
				// The total counts every favourite, not just this page, so the page count covers
				// the whole table.
				postsResponse.setCount_total((int) DatabaseHelper.getHelper().getFavouriteDao().countOf());
				// Rounded up: 25 favourites with 10 per view give 3 pages, 20 give 2.
				postsResponse.setPages((postsResponse.getCount_total() + BaseApplication.getPostPerView() - 1) / BaseApplication.getPostPerView());
				
				return postsResponse;
			} catch (Exception e) {
				// Any query failure is logged and falls through to return null.
				e.printStackTrace();
			}
    	}
		return null;
	}


	private Object loadFromNetwork(){
    	String url = getFetchURL();
    	String response = null;
    	if (url ==  null){
    		return null;
    	}
    	// A cache hit skips the request; an entry the garbage collector has cleared reads as a
    	// miss.
    	response = (String) HTTPUtils.getResponseMemoryCache().get(url);
    	if (response == null){
	    	HttpClient httpClient = HTTPUtils.getHttpClient();
			HttpGet httpRequest = new HttpGet(url);
	 		
			try {
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				StatusLine status = httpResponse.getStatusLine();
				// Only HTTP 200 reads the body; other statuses and any exception leave response
				// null.
				if (status.getStatusCode() == HttpStatus.SC_OK){
					HttpEntity htEntity = httpResponse.getEntity();
					InputStream ip = htEntity.getContent();
					response = HTTPUtils.convertStreamToString(ip);
				}else{	
					response = null;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Only successful bodies are cached, so a failed page is fetched again on the next
			// load.
			if (response != null){
		    	HTTPUtils.getResponseMemoryCache().put(url, response);
		    }
    	}
		
		return response;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalPageNo() {
		return totalPageNo;
	}

	public void setTotalPageNo(int totalPageNo) {
		this.totalPageNo = totalPageNo;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

}
