/*
 * One player entry: a title and a URL string, both stored as given with no format check.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 播放器的一条视频
 */
public class VideoInfoData implements Serializable {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
