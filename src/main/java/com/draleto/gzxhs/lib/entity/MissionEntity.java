/*
 * Serializable upload task carrying an id, a type tag, title, description, progress text, an
 * attempt counter and a payload object. The payload is typed Object, so readers must cast it
 * according to tag.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 上传任务：tag为1时object是MultimediaEntity，为2时是FileEntity
 */
public class MissionEntity implements Serializable {

	private String id;
	private int tag;
	// 标题
	private String tile;
	// 描述
	private String desc;
	// 进度文字
	private String progress;
	// 已尝试次数
	private int times;
	private Object object;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getTile() {
		return tile;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getTimes() {
		return times;
	}

	/**
	 * Only stores the count; nothing here limits or increments attempts.
	 */
	public void setTimes(int times) {
		this.times = times;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Stores the reference given, so the payload and the caller share one object.
	 */
	public void setObject(Object object) {
		this.object = object;
	}
}
