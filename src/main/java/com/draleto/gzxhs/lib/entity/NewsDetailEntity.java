/*
 * Serializable news detail record. The identifier, title, body, publication time, comment count
 * and edition are kept as strings, and the read and collection flags are primitive booleans that
 * start false.
 */
package com.draleto.gzxhs.lib.entity;

import com.draleto.framcor.util.db.annotation.TATransient;

import java.io.Serializable;

public class NewsDetailEntity implements Serializable {

	@TATransient
	private static final long serialVersionUID = -7674361161576095726L;

	private String newsID;
	private String newsTitle;
	private String newsContent;
	/**
	 * The time is kept in whatever text form it was set with; nothing here parses it.
	 */
	private String newsPubTime;
	/**
	 * The count is held as text, so any arithmetic on it needs parsing first.
	 */
	private String newsCommentCount;
	private String edition;
	/**
	 * Primitive, so a fresh record reads as unread and uncollected rather than null.
	 */
	private boolean readFlage;
	private boolean collectionFlage;

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getNewsPubTime() {
		return newsPubTime;
	}

	public void setNewsPubTime(String newsPubTime) {
		this.newsPubTime = newsPubTime;
	}

	public String getNewsCommentCount() {
		return newsCommentCount;
	}

	public void setNewsCommentCount(String newsCommentCount) {
		this.newsCommentCount = newsCommentCount;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}
	public boolean isReadFlage() {
		return readFlage;
	}

	public void setReadFlage(boolean readFlage) {
		this.readFlage = readFlage;
	}

	public boolean isCollectionFlage() {
		return collectionFlage;
	}

	public void setCollectionFlage(boolean collectionFlage) {
		this.collectionFlage = collectionFlage;
	}

}
