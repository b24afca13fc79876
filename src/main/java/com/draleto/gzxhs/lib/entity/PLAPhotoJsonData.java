package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片墙分页数据
 */
public class PLAPhotoJsonData implements Serializable {

	private int page;
	// 总页数
	private int pageCount;
	private ArrayList<PLAPhotoListEntity> list;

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

	public ArrayList<PLAPhotoListEntity> getList() {
		return list;
	}

	public void setList(ArrayList<PLAPhotoListEntity> list) {
		this.list = list;
	}
}
