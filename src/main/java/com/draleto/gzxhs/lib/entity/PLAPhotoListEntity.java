/*
 * Serializable photo-wall entry with ids, title, texts, author, date, cover image, comment count
 * and its picture attachments.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片墙条目（与NewsEntity经Gson互转）
 */
public class PLAPhotoListEntity implements Serializable {

	private String id;
	private String columnId;
	private String title;
	private String summary;
	private String detail;
	private String author;
	private String createDate;
	private String imageUrl;
	/**
	 * Read-only count; nothing here updates it when comments are added.
	 */
	private int commentCout;
	// 图片
	private ArrayList<AttachmentEntity> files;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAuthor() {
		return author;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getCommentCout() {
		return commentCout;
	}

	public ArrayList<AttachmentEntity> getFiles() {
		return files;
	}

	/**
	 * Keeps the list reference passed in; getFiles returns that same list, which is null until
	 * set.
	 */
	public void setFiles(ArrayList<AttachmentEntity> files) {
		this.files = files;
	}
}
