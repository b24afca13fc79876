/*
 * Shows a news article in a WebView and surrounds it with a comment box, a share panel, like,
 * dislike and collect buttons, and a personal settings panel for font size, night mode and
 * no-picture mode. onCreate reads the NewsEntity, title, topic and flags from the launching
 * Intent, wires the listeners in initEvent, then calls initWebView, which configures the WebView
 * and calls judgeLoadurl to choose and load a URL. The settings listeners write into the
 * application-wide PersonSet, save it through PersonSetDB and rerun initWebView so the page
 * reloads with the new options. Horizontal swipes caught in dispatchTouchEvent close the page or
 * open the comment list, and xWebChromeClient swaps in full-screen video.
 */
package com.draleto.gzxhs.lib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.PersonSetDB;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.PersonAttachmentEntity;
import com.draleto.gzxhs.lib.entity.PersonMainTopicEntity;
import com.draleto.gzxhs.lib.entity.PersonNewsEntity;
import com.draleto.gzxhs.lib.entity.PersonSet;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;
import com.draleto.gzxhs.lib.uitl.JSInterface;
import com.draleto.gzxhs.lib.uitl.Util_File;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

/**
 * 加载网页的页面
 */

public class WebNewsDetailActivity extends TopBaseActivity

{
	/**
	 * Read from the "isPublic" extra in onCreate, then forwarded to detail pages opened from links
	 * and passed into the comment request parameters.
	 */
	private boolean isPublic;
	/**
	 * Target of the comment list, opened from both redDot and the left swipe in
	 * dispatchTouchEvent.
	 */
	private Class<?> clazz;// 默认跳转的类，可以修改
	/**
	 * Opened for in-page links that carry no id parameter, with the raw URL and "hidden" set to
	 * true.
	 */
	private Class<?> webClass;// 跳转的H5类
	private Button btnComment;// 回复内容按钮
	private Button btnSendMsg;// 发送评论按钮
	private Button btnClose;// 关闭评论界面
	private RelativeLayout commentRela;// 评论布局
	private RelativeLayout personsetRela;// 个性设置布局
	private ImageButton btnShare;// 分享按钮
	private EditText comment_content;// 评论内容
	/**
	 * Opened for in-page links that carry an id parameter, so such links open another instance of
	 * this same activity.
	 */
	private Class<?> detailClazz;// 跳转的类
	private ImageButton back;
	private ImageButton personset;
	private ImageButton imageButton3;
	private TextView redDot;// 评论角标
	private LinearLayout btmPanel;
	private NewsEntity newsEntity;
	private boolean comment;// 判断是否点击评论按钮
	private PopupWindow mPopupWindow;
	/**
	 * While true, dispatchTouchEvent ignores swipes. judgeLoadurl sets it when a page other than
	 * an xhcity server page is loaded, and nothing in this class resets it, so swipes inside such
	 * pages neither close the activity nor open the comments.
	 */
	private boolean gesture;// 为true时不处理滑动手势
	private KeyEvent event;// 点击事件
	private Button btnGood;
	private Button btnDontLike;
	/**
	 * Set when a left swipe opens the comment list, so further move events of the same gesture do
	 * not start it again. onResume clears it, so a new swipe works after returning.
	 */
	private boolean right;
	private boolean left;
	private Button button1;
	private LinearLayout clickToClose;
	private PersonSetDB personSetDB = new PersonSetDB();
	/**
	 * Taken from the "message" extra. When true, onDestroy starts the app's StartActivity in a new
	 * task.
	 */
	private boolean message;
	// 下面是获取姿态的参数
	private int yDown;
	private int xDown;
	private int xMove;
	private int yMove;
	/**
	 * A quarter of the screen width, set in onCreate. A swipe counts only when its horizontal
	 * travel exceeds it and its vertical travel stays below it. For example, a 1080 px wide screen
	 * gives 270.
	 */
	private int touchSlop;
	private boolean isSliding;
	private int mCurrentViewPos;
	private WebView webView;
	BeHaviorInfo beHaviorInfo;
	private RadioGroup group;
	private RadioButton rarioBig;
	private RadioButton rarioMiddle;
	private RadioButton rarioSmall;
	private ToggleButton qcCorrectToggle;
	private ToggleButton imageStatetogbtn;
	private BrightnessUtil util = new BrightnessUtil();
	/**
	 * Font size name that initWebView maps to a WebSettings.TextSize. It keeps its last value when
	 * PersonSet has no font size, and starts as "NORMAL".
	 */
	private String front = "NORMAL";
	/**
	 * Either "nightPattern" or empty, set by the night toggle and stored in PersonSet. initView
	 * compares against the same literal.
	 */
	private String nightState;
	private ProgressBar pageProgress;
	private MainTopicEntity topic;
	private Button btnCollection;
	private boolean person;
	/**
	 * Full-screen view handed over by xWebChromeClient while video plays. A non-null value is what
	 * inCustomView reports, and what makes the back key close the video instead of the page.
	 */
	private View xCustomView;
	private FrameLayout videoview;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private xWebChromeClient xwebchromeclient;
	private LinearLayout actionLine;
	private String articleId;
	private String action;
	private ImageView ImageView04;
	/**
	 * Step of the tutorial overlay. A tap on button1 at step 1 swaps in the second image and moves
	 * to step 2.
	 */
	private int i = 1;
	private RelativeLayout tutorGuide0;
	private String fontSize;
	/**
	 * First stored PersonSet row, loaded when the settings panel opens. initView reads it to
	 * preset the controls.
	 */
	private PersonSet personSet;
	/**
	 * Set by the collect button and never cleared here. From then on, every successful sendServer
	 * call skips the "thanks for your rating" toast.
	 */
	private boolean coole = false;// 判断是否为收藏
	@Override
	protected void onResume() {
		super.onResume();
		right = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_web_view);

		pageProgress = (ProgressBar) this.findViewById(R.id.pageProgress);

		// The article to show. Its web URL, id and column id drive loading, sharing, comments and
		// user actions.
		newsEntity = (NewsEntity) getIntent().getSerializableExtra("NEWS");
		webView = (WebView) findViewById(R.id.articleWebView);

		// Stays visible until xWebChromeClient reports progress 100.
		pageProgress.setVisibility(View.VISIBLE);

		btnComment = (Button) this.findViewById(R.id.btnComment);// 评论
		btnClose = (Button) this.findViewById(R.id.btnClose);// 关闭评论
		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);// 发送评论
		btnDontLike = (Button) findViewById(R.id.btnDontLike);// 不喜欢
		btnGood = (Button) findViewById(R.id.btnGood);// 喜欢
		btnCollection = (Button) findViewById(R.id.btnCollection);
		group = (RadioGroup) findViewById(R.id.radioGroup);// 设置字体
		rarioBig = (RadioButton) findViewById(R.id.rarioBig);// 大号字体
		rarioMiddle = (RadioButton) findViewById(R.id.rarioMiddle);// 中号字体
		rarioSmall = (RadioButton) findViewById(R.id.rarioSmall);// 小号字体

		qcCorrectToggle = (ToggleButton) this.findViewById(R.id.qcCorrectToggle);// 切换日间模式和夜间模式
		imageStatetogbtn = (ToggleButton) findViewById(R.id.imageStatetogbtn);// 无图模式
		ImageView04 = (ImageView) findViewById(R.id.ImageView04);
		tutorGuide0 = (RelativeLayout) findViewById(R.id.tutorGuide0);
		button1 = (Button) findViewById(R.id.button1);
		btnShare = (ImageButton) this.findViewById(R.id.btnShare);// 分享

		comment_content = (EditText) this.findViewById(R.id.comment_content);

		actionLine = (LinearLayout) findViewById(R.id.LinearLayout01);
		back = (ImageButton) findViewById(R.id.back);
		personset = (ImageButton) findViewById(R.id.personset);
		imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
		clickToClose = (LinearLayout) findViewById(R.id.clickToClose);
		btmPanel = (LinearLayout) this.findViewById(R.id.btmPanel);
		redDot = (TextView) this.findViewById(R.id.redDot);
		redDot.setText(String.valueOf(newsEntity.getCommentCout()));// 显示评论数

		// Kept separately because sendServer sends it with each like, dislike or collect action.
		if (newsEntity != null) {
			articleId = newsEntity.getId();
		}

		clazz = NewsCommentActivity.class;// 默认跳转的类
		webClass = WebDetailActivity.class;
		detailClazz = WebNewsDetailActivity.class;

		commentRela = (RelativeLayout) findViewById(R.id.commentRela);
		personsetRela = (RelativeLayout) findViewById(R.id.personsetRela);

		isPublic = getIntent().getBooleanExtra("isPublic", false);

		topic = (MainTopicEntity) getIntent().getSerializableExtra("topic");

		beHaviorInfo = new BeHaviorInfo();



		// An explicit "title" extra replaces the news title in the top bar and sets the analytics
		// parameter. If a topic is present, its title overwrites that parameter a few lines below.
		String title = getIntent().getStringExtra("title");
		message = getIntent().getBooleanExtra("message", false);
		
		if (title == null) {
			if (newsEntity != null) {
				// 顶部标题
				initTopButtonBack(newsEntity.getTitle());
			}
		} else {
			// 顶部标题
			initTopButtonBack(title);
			this.beHaviorInfo.setServiceParm("点击进入" + title);

		}

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Example: dm.widthPixels of 720 gives a touchSlop of 180 px.
		touchSlop = dm.widthPixels / 4;

		if (this.topic != null) {
			this.beHaviorInfo.setOperateObjID(this.topic.getColumnType());
			this.beHaviorInfo.setServiceParm("点击进入" + this.topic.getTitle());
		}
		// Records the page-entry event. The operate type code is passed through unchanged.
		this.beHaviorInfo.setOperateType("004");
		AnalyticsAgent.setEvent(this, this.beHaviorInfo);
		// 初始化监听
		initEvent();

		// 初始化webView
		initWebView();
		// Reminds the user on entry when the stored setting hides images.
		if (MyApplication.getApplication().getPersonSet().isNopicture()) {
			Toast.makeText(mContext, "您正处于无图浏览模式！", Toast.LENGTH_SHORT).show();
		}
		// Container that xWebChromeClient fills with the full-screen video view.
		videoview = (FrameLayout) findViewById(R.id.video_view);
		// Registers the share platforms with the social SDK before the share button can open its
		// panel.
		Share();// 分享初始化
	}

	/**
	 * Registers the WeChat, WeChat Moments, QQ, QZone, SMS and email handlers, so the panel opened
	 * from btnShare can list them.
	 */
	private void Share() {
		weiXinSSO();
		txQQ();
		addSMS();// 添加短信支持
		addEmail();// 添加Email支持
	}

	/**
	 * QQ and QZone use the same app id and key, read from string resources.
	 */
	private void txQQ() {
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, getString(R.string.qq_app_id),
				getString(R.string.qq_app_key));
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, getString(R.string.qq_app_id),
				getString(R.string.qq_app_key));
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 添加微信平台分享
	 */
	public void weiXinSSO() {
		String appID = getString(R.string.wx_app_id);
		String appSecret = getString(R.string.wx_app_key);
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		// This second handler, with setToCircle(true), is the Moments target. It reuses the same
		// id and secret as the plain WeChat handler.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 添加短信平台
	 */
	private void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	/**
	 * 添加Email平台
	 */
	private void addEmail() {
		// 添加email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reminds the user that the main screen only switches to no-picture mode after it is
		// restarted.
		if(MyApplication.getApplication().getPersonSet().isNopicture()){
			Toast.makeText(mContext, "主界面需要推出后重新进入才能更新为无图浏览模式！", Toast.LENGTH_SHORT).show();
		}
		// Used when the page was opened from a push message. The launcher component name is the
		// package name followed by ".activity.StartActivity".
		if (message) {
			Log.d("PushMessageReceiver", "启动程序");
			String packageNames = "";
			try {
				// Queries this app's own package to get the package name for the launch component.
				PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				String versionName = info.versionName; // 版本名
				int versionCode = info.versionCode; // 版本号
				packageNames = info.packageName; // 包名
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Log.d("PushMessageReceiver", "包名：" + packageNames + "启动类：" + packageNames);
			String url = packageNames + ".activity.StartActivity";
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setComponent(new ComponentName(packageNames, url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			Log.d("PushMessageReceiver", "启动结束");
		}
	}

	/**
	 * 监听事件初始化
	 * */
	private void initEvent()
	{
		ImageView04.setOnClickListener(null);
		if (MyApplication.getApplication().getPersonSet()!=null)
		{
			tutorGuide0.setVisibility(View.GONE);
			if(MyApplication.getApplication().getPersonSet().getNewsDetail().equals("true"))
			{
				tutorGuide0.setVisibility(View.GONE);
			}else
			{
				tutorGuide0.setVisibility(View.GONE);
			}
			
		}
		// The tutorial button first recycles the bitmap shown in ImageView04, if it is not already
		// recycled. At step 1 it then loads the second image and relabels itself; at step 2 it
		// hides the guide. Either way it marks the guide as seen in PersonSet and saves it.
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable)ImageView04.getDrawable();
				if(bitmapDrawable != null) {
				Bitmap hisBitmap = bitmapDrawable.getBitmap();
				if(!hisBitmap.isRecycled()){
				hisBitmap.recycle();
				}
				}
				try {
					if (i==1) {
						tutorGuide0.setVisibility(View.GONE);
						i++;
						ImageView04.setImageResource(R.drawable.tutor_detail_1);
						button1.setText("关闭");
					}else if (i==2) {
						tutorGuide0.setVisibility(View.GONE);
						
					}
				
					
				} catch (Exception e) {
					e.printStackTrace();
					tutorGuide0.setVisibility(View.GONE);
				}
				if (MyApplication.getApplication().getPersonSet()!=null) {
					MyApplication.getApplication().getPersonSet().setNewsDetail("true");
					PersonSetDB.getIntence().savePersonSet(MyApplication.getApplication().getPersonSet());
				}
			}
		});
		
		//个性关闭后
		imageButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				personsetRela.setVisibility(View.GONE);
				actionLine.setVisibility(View.VISIBLE);
			}
		});
		clickToClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				personsetRela.setVisibility(View.GONE);
				actionLine.setVisibility(View.VISIBLE);
			}
		});
		// 查看评论
		redDot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				beHaviorInfo = new BeHaviorInfo();
				beHaviorInfo.setOperateObjID(newsEntity.getId());
				beHaviorInfo.setOperateType("009");
				beHaviorInfo.setServiceParm("查看评论");
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
				Intent it = new Intent(mContext, clazz);
				it.putExtra("NEWS", newsEntity);
				boolean isPublic = ((Activity) mContext).getIntent()
						.getBooleanExtra("isPublic", false);
				it.putExtra("isPublic", isPublic);
				it.putExtra("topic", topic);
				startActivity(it);
			}
		});

		// Fills the share controller with generic content and opens the share panel, then builds
		// per-platform content from a shortened summary and URL. Each piece is registered through
		// setShareMedia.
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMSocialService mController = UMServiceFactory
						.getUMSocialService("com.umeng.share");
				mController.setShareContent(newsEntity.getTitle());// 设置分享内容
				mController.setShareImage(
						new UMImage(mContext, R.drawable.ic_launcher));
				mController.setShareMedia(new UMImage(WebNewsDetailActivity.this, newsEntity.getWebUrl()));

				mController.openShare(WebNewsDetailActivity.this, false);// 打开分享编辑页

				// The summary is capped at 50 characters, so a 120-character summary keeps its
				// first 50. A null summary is replaced by a placeholder text.
				String summary = new String();
				if (newsEntity.getSummary() != null) {
					summary = newsEntity.getSummary();
					if (summary.length() > 50) {
						summary = summary.substring(0, 50);
					}
				} else {
					summary = "该条新闻没有摘要......";
				}

				String targetUrl = new String();
				// getWebUrl must not be null here, or length() throws. URLs longer than 100
				// characters are cut to their first 100.
				targetUrl = newsEntity.getWebUrl();

				if (targetUrl.length() > 100) {
					targetUrl = targetUrl.substring(0, 100);
				}

				// 创建圈友对象
				CircleShareContent circleMedia = new CircleShareContent();
				// 设置分享文字
				circleMedia.setShareContent(new StringBuilder().append(newsEntity.getTitle()).append("\n").append(summary).toString());
				// 设置title
				circleMedia.setTitle(newsEntity.getTitle());
				UMImage umImage = new UMImage(mContext,
						R.drawable.ic_launcher);

				// 设置分享图片
				circleMedia.setShareImage(umImage);

				// 设置点击分享内容的跳转链接
				circleMedia.setTargetUrl(targetUrl);

				mController.setShareMedia(circleMedia);

				// 设置QQ分享内容
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(summary);
				qqShareContent.setTitle(newsEntity.getTitle());

				qqShareContent.setShareImage(new UMImage(mContext,
						R.drawable.ic_launcher));
				qqShareContent.setTargetUrl(targetUrl);
				mController.setShareMedia(qqShareContent);

				// 设置QQ空间分享内容
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(summary);
				qzone.setTitle(newsEntity.getTitle());
				qzone.setShareImage(new UMImage(mContext,
						R.drawable.ic_launcher));
				qzone.setTargetUrl(targetUrl);

				mController.setShareMedia(qzone);

				// 设置新浪微博的分享内容
				SinaShareContent sina = new SinaShareContent();
				// The Sina and Tencent texts are title, a summary label, the summary, and then the
				// URL appended with no separator.
				sina.setShareContent(new StringBuilder().append(newsEntity.getTitle()).append("  摘要：").append(summary)
						.append(targetUrl).toString());
				sina.setTitle(newsEntity.getTitle());
				sina.setShareImage(new UMImage(mContext, R.drawable.ic_launcher));

				mController.setShareMedia(sina);

				// 设置腾讯微博的分享内容
				TencentWbShareContent tencentWb = new TencentWbShareContent();
				tencentWb.setShareContent(new StringBuilder().append(newsEntity.getTitle()).append("  摘要：").append(summary).append(targetUrl).toString());
				tencentWb.setTitle(newsEntity.getTitle());
				tencentWb.setShareImage(new UMImage(mContext, R.drawable.ic_launcher));

				mController.setShareMedia(tencentWb);

				SmsShareContent smsContent = new SmsShareContent();

				// The SMS text is the summary followed directly by the URL.
				smsContent.setShareContent(new StringBuilder().append(summary).append(targetUrl).toString());

				mController.setShareMedia(smsContent);

				beHaviorInfo = new BeHaviorInfo();
				beHaviorInfo.setOperateObjID(newsEntity.getId());
				beHaviorInfo.setOperateType("008");
				beHaviorInfo.setServiceParm("社会化平台");
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
			}
		});
		

		// 返回顶部界面
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WebNewsDetailActivity.this.finish();
			}
		});

		// 关闭评论输入框
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentRela.setVisibility(View.GONE);
				actionLine.setVisibility(View.VISIBLE);
			}
		});

		// 发送评论
		btnSendMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commentRela is still visible after this call. It is hidden only when the request
				// succeeds and the handler receives COMMENT_SUCCESS.
				publicComment();
				actionLine.setVisibility(View.VISIBLE);
			}

		});
		// 打开评论按钮
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comment = true;
				commentRela.setVisibility(View.VISIBLE);
				actionLine.setVisibility(View.GONE);

			}
		});
		// 打开设置按钮
		personset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Opens the settings panel. If PersonSetDB holds a row, it loads the first one and
			// calls initView. Any setChecked call in initView that changes a control's state fires
			// the listeners below, which save the setting and reload the page.
			actionLine.setVisibility(View.GONE);
			personsetRela.setVisibility(View.VISIBLE);
			
			if (personSetDB.getPersonSetDatas().size() > 0) {
				personSet = (PersonSet) personSetDB.getPersonSetDatas().get(0);
				initView();
			}
				
			}
		});

		// 不喜欢按钮
		btnDontLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getLoginUser only starts the login screen. The request is sent only if a user
				// was already logged in, so a first tap while logged out does nothing else.
				getLoginUser();
				actionLine.setVisibility(View.VISIBLE);
				if (MyApplication.getApplication().loginUser != null) {
					sendServer("disLike");
				}
			}
		});

		// 点赞按钮
		btnGood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getLoginUser();
				actionLine.setVisibility(View.VISIBLE);
				if (MyApplication.getApplication().loginUser!= null) {
					sendServer("praise");
				}
			}
		});
		// 收藏按钮
		btnCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends "doCollect" and also keeps a local copy. It looks up the topic by the
				// article's column id and converts the topic and the article into their Person*
				// types through a Gson JSON round trip, which matches fields by name. It saves
				// both and shows the success toast only if both saves return true. With no
				// matching topic, nothing is stored locally.
				getLoginUser();
				actionLine.setVisibility(View.VISIBLE);
				if (MyApplication.getApplication().loginUser != null) {
					coole = true;
					sendServer("doCollect");//收藏
					MainTopicDb topicDb = new MainTopicDb();
					PoliticsNewsDb newsDb = new PoliticsNewsDb();
					if (topicDb.getMainMenuNameByTopicID(
							newsEntity.getColumnId()).size() > 0) {
						MainTopicEntity topicEntity = (MainTopicEntity) topicDb
								.getMainMenuNameByTopicID(
										newsEntity.getColumnId()).get(0);

						Gson gson = new Gson();
						Type type = new TypeToken<PersonMainTopicEntity>() {
						}.getType();
						Type typeNewsEntity = new TypeToken<PersonNewsEntity>() {
						}.getType();
						Type typeAttachmentList = new TypeToken<PersonAttachmentEntity>() {
						}.getType();
						PersonMainTopicEntity personTopicEntity = gson
								.fromJson(gson.toJson(topicEntity), type);

						PersonNewsEntity personNewsEntity = gson.fromJson(
								gson.toJson(newsEntity), typeNewsEntity);

						if (MyApplication.getApplication().loginUser != null
								&& topicDb.savePersonMainTopic(personTopicEntity)
								&& newsDb.savePersonNewsEntity(personNewsEntity)) {
							Toast.makeText(mContext,"收藏成功，您可以在个人中心收藏夹中看到！",Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});
		// 字体设置按钮
	
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					
					if (checkedId ==  rarioBig.getId()) {
						fontSize = "LARGER";
					}else if (checkedId == rarioMiddle
							.getId()) {
						fontSize = "NORMAL";
					}else if (checkedId == rarioSmall
							.getId()) {
						fontSize = "SMALLER";
					}else {
						fontSize = "NORMAL";
					}
					MyApplication.getApplication().personSet.setFontSize(fontSize);
					initWebView();
					personSetDB.savePersonSet(MyApplication.getApplication().personSet);
				}
			});

		qcCorrectToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// When checked, sets the screen brightness to 40 through BrightnessUtil. When
				// unchecked, restores the level stored by personSet.getNight(). The mode string is
				// then saved.
				if (isChecked) {
					nightState = "nightPattern";
					util.setScreenBrightness((Activity) mContext, 40);
				} else {
					nightState = "";
					util.setScreenBrightness((Activity) mContext,
							MyApplication.getApplication().personSet.getNight());

				}
				MyApplication.getApplication().personSet.setNightPattern(nightState);
				personSetDB.savePersonSet(MyApplication.getApplication().personSet);

			}
		});

		
		imageStatetogbtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Stores the choice and reloads. For xhcity server pages, judgeLoadurl
						// passes the flag to the server as the noPic parameter.
						boolean imageState = isChecked;
						MyApplication.getApplication().personSet
							.setNopicture(imageState);
						initWebView();
						personSetDB.savePersonSet(MyApplication.getApplication().personSet);
					}
				});
	}

	/**
	 * 1.检查登录 :没有则弹出登录页面
	 * */
	public void getLoginUser() {
		// Does not wait for the login to finish. Callers check loginUser again right after calling
		// it.
		if (MyApplication.getApplication().loginUser == null) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			Toast.makeText(mContext, "该功能需要登陆后使用！", Toast.LENGTH_SHORT).show();
			startActivity(intent);
		}
	}

	/**
	 * 喜欢，不喜欢，收藏 抽成公共方法，发送到服务器
	 * */
	public void sendServer(String action) {
		// Shared by like ("praise"), dislike ("disLike") and collect ("doCollect"). HostUrl builds
		// the parameters from articleId and the action name. The reply is parsed as
		// BaseJsonData<Object> and its content is not used. Success hides the settings panel;
		// failure shows a toast that includes the error text.
		HashMap<String, Object> map = HostUrl.getIntence()
				.uploadUserOperation(articleId, action);
		Type type = new TypeToken<BaseJsonData<Object>>() {
		}.getType();
		HttpClient.getIntence().getDataFromHttpClient(type, map,
				new DataResponseHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						if (!coole) {
							Toast.makeText(mContext, "感谢您的评价！", Toast.LENGTH_SHORT)
							.show();
							}
						personsetRela.setVisibility(View.GONE);
						
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						Toast.makeText(mContext,
								"网络不给力，请查看您的网络状态！" + error, Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Syncs the controls with personSet. An unknown or "NORMAL" font size selects the middle
	 * button, and a null night pattern leaves the toggle as it is.
	 */
	private void initView() {
		// 初始化字体大小
		if (personSet.getFontSize().equals("SMALLER")) {
			rarioSmall.setChecked(true);
		} else if (personSet.getFontSize().equals("LARGER")) {
			rarioBig.setChecked(true);
		} else {
			rarioMiddle.setChecked(true);
		}

		// 初始化夜间模式与日间模式
		if (personSet.getNightPattern() != null) {
			if (personSet.getNightPattern()
					.equals("nightPattern")) {
				qcCorrectToggle.setChecked(true);
			} else {
				qcCorrectToggle.setChecked(false);
			}
		}
		// 初始化是否显示图片
		imageStatetogbtn.setChecked(personSet
				.isNopicture());
}
	// 用于监听手机的返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes full-screen video if one is showing. Otherwise it loads about:blank
		// before finishing, so the page content is dropped. Returning true keeps the default back
		// handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.inCustomView()) {
				hideCustomView();
			} else {
				// 清除已加载url
				webView.loadUrl("about:blank");
				finish();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			xDown = x;
			yDown = y;
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = x;
			yMove = y;
			int absDx = xMove - xDown;
			int absDy = yMove - yDown;

			// 在不在一个类型下才进行处理
			if (!gesture) {
				if (xMove > xDown && Math.abs(absDx) > touchSlop
						&& Math.abs(absDy) < touchSlop) {
					isSliding = true;
					// 执行相应的方法：activity或fragment切换
					finish();
				} else if (xMove < xDown && Math.abs(absDx) > touchSlop
						&& Math.abs(absDy) < touchSlop && !right) {
					right = true;
					beHaviorInfo = new BeHaviorInfo();
					beHaviorInfo.setOperateObjID(newsEntity.getId());
					beHaviorInfo.setOperateType("009");
					beHaviorInfo.setServiceParm("查看评论");
					AnalyticsAgent.setEvent(mContext, beHaviorInfo);
					Intent it = new Intent(mContext, clazz);
					it.putExtra("NEWS", newsEntity);
					boolean isPublic = ((Activity) mContext).getIntent()
							.getBooleanExtra("isPublic", false);
					it.putExtra("isPublic", isPublic);
					it.putExtra("topic", topic);
					startActivity(it);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	/**
	 * Delegates to xWebChromeClient, which removes the video view and restores portrait
	 * orientation.
	 */
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	/**
	 * Kept as a field because judgeLoadurl sets the cache mode on it after initWebView has fetched
	 * it.
	 */
	private WebSettings webSettings;

	/**
	 * 初始化WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		webSettings = webView.getSettings();
		if (MyApplication.getApplication().personSet != null) {
			if (MyApplication.getApplication().personSet.getFontSize() != null) {
				front = MyApplication.getApplication().personSet
						.getFontSize();
			}
			if (front.equals("LARGER")) {
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
			} else if (front.equals("SMALLER")) {

				webSettings.setTextSize(WebSettings.TextSize.SMALLER);
			} else {
				webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			}
		}
		webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The "jsObj" and "jsRefresh" bridges, the second exposing reloadUrl, are added only for
		// xhcity server pages. They are removed for other pages, so a reload for a different URL
		// does not keep them.
		if (isXhcityPage()) {
			webView.addJavascriptInterface(new JSInterface(mContext), "jsObj");
			webView.addJavascriptInterface(this, "jsRefresh");
		} else {
			webView.removeJavascriptInterface("jsObj");
			webView.removeJavascriptInterface("jsRefresh");
		}

		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// js
		// 启用html5本地存储
		webSettings.setDatabaseEnabled(true);// 启用数据库
		// 1024 * 1024 * 20 = 20,971,520 bytes of application cache.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
		// 设置编码格式
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 设置缓存路径
		String cacheDirPath = Util_File.getWebCacheDir(mContext)
				.getAbsolutePath();
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAllowFileAccess(true);// 支持文件
		webSettings.setAppCacheEnabled(true);// 启用缓存

		judgeLoadurl();// 加载网址
		// 设置视频得支持
		xwebchromeclient = new xWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon); // 加载webview
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) { // 判断是否拨号

					new JSInterface(mContext).callTel(url.replaceAll("tel:", ""));
					return true;
				}else if (url.startsWith("file:///")) {
					return true;
				}else{
					
				String uurl = null;
				try {
					uurl = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// \b keeps names that only end in "id", such as "newsid=", from matching. For the
				// decoded URL "a?columnId=7&id=42&title=t", group() returns "id=42&", which the
				// lines below strip to "42".
				Pattern pattern = Pattern
						.compile("\\bid=([^&]*)&|\\bid=([^&]*)");
				Matcher matcher = pattern.matcher(uurl);
				String id = null;
				if (matcher.find()) {
					id = matcher.group();
				}
				if (id != null) {

					NewsEntity news = new NewsEntity();
					// Title and column id come from the decoded URL, while setWebUrl below keeps
					// the original, still-encoded link.
					Pattern tileP = Pattern.compile("title=([^&]*)&|title=([^&]*)");
					matcher = tileP.matcher(uurl);
					if (matcher.find()) {
						news.setTitle(matcher.group().replace("title=", "").replace("&", ""));
					}
					Pattern columnIdP = Pattern.compile("columnId=([^&]*)&|columnId=([^&]*)");
					matcher = columnIdP.matcher(uurl);

					if (matcher.find()) {
						news.setColumnId(matcher.group().replace("columnId=", "").replace("&", ""));
					}
					id = id.replace("id=", "");
					id = id.replace("&", "");
					news.setId(id);
					news.setWebUrl(url);
					Intent intent = new Intent(mContext, detailClazz);
					intent.putExtra("NEWS", news);
					intent.putExtra("isPublic", isPublic);
					intent.putExtra("topic", topic);
					if (topic != null) {
						intent.putExtra("titleName", topic.getTitle());
					}
					if (news!=null) {
						intent.putExtra("url", news.getWebUrl());
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, webClass);
					intent.putExtra("url", url);
					if (topic != null) {
						intent.putExtra("title", topic.getTitle());
					}
					intent.putExtra("hidden", true);
					startActivity(intent);

				}
				// Returning true stops the WebView from navigating, because the link has already
				// been handled above.
				return true;
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces a failed load with the bundled 404 page from the assets.
				view.stopLoading();
				view.loadUrl("file:///android_asset/404error.html");

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling makes the WebView refuse to load a page that has a certificate error.
				handler.cancel();

			}
		});

	}

	/**
	 * True only when the article URL contains "xhcity" and Util_Network.isServerUrl accepts it.
	 * This check gates the JavaScript bridges and the extra URL parameters.
	 */
	private boolean isXhcityPage() {
		return newsEntity != null && newsEntity.getWebUrl() != null
				&& newsEntity.getWebUrl().contains("xhcity")
				&& Util_Network.isServerUrl(newsEntity.getWebUrl());
	}

	/**
	 * Offline, it loads the URL with user info at once and lets the WebView use its cache first.
	 * Online, it turns the cache off and checks the URL with Util_Network.getStatusCode on a new
	 * thread, then loads one of three things on the UI thread: the 404 asset, the xhcity URL with
	 * noPic and user info, or the plain URL.
	 */
	private void judgeLoadurl() {
		// 判断网络状态
		if (TANetWorkUtil.getAPNType(mContext)
				.equals(TANetWorkUtil.netType.noneNet)) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.loadUrl(Util_Network.getUrlWithUserinfo(newsEntity
					.getWebUrl()));

		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// getStatusCode does network I/O, which is why it runs on this thread rather
					// than the UI thread.
					final boolean reachable = Util_Network.getStatusCode(newsEntity.getWebUrl());
					webView.post(new Runnable() { // WebView 只能在界面线程调用
						@Override
						public void run() {
					if (!reachable) {
						webView.loadUrl("file:///android_asset/404error.html");
					} else {
						// 判断是否本服务器上含xhcity的网页
						if (isXhcityPage()) {
							// The flag is joined with "&", so it extends an existing query string.
							// For example, "…?id=1" becomes "…?id=1&noPic=true" before
							// getUrlWithUserinfo adds the user details.
							webView.loadUrl(Util_Network
									.getUrlWithUserinfo(newsEntity
											.getWebUrl()
											+ "&noPic="
											+ MyApplication.getApplication()
													.getPersonSet()
													.isNopicture()));
						} else {
							gesture = true;
							webView.loadUrl(newsEntity
									.getWebUrl());

						}

					}
						}
					});
				}
			}).start();

		}

	}

	/**
	 * Message codes for handler: COMMENT_SUCCESS hides the comment panel and RELOAD_PAGE shows the
	 * progress bar again.
	 */
	private final int COMMENT_SUCCESS = 502;
	private final int RELOAD_PAGE = 1001;

	/**
	 * Created when the activity is built on the main thread, so the messages it receives run on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case COMMENT_SUCCESS:
				commentRela.setVisibility(View.GONE);
				break;
			case RELOAD_PAGE:
				pageProgress.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Called by page script through the "jsRefresh" bridge. Bridge calls arrive off the UI thread,
	 * so the reload is posted to the WebView and the progress bar is shown through handler.
	 */
	@JavascriptInterface
	public void reloadUrl() {

		webView.post(new Runnable() { // WebView 只能在界面线程调用
			@Override
			public void run() {
				judgeLoadurl();
			}
		});
		handler.sendEmptyMessage(RELOAD_PAGE);

	}

	/**
	 * 发送评论
	 * */
	private void publicComment() {
		// Text that is empty or only whitespace is rejected. The comment itself keeps the
		// untrimmed text.
		String content = comment_content.getText().toString();
		if (content.trim().equals("")) {
			Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The request carries the comment text, the current time formatted as yyyy-MM-dd
			// HH:mm:ss, and the article's id and column id. HostUrl turns these and isPublic into
			// request parameters.
			NewsEntity comment = new NewsEntity();
			comment.setDetail(comment_content.getText().toString());
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			comment.setCreateDate(dateFormat.format(new Date()));
			comment.setColumnId(newsEntity.getColumnId());
			comment.setId(newsEntity.getId());
			HashMap<String, Object> map = HostUrl.getIntence()
					.getSendNewsCommentParams(comment, isPublic);
			Type type = new TypeToken<BaseJsonData<Object>>() {
			}.getType();
			HttpClient.getIntence().getDataFromHttpClient(type, map,
					new DataResponseHandler() {
						@Override
						public void onSuccess(Object obj) {
							super.onSuccess(obj);

							// Hides the panel through handler, clears the input and logs a
							// view-comments event.
							Message msg = new Message();
							msg.what = COMMENT_SUCCESS;
							msg.obj = obj;
							handler.sendMessage(msg);
							Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT)
									.show();
							comment_content.setText("");
							beHaviorInfo = new BeHaviorInfo();
							beHaviorInfo.setOperateObjID(newsEntity.getId());
							beHaviorInfo.setOperateType("009");
							beHaviorInfo.setServiceParm("查看评论");
							AnalyticsAgent.setEvent(mContext, beHaviorInfo);
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Toast.makeText(mContext,
									"网络不给力，评论失败啦！", Toast.LENGTH_SHORT).show();
						}
					});

		}
	}

	/**
	 * Switches between the WebView and videoview for full-screen video, and hides the progress bar
	 * once a page finishes loading.
	 */
	public class xWebChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Forces landscape and hides the WebView. If a custom view is already showing, the new
			// one is refused through its callback.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.GONE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);

		}

		@Override
		public void onHideCustomView() {
			// Does nothing when no video is showing, so repeated calls are ignored. Clearing
			// xCustomView makes inCustomView false again before the WebView is shown.
			if (xCustomView == null)
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}

		/** 加载进度变化时调用，加载完成后隐藏进度条 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress 100 marks the end of a load. RELOAD_PAGE shows the bar again for reloads
			// requested by the page.
			if (newProgress == 100) {
				pageProgress.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		    super.onReceivedTitle(view, title);
		}

		/** 当WebView中的alert函数被调用时执行的回调函数。 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

}
