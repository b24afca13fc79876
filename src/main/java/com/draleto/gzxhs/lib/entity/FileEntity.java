/*
 * Serializable upload item for one local attachment: server id, owning MultimediaEntity id, name,
 * extension, path, size, upload flag and progress text. Most fields have setters. toMissionEntity
 * wraps the item as a tag-2 MissionEntity that points back at this same object.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 待上传的附件
 */
public class FileEntity implements Serializable {

	// 本地库主键
	private int id;
	/**
	 * Server-side id, which also becomes the id of the MissionEntity built from this file.
	 */
	private String fileID;
	// 所属MultimediaEntity
	private String multimediaEntityID;
	private String fileName;
	// 所属栏目
	private String fileType;
	// 扩展名，如jpg、mp4、amr
	private String attachmentType;
	// 本地路径
	private String attachmentPath;
	/**
	 * Size is kept as a string, not a number.
	 */
	private String size;
	private String createDate;
	// 已上传
	private boolean isCompleteUpload;
	// 上传进度文字
	private String uploadProgress;

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getMultimediaEntityID() {
		return multimediaEntityID;
	}

	public void setMultimediaEntityID(String multimediaEntityID) {
		this.multimediaEntityID = multimediaEntityID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	public String getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public boolean isCompleteUpload() {
		return isCompleteUpload;
	}

	/**
	 * Because the mission stores this object itself, changes to the flag and progress text show
	 * through MissionEntity.getObject().
	 */
	public void setCompleteUpload(boolean isCompleteUpload) {
		this.isCompleteUpload = isCompleteUpload;
	}

	public String getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(String uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	/**
	 * Copies fileID, fileName and attachmentPath into id, title and description. Sets tag 2 to
	 * mark a file mission and sets the starting progress text 等待 (waiting).
	 */
	public MissionEntity toMissionEntity() {
		MissionEntity mission = new MissionEntity();
		mission.setId(fileID);
		mission.setTag(2);
		mission.setTile(fileName);
		mission.setDesc(attachmentPath);
		mission.setProgress("等待");
		mission.setObject(this);
		return mission;
	}
}
