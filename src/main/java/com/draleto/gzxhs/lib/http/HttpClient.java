/*
 * Sends form posts through one shared instance that lazily builds two AsyncHttpClient objects: one
 * for ordinary requests and one with its own timeout for uploads. Both request methods read a
 * String under "url" and a RequestParams under "params" from the given map and post them. They
 * parse the response body with Gson into a BaseJsonData of the caller's type. They then pass
 * either its data payload or a failure to the DataResponseHandler. Uploads also attach the
 * response handler to the params and forward progress callbacks.
 */
package com.draleto.gzxhs.lib.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.draleto.framcor.util.http.AsyncHttpClient;
import com.draleto.framcor.util.http.AsyncHttpResponseHandler;
import com.draleto.framcor.util.http.RequestParams;
import com.draleto.gzxhs.lib.entity.BaseJsonData;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.Header;

public class HttpClient {
	private static HttpClient httpClient;
	private AsyncHttpClient asyncHttpClient;
	//文件上传
	private AsyncHttpClient uploadHttpClient;
	/**
	 * Applied only to the upload client, and only when that client is first built, so the ordinary
	 * client keeps the library's default timeout.
	 */
	private int timeOut = 1800000;
	public static HttpClient getIntence(){
		if(httpClient==null){
			httpClient = new HttpClient();
		}
		return httpClient;
	}
	
	public AsyncHttpClient getHttp(){
		if(asyncHttpClient ==null){
			asyncHttpClient = new AsyncHttpClient();
		}
		return asyncHttpClient;
	}
	
	public AsyncHttpClient getUploadHttp(){
		if(uploadHttpClient==null){
			uploadHttpClient = new AsyncHttpClient();
			uploadHttpClient.setTimeout(timeOut);
		}
		return uploadHttpClient;
	}
	
	/**
	 * type must describe a BaseJsonData parameterization, since the parsed value is read through
	 * getIsSuccess and getData; a map entry of the wrong class fails with ClassCastException at
	 * the casts below.
	 */
	public <T> void getDataFromHttpClient(final Type type,HashMap<String,Object> paramsMap,final DataResponseHandler handler){
		
		final String url = (String)paramsMap.get("url");
		final RequestParams params = (RequestParams)paramsMap.get("params");
		getHttp().post(url, params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(content);
				try{
					
					Gson gson = new Gson();
					BaseJsonData<T> result = null;
					try{
						// Any parse error is caught here and leaves result null, so a malformed
						// body is reported through the null branch with the raw content rather
						// than through the JsonSyntaxException catch below.
						result = gson.fromJson(content, type);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					if(result ==null){
						handler.sendFailureMessage(new Throwable(), content);
					}else if(!result.getIsSuccess()) {
						if (handler != null) {
							handler.sendFailureMessage(new Throwable(), content);
						}	
					} else {
						if (handler != null) {
							handler.sendSuccessObjMessage(statusCode,headers, result.getData());
						}
					}

				} catch(JsonSyntaxException e){
					if (handler != null) {
						handler.sendFailureMessage(e, e.getMessage());
					}	
					e.printStackTrace();
				}								
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error);
				if (handler != null) {
					handler.sendFailureMessage(error, content);
				}	
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public <T> void uploadHttpClient(final Type type,HashMap<String,Object> paramsMap,final DataResponseHandler handler){
		final String url = (String)paramsMap.get("url");
		final RequestParams params = (RequestParams)paramsMap.get("params");
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(content);
				try{
				
					Gson gson = new Gson();
					// Unlike the plain request, parse errors are not caught here: they reach the
					// JsonSyntaxException catch and report the exception message instead of the
					// body.
					BaseJsonData<T> result = gson.fromJson(content, type);
					
					if(result == null || !result.getIsSuccess()) {
						if (handler != null) {
							handler.sendFailureMessage(new Throwable(), content);
						}	
					} else {
						if (handler != null) {
							handler.sendSuccessObjMessage(statusCode,headers, result.getData());
						}
					}

				} catch(JsonSyntaxException e){
					if (handler != null) {
						handler.sendFailureMessage(e, e.getMessage());
					}	
					e.printStackTrace();
				}
			}
			
			@Override
			public void onProgress(long totalSize, long currentSize, long speed) {
				super.onProgress(totalSize, currentSize, speed);
				if (handler != null) {
					handler.handleProgressMessage(totalSize, currentSize, speed);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error);
				if (handler != null) {
					handler.sendFailureMessage(error, content);
				}	
			}
		};
		// The same handler object is registered on the params before posting, so the request and
		// the params share one callback target.
		params.setHandler(responseHandler);
		getUploadHttp().post(url, params,responseHandler);
	}
}
