/*
 * Shows one news article in a WebView, with comment, share, praise, dislike, favourite and
 * reading-settings panels over it. onCreate reads the article (NewsEntity under the "NEWS" extra),
 * wires every button in initEvent, then initWebView applies font size and cache settings and
 * starts judgeLoadurl, which picks the URL by network state. Link taps are intercepted and opened
 * in other activities instead of in this WebView. Reading settings live in the shared
 * MyApplication PersonSet and are saved through PersonSetDB. Horizontal swipes in
 * dispatchTouchEvent close the page or open the comment list, and xWebChromeClient moves
 * full-screen web video into a separate container.
 */
package com.draleto.gzxhs.ny.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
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
import com.draleto.gzxhs.lib.activity.LoginActivity;
import com.draleto.gzxhs.lib.activity.NewsCommentActivity;
import com.draleto.gzxhs.lib.activity.TopBaseActivity;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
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
import com.draleto.gzxhs.ny.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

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

public class WebNewsDetailActivity extends TopBaseActivity{
private Button btnComment;
private ImageButton personset,back,btnShare;
private Button button1;
private PersonSetDB personSetDB=new PersonSetDB();
private ToggleButton qcCorrectToggle,imageStatetogbtn;
private RadioGroup group;
private RadioButton rarioBig,rarioMiddle,rarioSmall;
private WebSettings webSettings;
private String fontSize,nightState;
private WebView webView;
private ProgressBar pageProgress;
private LinearLayout actionLine;
private Class<?> clazz,webClass,detailClazz;
private RelativeLayout commentRela,personsetRela;
private Button btnClose;
private Button btnSendMsg,btnDontLike,btnGood,btnCollection;
private  PersonSet personSet;
private EditText comment_content;
//是否发表了评论，发表评论后返回来要显示
private boolean comment;
private BrightnessUtil util=new BrightnessUtil();
private TextView redDot;
//文章id
private String articleId;
private String action;
private NewsEntity newsEntity;
private MainTopicEntity topic;
/**
 * Font-size key used by initWebView when the stored PersonSet has none; it is overwritten with the
 * stored value whenever one exists.
 */
private String front="NORMAL";
private RelativeLayout tutorGuide0;
private ImageView ImageView04;
//点击引导页帮助点的次数；
private int i=1;
private ImageButton imageButton3;
/**
 * Set true once a favourite is submitted and never reset, so from then on sendServer's success
 * path skips its thank-you toast for praise and dislike as well.
 */
private boolean coole=false;
private boolean isPublic;
private LinearLayout clickToClose;
private boolean left,right;
//网页视频播放后需要显示或隐藏的对象
private FrameLayout videoview;
private View xCustomView;
private WebChromeClient.CustomViewCallback xCustomViewCallback;
private xWebChromeClient xwebchromeclient;
//是做手势操作 还是webview 本身滑动
private boolean gesture;
private LinearLayout btmPanel;
BeHaviorInfo beHaviorInfo;
//推送消息的标志
private boolean message=false;
private KeyEvent event;
private PopupWindow mPopupWindow;
private boolean person;

 /**
  * Message code sent to handler after a comment is posted, so the comment panel is hidden from the
  * handler's thread.
  */
 final private int COMMENT_SUCCESS=502;
//重新加载网页
private  final int RELOAD_PAGE=1001;
/**
 * Clearing right lets a left swipe open the comment list again after returning from it; without
 * this, the list opens only once per activity.
 */
@Override
protected void onResume() {
	super.onResume();
	right=false;
}

/**
 * Views are looked up first, then initEvent wires them, and initWebView starts loading last. The
 * "NEWS" extra is the article shown, "title" overrides the header text, "topic" and "isPublic" are
 * passed on to any screen opened from here, and "message" marks an entry from a push notification.
 */
@SuppressLint("HandlerLeak")
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_web_view);
		pageProgress=(ProgressBar) findViewById(R.id.pageProgress);
		newsEntity=(NewsEntity) this.getIntent().getSerializableExtra("NEWS");
		webView=(WebView) findViewById(R.id.articleWebView);
		 pageProgress.setVisibility(View.VISIBLE);
		 btnComment=(Button) findViewById(R.id.btnComment);
		btnClose=(Button) findViewById(R.id.btnClose);
		btnSendMsg=(Button) findViewById(R.id.btnSendMsg);
		btnDontLike=(Button) findViewById(R.id.btnDontLike);
		btnGood=(Button) findViewById(R.id.btnGood);
		btnCollection=(Button) findViewById(R.id.btnCollection);
		group=(RadioGroup) findViewById(R.id.radioGroup);
		rarioBig=(RadioButton) findViewById(R.id.rarioBig);
		rarioMiddle=(RadioButton) findViewById(R.id.rarioMiddle);
		rarioSmall=(RadioButton) findViewById(R.id.rarioSmall);
		qcCorrectToggle=(ToggleButton) findViewById(R.id.qcCorrectToggle);
		imageStatetogbtn=(ToggleButton) findViewById(R.id.imageStatetogbtn);
		ImageView04=(ImageView) findViewById(R.id.ImageView04);
		tutorGuide0=(RelativeLayout) findViewById(R.id.tutorGuide0);
		button1=(Button) findViewById(R.id.button1);
		btnShare=(ImageButton) findViewById(R.id.btnShare);
		if(btnShare!=null){
			btnShare.setVisibility(View.VISIBLE);
		}
		comment_content=(EditText) findViewById(R.id.comment_content);
		actionLine=(LinearLayout) findViewById(R.id.LinearLayout01);
		back=(ImageButton) findViewById(R.id.back);
		personset=(ImageButton) findViewById(R.id.personset);
		imageButton3=(ImageButton) findViewById(R.id.imageButton3);
		clickToClose=(LinearLayout) findViewById(R.id.clickToClose);
		btmPanel=(LinearLayout) findViewById(R.id.btmPanel);
		redDot=(TextView) findViewById(R.id.redDot);
		// The badge shows the comment count carried by the incoming NewsEntity.
		redDot.setText(String.valueOf(newsEntity.getCommentCout()));
		if(newsEntity!=null){
			articleId=newsEntity.getId();
		}
		//评论列表
		clazz=NewsCommentActivity.class;
		webClass=WebDetailActivity.class;
		detailClazz=WebListDetailActivity.class;
		commentRela=(RelativeLayout) findViewById(R.id.commentRela);
		personsetRela=(RelativeLayout) findViewById(R.id.personsetRela);
		isPublic=getIntent().getBooleanExtra("isPublic", false);
		topic=(MainTopicEntity) getIntent().getSerializableExtra("topic");
		beHaviorInfo=new BeHaviorInfo();
		String title=getIntent().getStringExtra("title");
		message=getIntent().getBooleanExtra("message", false);
		
        //如果title为空，则获取newsEntity的title 作为标题
        if (title==null) {
        	 if(newsEntity!=null){
     			initTopButtonBack(newsEntity.getTitle());
     		}
		}else{
			initTopButtonBack(title);
			//打点
			beHaviorInfo.setServiceParm("点击进入"+title);
		}
        //滑动屏幕滑出界面功能
        DisplayMetrics dm = getResources().getDisplayMetrics();   
        // 滑动距离
        touchSlop = dm.widthPixels/4;
        // The topic's values replace the title-based service parameter set above, so with both
        // extras present the analytics event names the topic.
        if(topic!=null){//打点
    		beHaviorInfo.setOperateObjID(topic.getColumnType());
    		beHaviorInfo.setServiceParm("点击进入"+topic.getTitle());
    	}
		beHaviorInfo.setOperateType("004");
		//打点
		AnalyticsAgent.setEvent(WebNewsDetailActivity.this, beHaviorInfo);
		// initEvent runs before initWebView so every control has its listener before the page
		// starts loading.
		initEvent();
		initWebView();
		if(MyApplication.getApplication().getPersonSet().isNopicture()){
			Toast.makeText(mContext, "您正处于无图浏览模式！", Toast.LENGTH_SHORT).show();
		}
		videoview=(FrameLayout) findViewById(R.id.video_view);
		// Registers the share platforms with the social SDK before the share button can open its
		// panel.
		Share();
	}
//设置分享的集成功能
private void Share(){
		//微信分享的分享参数
		weiXinSSO();
		//腾讯开放的分享QQ 和Qqzone
		txQQ();
		//短信分享
		addSMS();
		//邮件分享
		addEmail();
	}
/**
 * 加载腾讯QQ需要的参数QQ appID 和 appkey
 */
private void txQQ(){
	// 添加QQ支持
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(WebNewsDetailActivity.this, getString(R.string.qq_app_id), 
					getString(R.string.qq_app_key));
			qqSsoHandler.addToSocialSDK();

			// 添加QZone平台
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(WebNewsDetailActivity.this, getString(R.string.qq_app_id), 
					getString(R.string.qq_app_key));
			qZoneSsoHandler.addToSocialSDK();
}
/**
 * 加载微信需要的参数weichatappID 以及appkey和开放的权限如微信朋友圈
 */	
public void weiXinSSO(){
	// The same id and secret are used for both the chat handler and the moments handler below.
	String appID =getString(R.string.wx_app_id);
	String appSecret = getString(R.string.wx_app_key);
	// 添加微信平台
	UMWXHandler wxHandler = new UMWXHandler(WebNewsDetailActivity.this,appID,appSecret);
	wxHandler.addToSocialSDK();

	// 支持微信朋友圈
	UMWXHandler wxCircleHandler = new UMWXHandler(WebNewsDetailActivity.this,appID,appSecret);
	// A second handler with the circle flag set adds moments sharing as a separate target next to
	// plain chat sharing.
	wxCircleHandler.setToCircle(true);
	wxCircleHandler.addToSocialSDK();
}
/**
 * 打开短信分享
 */	
private void addSMS() {
	// 添加短信
	SmsHandler smsHandler = new SmsHandler();
	smsHandler.addToSocialSDK();
	}
 /**
 * 调用Email分享，无其他参数
 */
private void addEmail() {
	EmailHandler emailHandler = new EmailHandler();
	emailHandler.addToSocialSDK();
	}
/**
 * When entered from a push message, closing this page launches the app's StartActivity, so the
 * user lands in the app instead of leaving it.
 */
@Override
protected void onDestroy() {
	super.onDestroy();
	//提示无图模式需要重新进入主界面，才能生效
	if(MyApplication.getApplication().getPersonSet().isNopicture()){
		Toast.makeText(mContext, "主界面需要推出后重新进入才能更新为无图浏览模式！", Toast.LENGTH_SHORT).show();
	}
	//由推送消息进入时，退出后启动程序
	if(message){
	//推送消息的第一步启动程序
	Log.d("PushMessageReceiver", "启动程序");
	// Stays empty if the package lookup throws, which leaves the component as
	// ".activity.StartActivity" with an empty package name.
	String packageNames = "";
	try{
	// 获得自己程序包信息
	 PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
	 // 获得版本名
	 String versionName = info.versionName;
	 // 获得版本号
	 int versionCode = info.versionCode;
	// 获得包名
	packageNames = info.packageName;
	}catch(PackageManager.NameNotFoundException e){
	e.printStackTrace();
	}
	Log.d("PushMessageReceiver", "包名："+packageNames+"启动类："+packageNames);
	// The start class is built from the package name, e.g. package "a.b" gives
	// "a.b.activity.StartActivity".
	String url = packageNames + ".activity.StartActivity";
	Intent intent = new Intent();
	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	intent.setAction(Intent.ACTION_MAIN);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	intent.setComponent(new ComponentName(packageNames, url));
	// This setFlags call replaces the flags set two lines up, so only FLAG_ACTIVITY_NEW_TASK is in
	// effect when the activity starts.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	mContext.startActivity(intent);
	Log.d("PushMessageReceiver", "启动结束");
	}
}
/**
 * Attaches all click and change listeners. The tutorial overlay ends hidden on every path through
 * the checks above the button1 listener, whatever the stored newsDetail value is.
 */
private void initEvent() {
	ImageView04.setOnClickListener(null);	
	tutorGuide0.setVisibility(View.GONE);
	if(MyApplication.getApplication().getPersonSet()!=null){
		   if(MyApplication.getApplication().getPersonSet().getNewsDetail().equals("true")){
			   tutorGuide0.setVisibility(View.GONE);
		   }else{
			   tutorGuide0.setVisibility(View.VISIBLE);
			   tutorGuide0.setVisibility(View.GONE);
		   }
	   }
	   // First click shows the next tutorial image and changes the label; a second click hides the
	   // overlay. Each click stores newsDetail as "true".
	   button1.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View arg0) {
	     try{
	    	 
	    	  if(i==1){
	    		  i++;
	     ImageView04.setImageResource(R.drawable.tutor_detail_1);
	     button1.setText("关闭");
	    		  
	       }else if(i==2){
	      tutorGuide0.setVisibility(View.GONE);
	        }
	    
	     
	    }catch(Exception e){
	     e.printStackTrace();
	    }
	 
	    //把设置帮助的信息保存
		  if(MyApplication.getApplication().getPersonSet()!=null){
				MyApplication.getApplication().getPersonSet().setNewsDetail("true");
				PersonSetDB.getIntence().savePersonSet(MyApplication.getApplication().getPersonSet());
			}
	   }
	  });
	   
		imageButton3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				personsetRela.setVisibility(View.GONE);
				actionLine.setVisibility(View.VISIBLE);
			}
		});
		
		clickToClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				personsetRela.setVisibility(View.GONE);
				actionLine.setVisibility(View.VISIBLE);
			}
		});
		
		// Tapping the comment badge opens the comment list with the article, topic and the
		// isPublic flag taken from this activity's own intent.
		redDot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//打点
				beHaviorInfo=new BeHaviorInfo();
				beHaviorInfo.setOperateObjID(newsEntity.getId());
				beHaviorInfo.setOperateType("009");
				beHaviorInfo.setServiceParm("查看评论");
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
				Intent it = new Intent(WebNewsDetailActivity.this.mContext, clazz);
				it.putExtra("NEWS", newsEntity);
				boolean isPublic=((Activity) mContext).getIntent().getBooleanExtra("isPublic",false);
				it.putExtra("isPublic",isPublic);
				it.putExtra("topic",topic);
			
				startActivity(it);
			}
		});
		// Shares the article title and summary joined by a newline, with the page URL passed as
		// the image source, then logs an analytics event.
		btnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
				mController.setShareContent(newsEntity.getTitle()+"\n"+newsEntity.getSummary());
				mController.setShareMedia(new UMImage(WebNewsDetailActivity.this, 
						newsEntity.getWebUrl()));
				mController.openShare(WebNewsDetailActivity.this, false);
				//打点---分享
				beHaviorInfo=new BeHaviorInfo();
				beHaviorInfo.setOperateObjID(newsEntity.getId());
				beHaviorInfo.setOperateType("008");
				beHaviorInfo.setServiceParm("社会化平台");
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				commentRela.setVisibility(View.GONE);
				actionLine.setVisibility(View.VISIBLE);
			}
		});
		// publicComment may only show a toast for empty input; the action bar is shown again
		// either way.
		btnSendMsg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//发表评论
				publicComment();
				actionLine.setVisibility(View.VISIBLE);
			}
		});
		// Opens the comment input panel in place of the action bar and records that the user
		// started a comment.
		btnComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				comment=true;
				commentRela.setVisibility(View.VISIBLE);
				actionLine.setVisibility(View.GONE);
				
			}
		});
		// Settings controls are filled from the first stored PersonSet row only if the table has
		// one; otherwise they keep their current state.
		personset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				actionLine.setVisibility(View.GONE);
				personsetRela.setVisibility(View.VISIBLE);
				
					if(personSetDB.getPersonSetDatas().size()>0){
						personSet=(PersonSet) personSetDB.getPersonSetDatas().get(0);
					    initView();
						}
			}
		});
		//不喜欢的操作提交服务器，成功后返回隐藏设置，文字提示谢谢评价
		btnDontLike.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// getLoginUser opens the login screen when nobody is logged in, so the loginUser
				// check right after it skips the request until the user logs in.
				getLoginUser();
				actionLine.setVisibility(View.VISIBLE);
				if(MyApplication.getApplication().loginUser!=null){
					sendServer("disLike");	
				}
			}
		});
		//赞美操作提交服务器，成功后返回隐藏设置，文字提示谢谢评价
		btnGood.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getLoginUser();
				actionLine.setVisibility(View.VISIBLE);
				if(MyApplication.getApplication().loginUser!=null){
					sendServer("praise");
				}
			}
		});
		//收藏操作提交服务器并保存到本地收藏夹
		btnCollection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getLoginUser();
				actionLine.setVisibility(View.VISIBLE);
				if(MyApplication.getApplication().loginUser!=null){
					// Must be set before sendServer so its success callback sees it and skips the
					// thank-you toast.
					coole=true;
					sendServer("doCollect");
					MainTopicDb topicDb=new MainTopicDb();
					PoliticsNewsDb newsDb=new PoliticsNewsDb();
					// Favourites are saved locally only if the article's column id matches a
					// stored main topic; otherwise only the server request is made.
					if(topicDb.getMainMenuNameByTopicID(newsEntity.getColumnId()).size()>0){
						MainTopicEntity topicEntity=(MainTopicEntity) topicDb.getMainMenuNameByTopicID(newsEntity.getColumnId()).get(0);
						Gson gson =new Gson();
						Type type=new TypeToken<PersonMainTopicEntity>(){}.getType();
						Type typeNewsEntity=new TypeToken<PersonNewsEntity>(){}.getType();
						Type typeAttachmentEntity=new TypeToken<PersonAttachmentEntity>(){}.getType();
						// A Gson round trip copies fields into the Person* types by matching JSON
						// names; fields with no match in the target type are dropped.
						PersonMainTopicEntity personTopicEntity=gson.fromJson(gson.toJson(topicEntity), type);
						PersonNewsEntity personNewsEntity=gson.fromJson(gson.toJson(newsEntity), typeNewsEntity);
						//收藏须要登录
						if(MyApplication.getApplication().loginUser!=null){
							// The toast needs both local saves to return true; a failed save gives
							// no message.
							if(topicDb.savePersonMainTopic(personTopicEntity)&&newsDb.savePersonNewsEntity(personNewsEntity)){
							Toast.makeText(mContext, "收藏成功，您可以在个人中心收藏夹中看到！", Toast.LENGTH_SHORT).show();
						}
						}
						
					}
				}
			}
		});
		// Maps the checked radio id to a WebSettings TextSize name, with NORMAL for any unknown
		// id. initWebView then applies it, which also reloads the page, and the setting is saved.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				if(checkedId==R.id.rarioBig){
					fontSize="LARGER";
				}else if(checkedId==R.id.rarioMiddle){
					fontSize="NORMAL";
				}else if(checkedId==R.id.rarioSmall){
					fontSize="SMALLER";
				}else{
					fontSize="NORMAL";
				}
				MyApplication.getApplication().personSet.setFontSize(fontSize);
				initWebView();
				personSetDB.savePersonSet(MyApplication.getApplication().personSet);
			}
		});
		qcCorrectToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				//夜间模式
				if(arg1){
				nightState="nightPattern";
				// Night mode sets screen brightness to 40; turning it off restores the brightness
				// saved in PersonSet.getNight().
				util.setScreenBrightness((Activity)mContext , 40);
				}else{
					nightState="";
					util.setScreenBrightness((Activity)mContext , MyApplication.getApplication().personSet.getNight());
				}
				//夜间模式
				MyApplication.getApplication().personSet.setNightPattern(nightState);
				personSetDB.savePersonSet(MyApplication.getApplication().personSet);
			}
		});
		// Toggling no-picture mode reruns initWebView so the next load carries the new noPic value
		// for server pages.
		imageStatetogbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				//无图模式
				boolean imageState=arg1;
				MyApplication.getApplication().personSet.setNopicture(imageState);
				//界面生效
				initWebView();
				personSetDB.savePersonSet(MyApplication.getApplication().personSet);
			}
		});
}

private  int mCurrentViewPos;
/**
 * 当前的登录用户信息
 */
public void getLoginUser(){
	 // Shows a toast and starts LoginActivity when nobody is logged in; nothing happens otherwise.
	 // Callers check loginUser again themselves.
	 if(MyApplication.getApplication().loginUser==null){
			Intent intent=new Intent(mContext, LoginActivity.class);
			Toast.makeText(mContext, "该功能需要登陆后使用！", Toast.LENGTH_SHORT).show();
			startActivity(intent);
		   return ;	
		   }
}
//向服务器发送用户操作
public void sendServer(String action){
	// Posts an operation such as "praise", "disLike" or "doCollect" for the current articleId; the
	// response is parsed as BaseJsonData<Object> and only success or failure is used.
	HashMap<String, Object> map = HostUrl.getIntence().uploadUserOperation(articleId, action);
	Type type = new TypeToken<BaseJsonData<Object>>(){}.getType();
	HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler(){
		@Override
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			// On success the settings panel is hidden; the thank-you toast appears only while
			// coole is still false.
			if(!coole){
		    Toast.makeText(mContext, "感谢您的评价！", Toast.LENGTH_SHORT).show();
			}
        	//隐藏个人设置
         personsetRela.setVisibility(View.GONE);
		}
		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			Toast.makeText(mContext, "网络不给力，请查看您的网络状态！"+error, Toast.LENGTH_SHORT).show();
		}
	});
}
/**
 * Copies a stored PersonSet into the settings controls: SMALLER and LARGER check their buttons and
 * any other value checks the middle one. Whenever this changes a control's checked state, the
 * listeners from initEvent fire, saving the setting again and possibly reloading the page.
 */
private void initView(){
	//字体大小初始化
	if(personSet.getFontSize().equals("SMALLER")){
		rarioSmall.setChecked(true);
	}else if(personSet.getFontSize().equals("LARGER")){
		rarioBig.setChecked(true);
	}else{
		rarioMiddle.setChecked(true);
	}
	//夜间模式初始化
	if(personSet.getNightPattern()!=null){
	// A null night value leaves the toggle as it is; any value other than "nightPattern" turns it
	// off.
	if(personSet.getNightPattern().equals("nightPattern")){
		qcCorrectToggle.setChecked(true);
	}else{
		qcCorrectToggle.setChecked(false);
		}
	}
	imageStatetogbtn.setChecked(personSet.isNopicture());
}

//按back键返回~
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back first leaves full-screen video if it is showing; otherwise the page is swapped for a
	// blank one before finishing, which halts anything it was still playing.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ( inCustomView() ) {
				hideCustomView();
			}else {
				webView.loadUrl("about:blank");
				finish();
			}
			return true;
		}
	return super.onKeyDown(keyCode, event);
}
private int xDown,yDown,xMove,yMove;
/**
 * A quarter of the screen width, set in onCreate: on a 1080 px wide screen a swipe must move more
 * than 270 px across and less than 270 px vertically to count.
 */
private  int touchSlop;
private boolean isSliding;
/**
 * Detects horizontal swipes from each ACTION_DOWN point while always handing the event on to
 * super, so the WebView still scrolls.
 */
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
	int action = ev.getAction();
	int x=(int) ev.getX();
	int y=(int) ev.getY();
		/*
		 * 手势操作：右滑关闭，左滑查看评论
		 */
			switch(action){
		    case MotionEvent.ACTION_DOWN:
		    	xDown=x;
		    	yDown=y;
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	xMove = x;
		    	yMove = y;

		   	 	int dx = xMove - xDown;
		   	 	int dy = yMove - yDown;
		   	 	// Swipes are handled only for server pages; a rightward swipe finishes the
		   	 	// activity.
		   	 	if(!gesture){
		   	 		if(xMove>xDown&&Math.abs(dx)>touchSlop&&Math.abs(dy)<touchSlop){
		   	 			isSliding = true;
							finish();	
							break;
		   	 		}else if(xMove<xDown&&Math.abs(dx)>touchSlop&&Math.abs(dy)<touchSlop&&!right){
		   	 		
		   	 			// Setting right here stops repeated move events of the same swipe from
		   	 			// starting the comment list again until onResume clears it.
		   	 			right=true;
		   	 			//打点
		   	 			beHaviorInfo=new BeHaviorInfo();
		   				beHaviorInfo.setOperateObjID(newsEntity.getId());
		   				beHaviorInfo.setOperateType("009");
		   				beHaviorInfo.setServiceParm("查看评论");
		   				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
		   					
		   				Intent it = new Intent(WebNewsDetailActivity.this.mContext, clazz);
		   				it.putExtra("NEWS", newsEntity);
		   				boolean isPublic=((Activity) mContext).getIntent().getBooleanExtra("isPublic",false);
		   				it.putExtra("isPublic",isPublic);
		   				it.putExtra("topic",topic);
		   				startActivity(it);
						break;
		   	 		}
		   	 	}
		    	break;
		    case MotionEvent.ACTION_UP:
		   
		   	 break;
			}
	return super.dispatchTouchEvent(ev);
}

/**
 * Full-screen video is showing exactly when the chrome client holds a custom view.
 */
public boolean inCustomView() {
	return (xCustomView != null);
}

public void hideCustomView() {
	xwebchromeclient.onHideCustomView();
}

/**
 * Applies the stored font size, enables JavaScript, DOM storage and a 20 MB app cache in the app's
 * web cache dir, binds the JS bridge and starts loading. It runs again on every font or picture
 * setting change, so each change reloads the page and installs new clients.
 */
@SuppressLint( { "SetJavaScriptEnabled",  "ShowToast" }) 
private void initWebView() {
	webSettings=webView.getSettings();
	// Without a stored PersonSet the text size is left unchanged; with one, a null font size falls
	// back to front.
	if(MyApplication.getApplication().personSet!=null){
		if(MyApplication.getApplication().personSet.getFontSize()!=null){
		 front=MyApplication.getApplication().personSet.getFontSize();
		}
		if(front.equals("LARGER")){
			webSettings.setTextSize(TextSize.LARGER);
		}else if(front.equals("SMALLER")){
			webSettings.setTextSize(TextSize.SMALLER);
		}else{
			webSettings.setTextSize(TextSize.NORMAL);
		}
	}
	webSettings.setJavaScriptEnabled(true);
	webSettings.setRenderPriority(RenderPriority.HIGH);

	// The bridge is bound before any load so page scripts can reach it from the first page.
	JSInterface.bind(webView, newsEntity.getWebUrl(), this);

	webSettings.setDomStorageEnabled(true);
	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js可以打开新窗口
	webSettings.setDatabaseEnabled(true);
	webSettings.setAppCacheMaxSize(20*1024*1024);
	webSettings.setDefaultTextEncodingName("UTF-8");
	// App cache and database share one directory.
	final String appCacheDir   = Util_File.getWebCacheDir(mContext).getAbsolutePath();
	webSettings.setAppCachePath(appCacheDir);
	webSettings.setDatabasePath(appCacheDir);
	webSettings.setAllowFileAccess(true);
	webSettings.setAppCacheEnabled(true);
	judgeLoadurl();
	xwebchromeclient=new xWebChromeClient(); 
	webView.setWebChromeClient(xwebchromeclient);
	// Every link is consumed here (the method always returns true), so the WebView itself never
	// navigates.
	webView.setWebViewClient(new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result=true;
			
			if(url.startsWith("tel:")){
				JSInterface jsIn=new JSInterface(mContext);
				jsIn.callTel(url.replaceAll("tel:", ""));
			}else if (url.startsWith("file:///")){
				
			}else{
				String uurl=null;
				//对接收到的url进行解码并用正则表达式 拦截出id
				try {
					// The URL is decoded first so encoded parameters such as title match the
					// patterns below.
					uurl=URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The word boundary keeps keys such as "uid=" from matching, and a key such as
				// "columnId=" does not match either because the match is case-sensitive. group()
				// returns the whole match, e.g. "x.html?id=42&title=Hi" gives "id=42&", which is
				// trimmed to "42" further down.
				Pattern pattern =Pattern.compile("\\bid=([^&]*)&|\\bid=([^&]*)");
				Matcher matcher=pattern.matcher(uurl);
				String id=null;
				if(matcher.find()){
					id=matcher.group();
				}
				if(id!=null){
					NewsEntity news=new NewsEntity();
					//首先提取title当做个表单信息，用于做头部标志信息
					//title=([^&]*)&
					pattern =Pattern.compile("title=([^&]*)&|title=([^&]*)");
					matcher=pattern.matcher(uurl);
					if(matcher.find()){
						// For "title=Hi&columnId=7" this yields "Hi"; a title that is last in the
						// query matches the second branch and has no trailing "&".
						news.setTitle((matcher.group().replace("title=", "").replace("&", "")));
					}
					//columnId=([^&]*)&
					pattern =Pattern.compile("columnId=([^&]*)&|columnId=([^&]*)");
					matcher=pattern.matcher(uurl);
					if(matcher.find()){
						news.setColumnId(matcher.group().replace("columnId=", "").replace("&", ""));
					}
					//id=([^&]*)&
					id=id.replace("id=", "").replace("&", "");
					news.setId(id);
					//url直接
					news.setWebUrl(url);
					Intent intent =new Intent(mContext, detailClazz);
					intent.putExtra("NEWS",news);
					intent.putExtra("isPublic",isPublic);
					intent.putExtra("topic",topic);
					// 传过来的栏目信息
					if(topic!=null){
						intent.putExtra("titleName", topic.getTitle());
					}
					if(news!=null){
						intent.putExtra("url", news.getWebUrl());
					}
					startActivity(intent);
				}else{
					// Links with no id parameter open in the generic web page activity, flagged
					// "hidden" so it can tell it was reached from a web link.
					Intent intent=new Intent(mContext,webClass);
					intent.putExtra("url", url);
					if(topic!=null){
						intent.putExtra("title", topic.getTitle());
					}
					// 表示从网页点入的进入的网页 为了不点击过多的打点
					intent.putExtra("hidden", true);
					startActivity(intent);
				}
			}
			return result;			
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error replaces the page with the bundled 404 asset.
			view.stopLoading();
			view.loadUrl("file:///android_asset/404error.html");
		}

		

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view,
		         SslErrorHandler handler, SslError error) {
		     // An SSL certificate error cancels the load instead of continuing.
		     handler.cancel();

		   }
	});
}
/**
 * 判断是否有网进行连接
 */
private void judgeLoadurl(){
	// Offline, the page is taken from cache when possible. Online, caching is off and a background
	// check decides between the page and the bundled 404 asset.
	if(TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)){
		//没网的情况加载本地缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Offline loads always go through getUrlWithUserinfo and leave gesture unchanged.
		webView.loadUrl(Util_Network.getUrlWithUserinfo(newsEntity.getWebUrl()));
	}else{
		//有网的情况不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The status check runs on its own thread because it is a network call; its result is
		// posted back to the WebView's thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				//判断网络是否畅通
				final boolean result=Util_Network.getStatusCode(newsEntity.getWebUrl());
				webView.post(new Runnable(){ // WebView 只能在界面线程调用
				@Override
				public void run() {
				if(!result){
					webView.loadUrl("file:///android_asset/404error.html");
				}else{
					// Only URLs that contain "xhcity" and pass isServerUrl get the noPic flag and
					// user info; e.g. no-picture on adds "&noPic=true".
					if(newsEntity.getWebUrl().contains("xhcity") && Util_Network.isServerUrl(newsEntity.getWebUrl())){
					 
						webView.loadUrl((Util_Network.getUrlWithUserinfo(newsEntity.getWebUrl()+"&noPic="+MyApplication.getApplication().getPersonSet().isNopicture())));
					}else{
						// Any other URL is loaded as is, and swipe gestures are switched off for
						// this activity from then on.
						gesture=true;
						   webView.loadUrl(newsEntity.getWebUrl());
					}
				}
				}
				});
			}
			}).start();
		
	}
}
/**
 * 重新加载网页
 */
 @JavascriptInterface
 public void reloadUrl() {
	 // Called from page script on a bridge thread, so the reload is posted to the WebView's
	 // thread, and the progress bar is shown through handler.
	 webView.post(new Runnable(){ // WebView 只能在界面线程调用
		@Override
		public void run() {
			judgeLoadurl();
		}
	 });
	 handler.sendEmptyMessage(RELOAD_PAGE);
 }
 /**
  * Runs on the thread that created the activity and handles only the two codes below; RELOAD_PAGE
  * shows the progress bar, which onProgressChanged hides again at 100.
  */
 @SuppressLint("HandlerLeak")
final private Handler handler=new Handler(){
	@Override
	public void dispatchMessage(Message msg) {
		switch(msg.what){
		case RELOAD_PAGE:
			pageProgress.setVisibility(View.VISIBLE);
			break;
			//发布评论成功的
		case COMMENT_SUCCESS:
			commentRela.setVisibility(View.GONE);
			break;
		}
	}
};

/**
 * 发表评论
 */
private void publicComment(){
	String content=comment_content.getText().toString();
	// Input that is empty after trimming is rejected with a toast and nothing is sent.
	if(content.trim().equals("")){
		Toast.makeText(mContext , "评论内容不能为空", Toast.LENGTH_SHORT).show();
	}else{
		// A NewsEntity carries the comment: text in detail, the local time as "yyyy-MM-dd
		// HH:mm:ss", and the article's id and column id.
		NewsEntity comment=new NewsEntity();
		comment.setDetail(comment_content.getText().toString());
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		comment.setCreateDate(dateFormat.format(new Date()));
		comment.setColumnId(newsEntity.getColumnId());
		comment.setId(newsEntity.getId());
		HashMap<String, Object> map = HostUrl.getIntence().getSendNewsCommentParams(comment,isPublic);
		Type type = new TypeToken<BaseJsonData<Object>>(){}.getType();
		HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler(){
			@Override
			public void onSuccess( Object obj) {
				super.onSuccess(obj);
				// The panel is hidden through handler as COMMENT_SUCCESS; the input is then
				// cleared and a comment analytics event is logged.
				Message msg=new Message();
                msg.what=COMMENT_SUCCESS;
                msg.obj=obj;
                handler.sendMessage(msg);
                Toast.makeText(mContext , "评论成功", Toast.LENGTH_SHORT).show();
                comment_content.setText("");
				beHaviorInfo=new BeHaviorInfo();
				beHaviorInfo.setOperateObjID(newsEntity.getId());
				beHaviorInfo.setOperateType("009");
				beHaviorInfo.setServiceParm("查看评论");
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Toast.makeText(mContext , "网络不给力，评论失败啦！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
/**
 * Moves web full-screen video into videoview and back, and hides the progress bar once loading
 * reaches 100.
 */
public class xWebChromeClient extends WebChromeClient {

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Orientation 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; the WebView is hidden while
		// video plays.
		setRequestedOrientation(0);
		webView.setVisibility(View.GONE);
		// If a custom view is already showing, the new one is refused at once through its
		// callback, so only one is held.
		if ( xCustomView != null ) {// 已经全屏显示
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
		// hide customView
		if(xCustomView != null) {
			// Reverses onShowCustomView: portrait again, the view removed and forgotten, the
			// WebView shown. Clearing xCustomView makes inCustomView false, so the next back press
			// finishes the activity.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			//Show web view.
			webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if(newProgress==100){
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
}
}
