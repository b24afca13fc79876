/*
 * Generic read-only envelope that pairs a success flag with a payload of type T; getData returns
 * null when no payload was filled.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 服务器返回的外层数据：{isSuccess, data}
 */
public class BaseJsonData<T> implements Serializable {

	private boolean isSuccess;
	private T data;

	public boolean getIsSuccess() {
		return isSuccess;
	}

	public T getData() {
		return data;
	}
}
