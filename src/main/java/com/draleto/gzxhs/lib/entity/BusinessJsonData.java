package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家分页数据
 */
public class BusinessJsonData implements Serializable {

	private int page;
	// 总页数
	private int pageCount;
	private ArrayList<BusinessEntity> list;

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

	public ArrayList<BusinessEntity> getList() {
		return list;
	}

	public void setList(ArrayList<BusinessEntity> list) {
		this.list = list;
	}
}
