/*
 * Serializable home-page payload with three news lists (hot, middle, red) and derived views that
 * split them by each entity's top flag. getTopList and getNewsList divide hotList into the items
 * with the flag and the items without it. getMiddleNewsList keeps only the non-top items of
 * middleList. Each derived view builds a new list, and an empty one when the source is null or
 * empty, so none of them returns null.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MainJsonData implements Serializable{
	private static final long serialVersionUID = -7624225772842016380L;
	private ArrayList<MainNewsEntity> hotList;
	private ArrayList<MainNewsEntity> middleList;
	private ArrayList<MainNewsEntity> redList;
	
	public ArrayList<MainNewsEntity> getHotList() {
		return hotList;
	}
	public void setHotList(ArrayList<MainNewsEntity> hotList) {
		this.hotList = hotList;
	}
	public ArrayList<MainNewsEntity> getRedList() {
		return redList;
	}
	public void setRedList(ArrayList<MainNewsEntity> redList) {
		this.redList = redList;
	}
	
	public ArrayList<MainNewsEntity> getMiddleList() {
		return middleList;
	}
	public void setMiddleList(ArrayList<MainNewsEntity> middleList) {
		this.middleList = middleList;
	}
	
	/**
	 * Walks hotList in order and keeps entries whose getIsTop() is true. For hot items A (top), B
	 * and C (top), this gives [A, C], and getNewsList gives [B].
	 */
	public ArrayList<MainNewsEntity> getTopList() {
		if(null != hotList && hotList.size()>0){
			ArrayList<MainNewsEntity> newList = new ArrayList<MainNewsEntity>();
			for (MainNewsEntity main : hotList) {
				if(main.getIsTop()){
					newList.add(main);
				}
			}
			return newList;
			
		}else{
			// Returns a fresh empty list, not null, so callers can iterate without a check.
			return new ArrayList<MainNewsEntity>();
		}
		
	}
	
	public ArrayList<MainNewsEntity> getNewsList(){
		if(null !=  hotList && hotList.size() > 0){
			ArrayList<MainNewsEntity> newList = new ArrayList<MainNewsEntity>();
			for (MainNewsEntity main : hotList) {
				if(!main.getIsTop()){
					newList.add(main);
				}
			}
			return newList;
			
		}else{
			return new ArrayList<MainNewsEntity>();
		}
		
		
	}
	
	/**
	 * Keeps only the non-top middle items. No view returns the top middle items, and redList has
	 * no filtered view.
	 */
	public ArrayList<MainNewsEntity> getMiddleNewsList(){
		if(null != middleList && middleList.size() > 0){
			ArrayList<MainNewsEntity> newList = new ArrayList<MainNewsEntity>();
			for (MainNewsEntity main : middleList) {
				if(!main.getIsTop()){
					newList.add(main);
				}
			}
			return newList;
			
		}else{
			return new ArrayList<MainNewsEntity>();
		}
		
	}

}
