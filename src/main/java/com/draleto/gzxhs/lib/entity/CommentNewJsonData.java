/*
 * Serializable page of comment entities: the current page and page count, plus three separate
 * lists (list, topicList, topList) that callers fill and read through plain accessors. The lists
 * are null until set.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentNewJsonData implements Serializable{
	
	/**
	 * Fixed so that serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 5001310951555195413L;
	
	/**
	 * Both page numbers are stored as given, and nothing keeps page within maxPage.
	 */
	private int page;
	private int maxPage;
	private ArrayList<CommentNewEntity> list;
	private ArrayList<CommentNewEntity> topicList;
	private ArrayList<CommentNewEntity> topList;
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getMaxPage() {
		return maxPage;
	}
	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
	public ArrayList<CommentNewEntity> getList() {
		return list;
	}
	public void setList(ArrayList<CommentNewEntity> list) {
		this.list = list;
	}
	public ArrayList<CommentNewEntity> getTopicList() {
		return topicList;
	}
	public void setTopicList(ArrayList<CommentNewEntity> topicList) {
		this.topicList = topicList;
	}
	public ArrayList<CommentNewEntity> getTopList() {
		return topList;
	}
	public void setTopList(ArrayList<CommentNewEntity> topList) {
		this.topList = topList;
	}
	
	
	
	
	

}
