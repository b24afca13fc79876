/*
 * Serializable column definition: id, parent, title, code, open mode, URLs, icon, ordering fields
 * and the news belonging to the column. Title, code and the news list are the only writable
 * fields.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 栏目
 */
public class MainTopicEntity implements Serializable {

	private String id;
	// 上级栏目
	private String parentId;
	private String title;
	// 栏目代码，如N1、M1
	private String otherName;
	// 打开方式：ac、cl、wv、cb、imc
	private String operation;
	private String webUrl;
	private String imageUrl;
	// 图标
	private String will1;
	private String columnType;
	private int indexNumber;
	// 显示位置，common为公共
	private String position;
	// 排序
	private int sorting;
	// 栏目新闻
	private ArrayList<NewsEntity> columnsNews;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getOperation() {
		return operation;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Icon address held in will1; imageUrl is a separate image address.
	 */
	public String getWill1() {
		return will1;
	}

	public String getColumnType() {
		return columnType;
	}

	public int getIndexNumber() {
		return indexNumber;
	}

	public ArrayList<NewsEntity> getColumnsNews() {
		return columnsNews;
	}

	/**
	 * Replaces the whole list reference; the new list is not merged with the existing news.
	 */
	public void setColumnsNews(ArrayList<NewsEntity> columnsNews) {
		this.columnsNews = columnsNews;
	}
}
