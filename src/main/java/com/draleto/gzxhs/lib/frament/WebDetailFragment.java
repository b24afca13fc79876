/*
 * Shows a web page in a WebView inside a fragment, with an optional bottom toolbar for back,
 * forward and refresh and an optional button that opens a comment screen. The progress bar and the
 * title view belong to the host activity and come in through the constructor, while intent extras
 * decide whether the toolbar and the button appear. onCreateView inflates the layout and wires the
 * buttons, then setWebview configures the settings, installs the clients and starts the first
 * load. Links that the WebView intercepts are appended to the urls list, and index tracks the
 * position the toolbar buttons are enabled against. reloadUrl is exposed to page JavaScript and
 * reloads the current address.
 */
package com.draleto.gzxhs.lib.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.uitl.JSInterface;
import com.draleto.gzxhs.lib.uitl.Util_File;
import com.draleto.gzxhs.lib.uitl.Util_Network;

import java.util.ArrayList;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class WebDetailFragment extends BaseFragment {
	private WebView webView;

	private ImageButton webBtnBack, webBtnForward, webBtnRefresh,
	webBtnFavor, btnBack;

	private ProgressBar pageProgress;

	/**
	 * Replaced on every intercepted navigation, so reloadUrl reloads the last link followed rather
	 * than the first address.
	 */
	private String url;

	private Class<?> commentClazz;

	private  LinearLayout lbottom;

	/**
	 * History of addresses shown: the starting url is entry 0 and each intercepted link is
	 * appended, while back and forward only move index.
	 */
	private List<String> urls = new ArrayList<String>();

	private int index = 0; // 当前控件显示的url index
	private View xCustomView;

	/**
	 * Kept while a full-screen custom view is shown and called when it is hidden, so the WebView
	 * knows that view is gone.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	private FrameLayout videoview;

	private Activity activity;

	private WebSettings webSettings;

	private MainTopicEntity topic;

	private final int RELOAD_PAGE = 1001;
	private View.OnClickListener commentClick;

	private String title;


	private TextView activityName;


	private int type;

	public WebDetailFragment() {
		super();
	}

	/**
	 * The progress bar and title view live outside this fragment's layout, and a non-null topic
	 * fixes the title shown.
	 */
	public WebDetailFragment(MainTopicEntity topic, String url,
			ProgressBar pageProgress, TextView acivityName, Class<?> clazz,
			Activity activity) {
		super();
		this.topic = topic;
		this.url = url;
		this.pageProgress = pageProgress;
		this.activityName = acivityName;
		this.commentClazz = clazz;
		this.activity = activity;
	}

	/**
	 * Without a topic, the title comes from the intent's "title" extra or, failing that, from the
	 * page itself.
	 */
	public WebDetailFragment(String url, ProgressBar pageProgress,
			TextView activityName, Class<?> clazz, Activity activity) {
		super();
		this.url = url;
		this.pageProgress = pageProgress;
		this.activityName = activityName;
		this.commentClazz = clazz;
		this.activity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(mContext, "WebDetailFragment");

	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "WebDetailFragment");
	}

	@Override
	public void onDestroy() {
		// Replaces the current page before destruction so its content stops running.
		webView.loadUrl("about:blank");
		super.onDestroy();
	}

	/**
	 * reloadUrl is called from JavaScript on a thread other than the UI thread, so showing the
	 * progress bar is routed through this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_PAGE:
				pageProgress.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_detail, container, false);

		// Needs pageProgress to have been passed to one of the argument constructors, since the
		// no-argument constructor leaves it null.
		pageProgress.setVisibility(View.VISIBLE);
		lbottom = (LinearLayout)view.findViewById(R.id.lbottom);
		btnBack = (ImageButton) view.findViewById(R.id.btnBack);
		videoview = (FrameLayout) view.findViewById(R.id.video_view);
		webView = (WebView) view.findViewById(R.id.webView1);
		webBtnBack = (ImageButton) view.findViewById(R.id.webBtnBack);
		webBtnForward = (ImageButton) view.findViewById(R.id.webBtnForward);
		webBtnRefresh = (ImageButton) view.findViewById(R.id.webBtnRefresh);
		webBtnFavor = (ImageButton) view.findViewById(R.id.webBtnFavor);
		webBtnBack.setClickable(false);
		webBtnForward.setClickable(false);
		
		title = getActivity().getIntent().getStringExtra("title");

		type = getActivity().getIntent().getIntExtra("type",0);

		// 隐藏页面底部工具条
		boolean hidden = getActivity().getIntent().getBooleanExtra("hidden", true);

		// The default is true, so the toolbar stays visible only when the intent explicitly passes
		// false.
		if(hidden){
			lbottom.setVisibility(View.GONE);
		}

		// A non-zero "type" extra shows the publish button. A listener set through setCommentClick
		// before this point replaces the default, which opens commentClazz with the host's "NEWS"
		// extra and the title.
		if(type != 0){
			Button btn = (Button)view.findViewById(R.id.btnPublishReport);
			btn.setVisibility(View.VISIBLE);
			if(commentClick == null){
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext,commentClazz);
						i.putExtra("NEWS",((Activity)mContext).getIntent().getSerializableExtra("NEWS"));
						i.putExtra("title",title);
						startActivity(i);
					}
				});
			}else{
				btn.setOnClickListener(commentClick);
			}
		}

		// The buttons are wired first; setWebview then starts the first load.
		addEvent();
		setWebview();
		return view;
	}

	public void setCommentClick(View.OnClickListener click){
		this.commentClick = click;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebview() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		JSInterface.bind(webView, url, WebDetailFragment.this);
		
		webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		
		webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
		
		// The same directory serves as both the app cache path and the database path.
		String appCacheDir = Util_File.getWebCacheDir(mContext).getAbsolutePath();
		
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置是否自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setDatabasePath(appCacheDir);
		
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		// The load is posted, so it runs after the clients below are installed. The starting url
		// then becomes history entry 0.
		judgeLoadurl();
		// 经历的网址填入集合
		urls.add(url);

		webView.setWebChromeClient(new WebChromeClient() {
			// Only one custom view is taken at a time; if another request arrives while one is
			// shown, its callback is told at once that it is hidden.
			public void onShowCustomView(View view, CustomViewCallback callback) {
				webView.setVisibility(View.GONE);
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
				if (xCustomView == null)
					return;

				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden only when loading is fully complete; intermediate values leave
				// it visible.
				if (newProgress == 100) {
					pageProgress.setVisibility(View.INVISIBLE);
				}

			}

			// 在这里获取网页大标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				// Title priority is the topic's title, then the intent title, then the page's own
				// title.
				if (topic != null) {
					activityName.setText(topic.getTitle());
				} else if (WebDetailFragment.this.title!=null) {
					activityName.setText(WebDetailFragment.this.title);
				}else{
					// 修改标题,以网页标题为显示标题
					activityName.setText(title);
				}
			}

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String requestUrl) {
				// The prefix is stripped and the number handed to callTel, e.g. "tel:12345"
				// becomes "12345". Returning true stops the WebView from loading it.
				if (requestUrl.startsWith("tel:") ) {
					new JSInterface(mContext).callTel(requestUrl.replaceAll("tel:",
							""));
					return true;
				} else {
					url = requestUrl;
					// Local file URLs skip binding and loading here but are still recorded in
					// history below.
					if (!requestUrl.startsWith("file:///")) {
						JSInterface.bind(view, requestUrl, WebDetailFragment.this);
						// When offline, cached content is preferred and the network is used only
						// if nothing is cached.
						if (TANetWorkUtil.getAPNType(mContext).equals(
								TANetWorkUtil.netType.noneNet)) {
							view.getSettings().setCacheMode(
									WebSettings.LOAD_CACHE_ELSE_NETWORK);
							view.loadUrl(Util_Network
									.getUrlWithUserinfo(requestUrl));
						} else {
							view.getSettings().setCacheMode(
									WebSettings.LOAD_NO_CACHE);
							// The reachability check does network I/O, so it runs on a new thread,
							// and the result is posted back because the WebView must be driven
							// from the UI thread. An unreachable address shows the bundled error
							// page.
							new Thread(new Runnable() {
								@Override
								public void run() {
									final boolean reachable = Util_Network.getStatusCode(requestUrl);
									view.post(new Runnable() { // WebView 只能在界面线程调用
										@Override
										public void run() {
											if (!reachable) {
												view.loadUrl("file:///android_asset/404error.html");
											} else {
												view.loadUrl(Util_Network
														.getUrlWithUserinfo(requestUrl));
											}
										}
									});
								}
							}).start();
						}
					}
					// Each intercepted non-tel link extends history. Starting from [A] at index 0,
					// clicking B gives [A,B] at index 1, and clicking C gives index 2, which
					// enables back.
					pageProgress.setVisibility(View.VISIBLE);
					urls.add(requestUrl);
					index++;
					setButtom(index);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

			}

			// 网址链接不上时显示错误页
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stopping first keeps the failed load from competing with the bundled error page.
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

	private void addEvent() {
		webBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index moves in step with the WebView's own history so setButtom can recompute
				// the buttons.
				webView.goBack();
				index--;
				setButtom(index);
			}
		});
		webBtnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
				index++;
				setButtom(index);
			}
		});
		webBtnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
				pageProgress.setVisibility(View.VISIBLE);
			}
		});
		webBtnFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});
	}

	/**
	 * Back becomes clickable only when index is above 1, and forward when entries lie beyond
	 * index. With three entries at index 1, forward is enabled and back is not.
	 */
	private void setButtom(int index) {
		if (index > 1) {
			webBtnBack.setClickable(true);
		} else {
			webBtnBack.setClickable(false);
		}
		if (index < urls.size() - 1) {
			webBtnForward.setClickable(true);
		} else {
			webBtnForward.setClickable(false);
		}
	}

	/**
	 * Picks the cache mode from current connectivity, then posts a load of the address returned by
	 * Util_Network.getUrlWithUserinfo for url.
	 */
	private void judgeLoadurl() {
		if (TANetWorkUtil.getAPNType(mContext).equals(
				TANetWorkUtil.netType.noneNet)) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		webView.post(new Runnable() { // WebView 只能在界面线程调用
					@Override
					public void run() {
						webView.loadUrl(Util_Network
								.getUrlWithUserinfo(url));
					}
				});
	}
	
	/**
	 * 刷新当前页面
	 */
	@JavascriptInterface
	public void reloadUrl(){ 
		// Reuses the initial load path with the current url; the handler then shows the progress
		// bar on the UI thread.
		judgeLoadurl();
		handler.sendEmptyMessage(RELOAD_PAGE);
	}

}
