/*
 * Serializable tender record with its id, owning topic and list of BidFileEntity attachments.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 招投标
 */
public class BidEntity implements Serializable {

	private String id;
	// 所属栏目
	private String topicID;
	// 附件
	private ArrayList<BidFileEntity> files;

	public String getId() {
		return id;
	}

	public void setTopicID(String topicID) {
		this.topicID = topicID;
	}

	/**
	 * Returns the stored list itself, which is null until filled.
	 */
	public ArrayList<BidFileEntity> getFiles() {
		return files;
	}
}
