/*
 * Shows one topic's web page in a WebView. The page loads at view creation when this fragment's
 * index equals the display index, or later when it becomes visible after having resumed; isFirst
 * limits those paths to one load, while page script can force more through reloadUrl. Offline, the
 * page loads cache-first; online, reachability is checked on a background thread and the result is
 * posted back to the UI thread. A base-class waiting dialog is shown before each load and
 * dismissed at full progress.
 */
package com.draleto.gzxhs.lib.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.uitl.JSInterface;
import com.draleto.gzxhs.lib.uitl.Util_File;
import com.draleto.gzxhs.lib.uitl.Util_Network;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class WebFragment extends BaseFragment {
	public WebView webView;

	private WebSettings webSettings;

	private  Class<?> clazz;

	private MainTopicEntity topic;

	private int fragmentIndex;

	private boolean isFirst = true; // 标识是否是首次加载

	private boolean onResume =false; // 标识该Fragment实例是否已经执行过onResume

	private int displayIndex = 0; // 标识被显示的Fragment实例

	/**
	 * clazz is the activity started for links clicked inside the page.
	 */
	public WebFragment(MainTopicEntity top, int fragmentIndex, final Class<?> clazz) {
		super();
		topic = top;
		this.fragmentIndex = fragmentIndex;
		this.clazz = clazz;
	}

	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	@Override
	public void onResume() {
		super.onResume();
		onResume = true;

		AnalyticsAgent.onPageStart(mContext, "WebFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "WebFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_tel_bank, container, false);
		webView = (WebView) view.findViewById(R.id.wv_tel_bank);
		setWebview();
		return view;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setWebview() {
		webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Page script sees two bridge objects: "jsObj" for helpers and "jsRefresh", which is this
		// fragment and exposes reloadUrl.
		webView.addJavascriptInterface(new JSInterface(mContext), "jsObj");
		webView.addJavascriptInterface(WebFragment.this, "jsRefresh");
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// 1024 * 1024 * 20 = 20,971,520 bytes.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
		
		String appCacheDir = Util_File.getWebCacheDir(mContext).getAbsolutePath();
		
		// App cache and web database share one directory.
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setDatabasePath(appCacheDir);
		
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		
		// displayIndex defaults to 0, so the fragment with index 0 loads here unless
		// setDisplayIndex ran before onCreateView.
		if (fragmentIndex == displayIndex) {
			judgeLoadurl();
		}

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The null check skips dismissal when no dialog was ever created.
				if (newProgress == 100 && waitingDialog != null) {
					waitingDialog.dismiss();
				}
			}

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For "tel:12345", callTel receives "12345"; returning true keeps the WebView from
				// navigating.
				if (url.startsWith("tel:")) {
					new JSInterface(mContext).callTel(url.replaceAll("tel:", ""));
					return true;
				} else if (!url.startsWith("file:///")) {
					// Other non-file links open in a new activity carrying the link URL and the
					// topic title.
					Intent i = new Intent(mContext, clazz);
					i.putExtra("url", url);
					i.putExtra("title", topic.getTitle());
					startActivity(i);
				}
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with the bundled error page.
				view.stopLoading();
				view.loadUrl("file:///android_asset/404error.html");
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时拒绝加载
				handler.cancel();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// onResume guards against loading before the view and settings exist, and isFirst stops
		// repeat loads on later visibility changes.
		if (onResume && isVisibleToUser && isFirst) { // 表示该Fragment实例被显示，并且是首次加载
			initWaitDialog("");
			waitingDialog.show();
			judgeLoadurl();
		}
	}

	private void judgeLoadurl() {
		// Cleared before loading so a visibility change during this load cannot start a second
		// one.
		isFirst = false;
		
		initWaitDialog("");
		waitingDialog.show();
		// With no network, cached copies are preferred and the plain URL is used; online loads
		// bypass the cache.
		if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.loadUrl(topic.getWebUrl());
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			new Thread(new Runnable() { // 加入线程获取状态码,避免阻塞主线程
				@Override
				public void run() {
					// A false result sends the user to the error page instead of the user-info
					// URL.
					final boolean reachable = Util_Network.getStatusCode(topic.getWebUrl());
					webView.post(new Runnable() { // WebView 只能在界面线程调用
						@Override
						public void run() {
							if(!reachable){
								webView.loadUrl("file:///android_asset/404error.html");
							} else {
								webView.loadUrl(Util_Network.getUrlWithUserinfo(topic.getWebUrl()));
							}
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * 刷新当前页面
	 */
	@JavascriptInterface
	public void reloadUrl(){ 
		webView.post(new Runnable() { // 页面脚本在桥接线程调用，对话框只能在界面线程显示
			@Override
			public void run() {
				// Unlike the visibility path, this ignores isFirst, so every script call reloads.
				judgeLoadurl();
			}
		});
	}

}
