package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻组分页数据
 */
public class NewsGroupJsonData implements Serializable {

	private int page;
	// 总页数
	private int pageCount;
	private ArrayList<NewsGroupEntity> list;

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

	public ArrayList<NewsGroupEntity> getList() {
		return list;
	}
}
