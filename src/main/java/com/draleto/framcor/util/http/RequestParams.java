/*
 * Collects text fields and files in insertion order for AsyncHttpClient.send, along with an
 * optional handler for upload progress.
 */
package com.draleto.framcor.util.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

/**
 * 请求参数：文本参数与文件参数（有文件时以 multipart/form-data 发送）。
 * setHandler 设置的回调会收到上传进度。
 */
public class RequestParams {

	/**
	 * LinkedHashMap keeps the order in which fields are sent; putting an existing key replaces its
	 * value but keeps its original position.
	 */
	final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();
	AsyncHttpResponseHandler handler;

	/**
	 * 键或值为 null 时不加入
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// The file is only checked here; send reads its length again when building the request.
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		fileParams.put(key, file);
	}

	public void setHandler(AsyncHttpResponseHandler handler) {
		this.handler = handler;
	}
}
