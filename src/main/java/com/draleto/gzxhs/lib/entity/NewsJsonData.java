package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻分页数据，list中isTop的为头条
 */
public class NewsJsonData implements Serializable {

	private int page;
	// 总页数
	private int pageCount;
	private ArrayList<NewsEntity> list;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ArrayList<NewsEntity> getList() {
		return list;
	}

	public void setList(ArrayList<NewsEntity> list) {
		this.list = list;
	}

	/** 头条（轮播）新闻 */
	public ArrayList<NewsEntity> getTopList() {
		ArrayList<NewsEntity> newList = new ArrayList<NewsEntity>();
		if (null != list) {
			for (NewsEntity news : list) {
				if (news.getIsTop()) {
					newList.add(news);
				}
			}
		}
		return newList;
	}

	/** 非头条新闻 */
	public ArrayList<NewsEntity> getNewsList() {
		ArrayList<NewsEntity> newList = new ArrayList<NewsEntity>();
		if (null != list) {
			for (NewsEntity news : list) {
				if (!news.getIsTop()) {
					newList.add(news);
				}
			}
		}
		return newList;
	}
}
