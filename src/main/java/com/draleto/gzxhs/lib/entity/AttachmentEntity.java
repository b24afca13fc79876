/*
 * Serializable record of one attachment: owner ids, file name, full and thumbnail URLs, format,
 * author and summary. Only fileURL and waterfallId can be set here; waterfallId has a setter but
 * no getter, and the other fields are read-only.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 新闻、图片墙的附件
 */
public class AttachmentEntity implements Serializable {

	// 所属新闻
	private String objectId;
	// 所属图片墙条目
	private String waterfallId;
	private String fileName;
	/**
	 * Full-size address, as opposed to fileThumbURL, and the one field with both a getter and a
	 * setter.
	 */
	private String fileURL;
	// 缩略图
	private String fileThumbURL;
	// 格式，如mp3
	private String fileFormat;
	private String author;
	private String summary;

	public String getObjectId() {
		return objectId;
	}

	public void setWaterfallId(String waterfallId) {
		this.waterfallId = waterfallId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public String getFileThumbURL() {
		return fileThumbURL;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public String getAuthor() {
		return author;
	}

	public String getSummary() {
		return summary;
	}
}
