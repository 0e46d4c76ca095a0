/*
 * Holds a post's id, link and HTML content, read-only from outside; Gson fills the private fields
 * directly.
 */
package com.calteno.model;

import android.text.Html;

/**
 * A post as the web service sends it; also the table that favourites refer to (raw/ormlite_config).
 */
public class Post {
	private int id;
	private String url;
	private String content;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	// The content is HTML: sharing sends its plain text.
	public String getTextContent() {
		// fromHtml drops the tags and trim removes the surrounding whitespace, so "<p>Post 7</p>"
		// gives "Post 7".
		return Html.fromHtml(content).toString().trim();
	}
}
