/*
 * Serializable home-screen news item with display fields, attachments and a linked NewsEntity.
 * Most fields are read-only; the setters cover the welcome flag, the type, the browse count and
 * the placeholder flag, which lets entries be built locally.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页新闻：轮播(hotList)、专题(middleList)、启动广告(redList)
 */
public class MainNewsEntity implements Serializable {

	private String title;
	private String summary;
	private String columnId;
	private String webUrl;
	private String imageUrl;
	/**
	 * Original-size image, kept alongside the smaller imageUrl.
	 */
	private String orgImageUrl;
	private String feature;
	// av为视频
	private String contentType;
	private String createDate;
	private boolean isTop;
	// 是否启动广告
	private boolean isWelCome;
	// 3为专题
	private int type;
	// 浏览数，占位页为图片资源id
	private int browseCout;
	// 占位页标记
	private boolean collectionFlage;
	private ArrayList<AttachmentEntity> files;
	// 对应的新闻
	private NewsEntity newsEntity;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getOrgImageUrl() {
		return orgImageUrl;
	}

	public String getFeature() {
		return feature;
	}

	public String getContentType() {
		return contentType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public boolean getIsTop() {
		return isTop;
	}

	public void setIsWelCome(boolean isWelCome) {
		this.isWelCome = isWelCome;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Check isCollectionFlage first: on a placeholder this value is a drawable resource id, not a
	 * count.
	 */
	public int getBrowseCout() {
		return browseCout;
	}

	public void setBrowseCout(int browseCout) {
		this.browseCout = browseCout;
	}

	public boolean isCollectionFlage() {
		return collectionFlage;
	}

	public void setCollectionFlage(boolean collectionFlage) {
		this.collectionFlage = collectionFlage;
	}

	public ArrayList<AttachmentEntity> getFiles() {
		return files;
	}

	/**
	 * Null unless the source data supplied a linked news item.
	 */
	public NewsEntity getNewsEntity() {
		return newsEntity;
	}
}
