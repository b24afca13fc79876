/*
 * Serializable user-submitted item with type, column, title, text, creation date, completion flags
 * and its FileEntity attachments. toMissionEntity turns it into a tag-1 MissionEntity; each
 * FileEntity in fileList builds its own tag-2 mission.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报料/拍客内容，附件在fileList中
 */
public class MultimediaEntity implements Serializable {

	private String id;
	// 1视频 2图片 3报料
	private int type;
	// 所属栏目
	private String topicType;
	private String title;
	private String detail;
	private String createDate;
	// 正文与附件都已上传
	private boolean isComplete;
	// 正文已上传
	private boolean isTextComplete;
	/**
	 * Attachment list, null until setFileList is called.
	 */
	private ArrayList<FileEntity> fileList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setIsComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public void setIsTextComplete(boolean isTextComplete) {
		this.isTextComplete = isTextComplete;
	}

	public ArrayList<FileEntity> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<FileEntity> fileList) {
		this.fileList = fileList;
	}

	/**
	 * Copies id, title and detail into id, title and description, marks tag 1 and starts the
	 * progress text at 等待 (waiting). The mission keeps this object as its payload.
	 */
	public MissionEntity toMissionEntity() {
		MissionEntity mission = new MissionEntity();
		mission.setId(id);
		mission.setTag(1);
		mission.setTile(title);
		mission.setDesc(detail);
		mission.setProgress("等待");
		mission.setObject(this);
		return mission;
	}
}
