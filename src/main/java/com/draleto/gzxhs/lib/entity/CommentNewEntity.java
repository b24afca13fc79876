/*
 * Serializable comment holding the author's user id and the comment text, both read-only.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentNewEntity implements Serializable {

	private String userId;
	private String detail;

	public String getUserId() {
		return userId;
	}

	public String getDetail() {
		return detail;
	}
}
