/*
 * Serializable group of news items with a group id, creation date, owning column id and its
 * NewsGroupListEntity entries.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻组
 */
public class NewsGroupEntity implements Serializable {

	// 所属栏目
	private String topicId;
	private String groupId;
	private String groupCreateDate;
	/**
	 * Null until set; getNewsList returns this same list, so edits made through it change the
	 * group.
	 */
	private ArrayList<NewsGroupListEntity> newsList;

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupCreateDate() {
		return groupCreateDate;
	}

	public ArrayList<NewsGroupListEntity> getNewsList() {
		return newsList;
	}

	public void setNewsList(ArrayList<NewsGroupListEntity> newsList) {
		this.newsList = newsList;
	}
}
