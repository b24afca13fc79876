/*
 * Serializable saved column holding the column fields plus a list of PersonNewsEntity items; only
 * id, title and the news list are exposed here.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收藏的栏目，字段与MainTopicEntity一致（经Gson互转）
 */
public class PersonMainTopicEntity implements Serializable {

	private String id;
	private String parentId;
	private String title;
	private String otherName;
	private String operation;
	private String webUrl;
	private String imageUrl;
	private String will1;
	private String columnType;
	private int indexNumber;
	private String position;
	private int sorting;
	// 收藏的新闻
	private ArrayList<PersonNewsEntity> columnsNews;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<PersonNewsEntity> getColumnsNews() {
		return columnsNews;
	}

	/**
	 * Replaces the whole saved-news list reference rather than merging.
	 */
	public void setColumnsNews(ArrayList<PersonNewsEntity> columnsNews) {
		this.columnsNews = columnsNews;
	}
}
