/*
 * Serializable news record carrying ids, texts, author and phone, date, page and image URLs, style
 * strings, counters, coordinates, a headline flag and attachments. The setters cover the eight
 * fields that NewsGroupListEntity.toNewsEntity copies, plus detail and files; all other fields are
 * read-only.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻（列表项、栏目新闻、评论提交时的载体）
 */
public class NewsEntity implements Serializable {

	private String id;
	// 所属栏目
	private String columnId;
	private String title;
	// 摘要
	private String summary;
	// 正文/评论内容
	private String detail;
	private String author;
	// 评论人电话
	private String telphone;
	/**
	 * Date is kept as a string, with no parsing or format check here.
	 */
	private String createDate;
	// 详情页地址
	private String webUrl;
	// 缩略图
	private String imageUrl;
	// 原图（轮播）
	private String orgImageUrl;
	// 标签
	private String feature;
	// 内容类型：audioNews、ImageNews ...
	private String contentType;
	// 列表样式：GeneralNews、ImageNews
	private String listViewApperance;
	// 评论数
	private int commentCout;
	// 浏览数
	private int browseCout;
	/**
	 * Coordinates stay strings; callers parse them.
	 */
	private String latitude;
	private String longitude;
	// 是否头条（轮播）
	private boolean isTop;
	// 是否栏目首页新闻（随栏目一起下发）
	private boolean is_channelNews;
	// 附件
	private List<AttachmentEntity> files;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAuthor() {
		return author;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getOrgImageUrl() {
		return orgImageUrl;
	}

	public void setOrgImageUrl(String orgImageUrl) {
		this.orgImageUrl = orgImageUrl;
	}

	public String getFeature() {
		return feature;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Style name such as GeneralNews or ImageNews; an unknown or null value is not rejected here.
	 */
	public String getListViewApperance() {
		return listViewApperance;
	}

	public int getCommentCout() {
		return commentCout;
	}

	public int getBrowseCout() {
		return browseCout;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * NewsJsonData uses this flag to split a page into headline and ordinary lists.
	 */
	public boolean getIsTop() {
		return isTop;
	}

	/**
	 * May be null when no attachments were set; the list is returned, not copied.
	 */
	public List<AttachmentEntity> getFiles() {
		return files;
	}

	/**
	 * Stores the caller's list reference.
	 */
	public void setFiles(List<AttachmentEntity> files) {
		this.files = files;
	}
}
