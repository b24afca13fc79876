/*
 * Shows a web page in a fragment, using a progress bar and title view owned by the hosting
 * activity. On creation it reads the "title" and "index" extras from the activity's intent,
 * configures WebView settings and caching, then loads the page. Offline, it loads from the cache.
 * Online, a background thread checks the URL with Util_Network.getStatusCode and posts back to
 * load either the page with user info added or the bundled error page. Links tapped at list level
 * (index 0) open a new activity of the given class with index 1; at detail level they load in
 * place.
 */
package com.draleto.gzxhs.lib.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.uitl.JSInterface;
import com.draleto.gzxhs.lib.uitl.Util_File;
import com.draleto.gzxhs.lib.uitl.Util_Network;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.AnalyticsJSInterface;

/**
 * 阅读webview
 */
@SuppressLint("JavascriptInterface")
public class WebListDetailFragment extends BaseFragment{

	//加载页面
	private WebView webView;
	private WebSettings webSettings;
	//底部菜单
	private LinearLayout lbottom;
	private ImageButton btnBack;
	private ProgressBar pageProgress;
	private TextView activityName;
	private String url;
	private String title; 
	//标识是否进入详情界面,0为列表,1为详情
	private int index;
	/**
	 * Activity class started for each link tapped at list level.
	 */
	private Class<?> clazz;
	/**
	 * Message code that makes the progress bar visible again after a reload request.
	 */
	private final int RELOAD_PAGE = 1001; 
	/**
	 * Built with no Looper argument, so messages run on the thread that constructs the fragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_PAGE:
				pageProgress.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The progress bar and title view belong to the caller; this fragment only toggles the bar and
	 * sets the view's text.
	 */
	public WebListDetailFragment(String url,ProgressBar pageProgress,Class<?> clazz,TextView activityName){
		this.url = url;
		this.pageProgress = pageProgress;
		this.clazz = clazz;
		this.activityName = activityName;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    // Paired with onPageEnd in onPause, so analytics records the time spent on this page.
	    AnalyticsAgent.onPageStart(mContext, "WebListDetailFragment");  
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    AnalyticsAgent.onPageEnd(mContext, "WebListDetailFragment");  
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_detail, container, false);
		webView = (WebView)view.findViewById(R.id.webView1);
		// Shown before loading starts; the chrome client hides it when progress reaches 100.
		pageProgress.setVisibility(View.VISIBLE);
		lbottom = (LinearLayout)view.findViewById(R.id.lbottom);
		lbottom.setVisibility(View.GONE);
		title = getActivity().getIntent().getStringExtra("title");
		// Defaults to 0, so a launch without the extra behaves as list level.
		index = getActivity().getIntent().getIntExtra("index", 0);
		//拦截电话
		if (url != null && url.startsWith("tel:")) {
			// Removes every "tel:", so "tel:12345" becomes "12345" before it is handed to callTel.
			new JSInterface(mContext).callTel(url.replaceAll("tel:", ""));
			getActivity().finish();
		}
		
	    new AnalyticsJSInterface(mContext, webView);  
		setWebview();
		if(MyApplication.getApplication().getPersonSet().isNopicture()){
			Toast.makeText(mContext, "您正处于无图浏览模式！", Toast.LENGTH_SHORT).show();
		}
		return view;
	}
	
	/**
	 * 设置webview
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setWebview(){
		webSettings = webView.getSettings(); 
		
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true); 
		
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// Binds JSInterface with the initial url and this fragment; at detail level,
		// shouldOverrideUrlLoading binds again for each new url.
		JSInterface.bind(webView, url, this);
		

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true); 
		webSettings.setDatabaseEnabled(true);   
		// 20*1024*1024 = 20971520 bytes, a 20 MB cap for the app cache.
		webSettings.setAppCacheMaxSize(20*1024*1024); 
		String appCachePath = Util_File.getWebCacheDir(mContext).getAbsolutePath();
		
		
		//页面缓存相关配置
		webSettings.setAppCachePath(appCachePath);
		// Database storage shares the same web cache directory as the app cache.
		webSettings.setDatabasePath(appCachePath);
		webSettings.setAllowFileAccess(true); 
		
		webSettings.setAppCacheEnabled(true);
		webSettings.setSupportZoom(true);
		
		
		// Online, the real loadUrl runs later on the UI thread after the reachability check, by
		// which time both clients below are set.
		judgeLoadurl();	
		//重写onProgressChanged改变进度条
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden only at 100; a title from the intent, when present, wins over
				// the page's own title.
				if(newProgress==100){
					pageProgress.setVisibility(View.INVISIBLE);
					if(title!=null){
						activityName.setText(title);
					}
				}
			}
			@Override
	        public void onReceivedTitle(WebView view, String t) {
	            super.onReceivedTitle(view, t);
	            if(title!=null){
					activityName.setText(title);
				}else{
					// The page's own title is used only when the intent carried none.
					activityName.setText(t);
				}
	        }
		});
		
		webView.setWebViewClient(new WebViewClient(){
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				//拦截电话
				if (url.startsWith("tel:")) {
					// Phone links are dialled and consumed, never loaded.
					new JSInterface(mContext).callTel(url.replaceAll("tel:", ""));
					return true;
				}else{
					// At list level, every tapped link opens a new clazz activity with index 1 and
					// the same title, so that activity loads links in place.
					if(index==0){
						Intent intent = new Intent(mContext,clazz);
						intent.putExtra("url", url);
						intent.putExtra("index", 1);
						if(title!=null){
							intent.putExtra("title", title);
						}
						startActivity(intent);
					}else{
						//判断url是否是本地html页面
						if(!url.startsWith("file:///")){
							JSInterface.bind(view, url, WebListDetailFragment.this);
							//当没网，使用本地缓存
							if (TANetWorkUtil.getAPNType(mContext)
									.equals(TANetWorkUtil.netType.noneNet)) {
								// Offline: serve from cache, falling back to the network.
								view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
								view.loadUrl(Util_Network.getUrlWithUserinfo(url));
							}else{
								view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
								new Thread(new Runnable(){
									@Override
									public void run() {
										//加载时判断是否是404错误页面
										final boolean reachable = Util_Network.getStatusCode(url);
										view.post(new Runnable() { // WebView 只能在界面线程调用
											@Override
											public void run() {
												if(!reachable){
													view.loadUrl("file:///android_asset/404error.html");
												}else{
													// Unlike the first load in judgeLoadurl, this adds
													// the no-picture setting, e.g. the loaded URL ends
													// in "&noPic=true".
													String captionUrl = Util_Network.getUrlWithUserinfo(url)+"&noPic="+MyApplication.getApplication().getPersonSet().isNopicture();
													view.loadUrl(captionUrl);
												}
											}
										});
									}
								}).start();
							}
						}
						// Shown again for the new page; the chrome client hides it at 100.
						pageProgress.setVisibility(View.VISIBLE);
					}
				}
				// Always true, so the WebView never navigates by itself; every load goes through
				// the branches above.
				return true;
			}
			
			@Override
	        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
	            super.onReceivedError(view, errorCode, description, failingUrl);
	            // Stops the failing load before replacing it with the bundled error page.
	            view.stopLoading();
	            //失败的时候加载本地提示页面
	            view.loadUrl("file:///android_asset/404error.html");
	            
	        }

	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            // cancel aborts the load on any certificate error instead of proceeding.
	            handler.cancel();
	        }
   
		});
	 }
	
	/**
	 * 判断网络是否可用来加载url
	 */
	private void judgeLoadurl(){
		// Uses the field url, so a reload returns to the fragment's starting page, not the page
		// currently shown.
		if (TANetWorkUtil.getAPNType(mContext)
				.equals(TANetWorkUtil.netType.noneNet)) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.loadUrl(Util_Network.getUrlWithUserinfo(url));
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					//加载时判断是否是404错误页面
					final boolean reachable = Util_Network.getStatusCode(url);
					webView.post(new Runnable() { // WebView 只能在界面线程调用
						@Override
						public void run() {
							if(!reachable){
								webView.loadUrl("file:///android_asset/404error.html");
							}else{
								String captionUrl = Util_Network.getUrlWithUserinfo(url);
								webView.loadUrl(captionUrl);
							}
						}
					});
				}
			}).start();
			
		}
	}
	
	//重新加载页面
	@JavascriptInterface
	public void reloadUrl(){
		// Page scripts call this on a JavaScript bridge thread, so the WebView work is posted to
		// the UI thread.
		webView.post(new Runnable() { // WebView 只能在界面线程调用
			@Override
			public void run() {
				judgeLoadurl();
			}
		});
		// Makes the progress bar visible through the handler while the reload runs.
		handler.sendEmptyMessage(RELOAD_PAGE);
	}

}
