/*
 * Holds one page of results; callers can compare page with pageCount, and page 3 of pageCount 3,
 * for example, is the last page.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分页数据：{page, pageCount, list}，子类定下 list 的元素类型（Gson 按子类解析）
 */
public class PageJsonData<T> implements Serializable {

	private int page;
	// 总页数
	private int pageCount;
	/**
	 * Null until set; NewsJsonData checks for this before iterating.
	 */
	private ArrayList<T> list;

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

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
