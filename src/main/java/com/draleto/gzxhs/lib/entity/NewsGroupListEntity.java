/*
 * Serializable news entry inside a group, with group id, ids, text, date, URLs and a headline
 * flag; toNewsEntity converts it into a NewsEntity.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 新闻组中的一条新闻，第一条(isTop)显示为大图
 */
public class NewsGroupListEntity implements Serializable {

	private String groupId;
	private String id;
	private String columnId;
	private String title;
	private String summary;
	private String createDate;
	private String webUrl;
	private String imageUrl;
	private String orgImageUrl;
	private boolean isTop;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getOrgImageUrl() {
		return orgImageUrl;
	}

	/**
	 * isTop is not carried over by toNewsEntity.
	 */
	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}

	/**
	 * Copies eight fields: id, columnId, title, summary, createDate, webUrl, imageUrl and
	 * orgImageUrl. groupId and isTop are dropped, and every other NewsEntity field keeps its
	 * default (null, 0 or false), so getIsTop() on the result is false.
	 */
	public NewsEntity toNewsEntity() {
		NewsEntity news = new NewsEntity();
		news.setId(id);
		news.setColumnId(columnId);
		news.setTitle(title);
		news.setSummary(summary);
		news.setCreateDate(createDate);
		news.setWebUrl(webUrl);
		news.setImageUrl(imageUrl);
		news.setOrgImageUrl(orgImageUrl);
		return news;
	}
}
