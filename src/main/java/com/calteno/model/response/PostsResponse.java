/*
 * Holds one page of posts with the service's status, the count on this page, the total count and
 * the number of pages; PostsFragment reads only pages and posts. Field names match the JSON keys,
 * count_total included, because Gson maps fields by name.
 */
package com.calteno.model.response;

import com.calteno.model.Post;

import java.util.List;

/**
 * The web service's answer to a page of posts, filled by Gson; PostLoader builds one for favourites.
 */
public class PostsResponse {
	private String status;
	private int count;
	private int count_total;
	/**
	 * Stays 0 when the answer lacks the key.
	 */
	private int pages;
	private List<Post> posts;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount_total() {
		return count_total;
	}

	public void setCount_total(int count_total) {
		this.count_total = count_total;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public List<Post> getPosts() {
		return posts;
	}

	public void setPosts(List<Post> posts) {
		this.posts = posts;
	}
}
