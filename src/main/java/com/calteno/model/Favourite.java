/*
 * A favourite record: its own id, the id of the post it marks, and the Post object.
 */
package com.calteno.model;

public class Favourite {
	private int id;
	private int postId;
	private Post post;

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public Post getPost() {
		return post;
	}

	public void setPost(Post post) {
		this.post = post;
	}
}
