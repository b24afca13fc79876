/*
 * Serializable saved news record with the full set of news fields and PersonAttachmentEntity
 * attachments; only id, title, creation date and image URL have getters here.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的新闻，字段与NewsEntity一致（经Gson互转）
 */
public class PersonNewsEntity implements Serializable {

	private String id;
	private String columnId;
	private String title;
	private String summary;
	private String detail;
	private String author;
	private String telphone;
	private String createDate;
	private String webUrl;
	private String imageUrl;
	private String orgImageUrl;
	private String feature;
	private String contentType;
	private String listViewApperance;
	private int commentCout;
	private int browseCout;
	private String latitude;
	private String longitude;
	private boolean isTop;
	private boolean is_channelNews;
	/**
	 * Attachments use PersonAttachmentEntity instead of AttachmentEntity, so the record stays
	 * within the saved-item types.
	 */
	private List<PersonAttachmentEntity> files;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
