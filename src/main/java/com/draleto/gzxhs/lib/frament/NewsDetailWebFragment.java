/*
 * Shows one news article in a WebView, with comment and share buttons and support for fullscreen
 * video. The host supplies the article, its own progress bar and three screen classes: one for
 * comments, one for linked articles and one for other links. onCreateView binds the views, wires
 * the buttons and configures the WebView, and judgeLoadurl then chooses cache or network and loads
 * either the article or a bundled 404 page. Page scripts can call reloadUrl through the jsRefresh
 * bridge to repeat that check. Every link tap returns true, so the WebView never navigates in
 * place.
 */
package com.draleto.gzxhs.lib.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.JSInterface;
import com.draleto.gzxhs.lib.uitl.Util_File;
import com.draleto.gzxhs.lib.uitl.Util_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

/**
 * A fragment that hosts the article WebView and also exposes itself to page scripts as a
 * JavaScript bridge.
 */
@SuppressLint("JavascriptInterface")
public class NewsDetailWebFragment extends BaseFragment {

	private NewsEntity newsEntity;
	private WebView webView;
	private WebSettings webSettings;
	private ProgressBar pageProgress;
	private Button btnComment;
	private Button btnShare;
	BeHaviorInfo beHaviorInfo;
	private ImageButton btnBack;
	private TextView activityName;
	private TextView redDot;
	private LinearLayout btmPanel;
	/**
	 * Screen opened by the comment button; it receives the article under the key NEWS.
	 */
	private Class<?> clazz;
	/**
	 * Screen opened when a tapped link carries an id parameter.
	 */
	private Class<?> detailClazz;
	/**
	 * Screen opened for tapped links that have no id parameter.
	 */
	private Class<?> webClass;
	private View xCustomView;
	private FrameLayout videoview;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private boolean isPublic;
	private MainTopicEntity topic;
	private KeyEvent event;
	/**
	 * Message code that makes the handler show the progress bar again during a script-triggered
	 * reload.
	 */
	private final int RELOAD_PAGE = 1001;

	public NewsDetailWebFragment(NewsEntity newsEntity,
			ProgressBar pageProgress, Class<?> clazz, Class<?> detailClazz,
			Class<?> webClass) {
		this.newsEntity = newsEntity;
		this.pageProgress = pageProgress;
		this.clazz = clazz;
		this.detailClazz = detailClazz;
		this.webClass = webClass;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(mContext, "NewsDetailWebFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "NewsDetailWebFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.article_webview_detail, container,
				false);
		webView = (WebView) view.findViewById(R.id.articleWebView);

		// The progress bar belongs to the host. It stays visible until the chrome client reports
		// 100 percent.
		pageProgress.setVisibility(View.VISIBLE);
		btnComment = (Button) view.findViewById(R.id.btnComment);
		btnShare = (Button) view.findViewById(R.id.btnShare);
		btmPanel = (LinearLayout) view.findViewById(R.id.btmPanel);

		redDot = (TextView) view.findViewById(R.id.redDot);
		redDot.setText(newsEntity.getCommentCout() + "");
		// 将评论有无和数量进行判断显示
		if(newsEntity.getCommentCout()==0){
			redDot.setVisibility(View.GONE);
		}
		// Both extras come from the host's intent and are forwarded to every screen this fragment
		// opens.
		isPublic = getActivity().getIntent()
				.getBooleanExtra("isPublic", false);
		topic = (MainTopicEntity) getActivity().getIntent().getSerializableExtra(
				"topic");

		initEvent();
		initWebView();
		videoview = (FrameLayout)view.findViewById(R.id.video_view);
		
		return view;
	}

	/**
	 * Loads a blank page before finishing the activity, so the article stops before its screen
	 * closes.
	 */
	public void onKeyDown(){
		Activity activity = (Activity) mContext;
		webView.loadUrl("about:blank");
        activity.finish();
	}
	/**
	 * 事件绑定与实现
	 */
	private void initEvent() {

		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beHaviorInfo = new BeHaviorInfo();
				beHaviorInfo.setOperateObjID(newsEntity.getId());
				beHaviorInfo.setOperateType("009");
				beHaviorInfo.setServiceParm("查看评论");
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
				Intent it = new Intent(mContext, clazz);
				it.putExtra("NEWS", newsEntity);
				// This local shadows the isPublic field but reads the same intent extra.
				boolean isPublic=((Activity) mContext).getIntent().getBooleanExtra("isPublic", false);
				it.putExtra("isPublic", isPublic);
				it.putExtra("topic", topic);
				startActivity(it);
			}
		});
		
		// 分享接口控制
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						newsEntity.getTitle()+"\n"+newsEntity.getSummary()
								+ "\n" + "来源于："+getText(R.string.app_name) 
								+ "\n"
								+ "链接：" + newsEntity.getWebUrl());
				// The chooser title is the article title, and the shared text is title, summary,
				// app name and web URL on separate lines.
				NewsDetailWebFragment.this.startActivity(Intent.createChooser(
						intent, newsEntity.getTitle()));

				// 打开分享后产生分享事件
				beHaviorInfo = new BeHaviorInfo();
				beHaviorInfo.setOperateObjID(newsEntity.getId());
				beHaviorInfo.setOperateType("008");
				beHaviorInfo.setServiceParm("社会化平台");
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
			}
		});
	}

	/**
	 * 初始化WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Two bridges are registered: jsObj with the shared helper, and jsRefresh with this
		// fragment, so pages can call reloadUrl.
		webView.addJavascriptInterface(new JSInterface(mContext), "jsObj");
		
		webView.addJavascriptInterface(this, "jsRefresh");
		
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		// The cap is 20 × 1024 × 1024 = 20,971,520 bytes.
		webSettings.setAppCacheMaxSize(20 * 1024 * 1024);
		webSettings.setDefaultTextEncodingName("UTF-8");
		String appCacheDir = Util_File.getWebCacheDir(mContext)
				.getAbsolutePath();
		// The application cache and the web database share one directory.
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setDatabasePath(appCacheDir);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// 判断网络是否连接 ->是否显示404
		judgeLoadurl();

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only a full 100 hides the bar, so a load that stops early leaves it showing.
				if (newProgress == 100) {
					pageProgress.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				((Activity) mContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				webView.setVisibility(View.GONE);
				// Only one fullscreen view is kept. A second request is declined at once through
				// its own callback, although the WebView is still hidden.
				if (xCustomView != null) {
					callback.onCustomViewHidden();
				} else {
					videoview.addView(view);
					xCustomView = view;
					xCustomViewCallback = callback;
					videoview.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onHideCustomView() {
				if (xCustomView == null)// 不是全屏播放状态
					return;

				((Activity) mContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// The view is detached and the field is cleared before the callback fires, so a
				// repeated hide call returns at the guard above.
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				// Tells the WebView that fullscreen has ended, so the player can return inline.
				xCustomViewCallback.onCustomViewHidden();
				webView.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning true keeps the WebView from loading the URL itself on every path
				// below.
				boolean isUrlLoading = true;
				if (url.startsWith("tel:")) {
					JSInterface jsInterface = new JSInterface(mContext);
					// Strips the scheme, so the helper gets only the number.
					jsInterface.callTel(url.replaceAll("tel:", ""));
					isUrlLoading = true;
				} else {
					// Local asset pages such as the 404 page are swallowed here and open no new
					// screen.
					if(url.startsWith("file:///")){
						return isUrlLoading;
					}
					String uurl = null;
					try {
						uurl = URLDecoder.decode(url, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The pattern matches the first "id=" value, with or without a trailing
					// ampersand. For "page?id=42&title=Foo&columnId=7", group() gives "id=42&",
					// and the replacements below leave "42", "Foo" and "7".
					final Pattern p = Pattern.compile("id=([^&]*)&|id=([^&]*)");
					Matcher m = p.matcher(uurl);
					String id = null;
					if (m.find()) {
						id = m.group();
					}
					if (id != null) {
						NewsEntity news = new NewsEntity();

						m = Pattern.compile("title=([^&]*)&|title=([^&]*)").matcher(
								uurl);
						if (m.find()) {
							news.setTitle(m.group().replace("title=", "")
									.replace("&", ""));
						}

						m = Pattern.compile("columnId=([^&]*)&|columnId=([^&]*)")
								.matcher(uurl);
						if (m.find()) {
							news.setColumnId(m.group().replace("columnId=", "")
									.replace("&", ""));
						}

						// group() includes the key and any trailing ampersand, so both are
						// stripped to leave the bare value.
						id = id.replace("id=", "").replace("&", "");
						news.setId(id);
						news.setWebUrl(url);
						Intent intent = new Intent(mContext, detailClazz);
						intent.putExtra("NEWS", news);
						intent.putExtra("isPublic", isPublic);
						intent.putExtra("topic", topic);
						// Passes the current article's URL along with the new screen's own entity,
						// which holds the tapped URL.
						intent.putExtra("url", newsEntity.getWebUrl());
						intent.putExtra("titleName",topic.getTitle());
						NewsDetailWebFragment.this.startActivity(intent);
					} else {
						// Links without an id open in the generic web screen under the topic's
						// title.
						Intent intent = new Intent(mContext, webClass);
						intent.putExtra("url", url);
						intent.putExtra("title", topic.getTitle());
						intent.putExtra("hidden", true);
						startActivity(intent);
					}

				}
				return isUrlLoading;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				// On any load error the page is replaced with the bundled 404 asset.
				view.loadUrl("file:///android_asset/404error.html");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling makes any page with a certificate error fail to load instead of
				// continuing.
				handler.cancel();
			}
		});
	}

	private void judgeLoadurl() {
		// When there is no connection, cached content is preferred and no reachability check runs.
		if (TANetWorkUtil.getAPNType(mContext).equals(
				TANetWorkUtil.netType.noneNet)) {
			//设置webview 是否使用缓存
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.loadUrl(Util_Network.getUrlWithUserinfo(newsEntity.getWebUrl()));
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// The reachability check does network work, so it runs on a new thread, and only the
			// WebView call is posted back.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// A false result loads the 404 asset instead of the article.
					final boolean reachable = Util_Network.getStatusCode(newsEntity.getWebUrl());
					webView.post(new Runnable() { // WebView 只能在界面线程调用
						@Override
						public void run() {
							if(!reachable){
								webView.loadUrl("file:///android_asset/404error.html");
							}else {
								webView.loadUrl(Util_Network.getUrlWithUserinfo(newsEntity.getWebUrl()));
							}
						}
					});
				}
			}).start();
		}
	}
	/**
	 * Script bridge calls arrive off the main thread, so the reload is posted to the WebView's
	 * thread.
	 */
	@JavascriptInterface
	public void reloadUrl(){
		webView.post(new Runnable() { // WebView 只能在界面线程调用
			@Override
			public void run() {
				judgeLoadurl();
			}
		});
		// Sends RELOAD_PAGE so the progress bar is shown again while the posted reload runs.
		handler.sendEmptyMessage(RELOAD_PAGE);
	}
	/**
	 * Created during field setup, so it uses the looper of the thread that builds the fragment. It
	 * overrides dispatchMessage and handles each message directly.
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
}
