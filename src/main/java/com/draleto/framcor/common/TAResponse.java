/*
 * Plain holder that pairs a tag with a data payload; both start null and are never checked.
 */
package com.draleto.framcor.common;

/**
 * 回调消息：tag 标识对象（如任务编号），data 为内容（进度、结果等）
 */
public class TAResponse {
	private Object tag;
	private Object data;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
