/*
 * News page that splits its list by the headline flag: getTopList keeps the items with isTop set
 * and getNewsList keeps the rest, so together they cover every item once.
 */
package com.draleto.gzxhs.lib.entity;

import java.util.ArrayList;

/**
 * 新闻分页数据，list中isTop的为头条
 */
public class NewsJsonData extends PageJsonData<NewsEntity> {

	/** 头条（轮播）新闻 */
	public ArrayList<NewsEntity> getTopList() {
		ArrayList<NewsEntity> newList = new ArrayList<NewsEntity>();
		// A null list gives an empty result, never null, and each call builds a fresh list.
		if (null != getList()) {
			for (NewsEntity news : getList()) {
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
		if (null != getList()) {
			for (NewsEntity news : getList()) {
				if (!news.getIsTop()) {
					newList.add(news);
				}
			}
		}
		return newList;
	}
}
