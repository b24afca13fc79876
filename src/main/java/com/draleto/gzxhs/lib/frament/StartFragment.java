/*
 * Runs the splash screen: a pager of stored ad images advances on its own while the app decides
 * where to go next. The package version code is compared with the one saved in shared preferences.
 * A newer version, including a first install, fetches home news, weather, columns and config on
 * four threads and opens the guide screen; otherwise only the upgrade config is refreshed. Fetch
 * threads record completion in a shared map that a one-second poll reads, and navigation waits for
 * both that map and the guide result. startMainActivity then either begins a forced upgrade or
 * opens the home activity once the remaining wait has passed.
 */
package com.draleto.gzxhs.lib.frament;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.UserDB;
import com.draleto.gzxhs.lib.db.WeatherDb;
import com.draleto.gzxhs.lib.downland.ClientUpdate;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.ConfigInfoData;
import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.draleto.gzxhs.lib.entity.MainColumnsData;
import com.draleto.gzxhs.lib.entity.MainJsonData;
import com.draleto.gzxhs.lib.entity.MainNewsEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.UserBaseEntity;
import com.draleto.gzxhs.lib.entity.WeatherEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

/**
 * 初始页面加载页面
 */
public class StartFragment extends BaseFragment{

	/**
	 * Request codes that activityResult matches: this one brings the user back from the wireless
	 * settings screen.
	 */
	private final int SETTING_NETWORK=1000;
	private final int GUIDE_PAGE_REQUEST = 1002;
	private boolean isGuideFinish = false;
	private boolean isStartNextActivity = false;
	/**
	 * Message codes sent to handler; both end in startMainActivity, so a failed config fetch never
	 * blocks startup.
	 */
	private final int INIT_VERSION_COMPLETE = 2001;
	private final int INIT_VERSION_FAILURE = 2002;
	private int currentVersion;
	
	private ViewPager headViewPage;
	private LinearLayout homeSliderIndicate;
	private LayoutInflater inflater;
	
	private SharedPreferences prefs;
	private Class<?> guidePageClass;
	private Class<?> homeClass;
	
	private String packName;
	private String lastAppVerKey;
	private int[] adArray;
	/**
	 * Base splash duration in ms; initAdViews adds 2000 ms for every pager page, and
	 * startMainActivity subtracts the time elapsed since startTime.
	 */
	long wattingTime = 2000;
	/**
	 * Captured when the fragment object is built, not when its view is created.
	 */
	long startTime = new Date().getTime();
	/**
	 * Maps each fetch thread's name to whether its request has finished; toStartMainActivity waits
	 * until no entry is false. It stays null on the unchanged-version path.
	 */
	Map<String, Boolean> isInitAppDataFinishThread;
	private int totalAds = 0;
	private int currentAd = 0;
	private final int MAX_AD = 3;
	BeHaviorInfo beHaviorInfo;
	
	/**
	 * If a user is stored, logs in again with the saved name and password. On success it sets the
	 * application's logged-in user and the analytics user id and name; a failure is ignored, so
	 * startup goes on either way.
	 */
	public StartFragment(Class<?> guidePageClass,Class<?> homeClass,String packName,String lastAppVerKey,int [] adArray){
		super();
		this.guidePageClass = guidePageClass;
		this.homeClass = homeClass;
		this.packName = packName;
		this.lastAppVerKey = lastAppVerKey;
		this.adArray = adArray;
		UserDB db = UserDB.getIntence();
		UserBaseEntity user = db.getUser();
		if(user != null)
		{
			final HashMap<String, Object> map = HostUrl.getIntence().getLoginParams(user.getUserName(), user.getUserPwd());
			Type type = new TypeToken<BaseJsonData<String>>(){}.getType();
			HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler(){
				public void onSuccess(Object obj) {
					MyApplication.getApplication().loginUser = user;
					AnalyticsAgent.setUserId(mContext, user.getUserId());
					AnalyticsAgent.setUserName(mContext, user.getUserName());
		        };
		          
		        public void onFailure(Throwable error, String content)
		        {
		        	
		        };
			});
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics can time this page.
		AnalyticsAgent.onPageStart(mContext, "StartFragment");	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "StartFragment");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Analytics is started here and an open-client event is logged on every view creation,
		// before any version check.
		View view = inflater.inflate(R.layout.ad_list, container, false);
		this.inflater = inflater;
		
		AnalyticsAgent.startWithAppKey(mContext);
		
		beHaviorInfo =new BeHaviorInfo();
		beHaviorInfo.setOperateObjID("");
		beHaviorInfo.setServiceParm("打开客户端");
		beHaviorInfo.setOperateType("024");	
		AnalyticsAgent.setEvent(mContext,beHaviorInfo);

		//头尾图片
		headViewPage = (ViewPager)view.findViewById(R.id.vp_image_head);
		headViewPage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		homeSliderIndicate = (LinearLayout)view.findViewById(R.id.homeSliderIndicate);	

		
		// Builds the ad pages first, because this adds to wattingTime before either startup path
		// can read it.
		initAdViews();
		
		// Stays true if reading the package info throws, so such a failure takes the first-use
		// path.
		boolean isFirstUse = true;
		int lastAppVersion= 0;
		try {
			PackageInfo info=mContext.getPackageManager().getPackageInfo(packName, 0);
			currentVersion = info.versionCode;
			prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			// A missing key reads as 0, so a fresh install counts as a newer version.
			lastAppVersion = prefs.getInt(lastAppVerKey, 0);
			if(currentVersion > lastAppVersion){
				isFirstUse = true;
			}
			else{
				isFirstUse = false;
			}		
			
			
		} catch (Exception e) {
		}
		
		if(isFirstUse){
			// A stored version other than 0 means an upgrade rather than a fresh install, so only
			// then is the update event logged.
			if(lastAppVersion != 0){
				beHaviorInfo =new BeHaviorInfo();
				beHaviorInfo.setOperateObjID("");
				beHaviorInfo.setServiceParm("更新版本");
				beHaviorInfo.setOperateType("027");	
				AnalyticsAgent.setEvent(mContext,beHaviorInfo);
			}
			
			isInitAppDataFinishThread = new HashMap<String, Boolean>();
			initAppData();
			// The guide runs for a result; its return sets isGuideFinish in activityResult, which
			// toStartMainActivity requires.
			Intent it = new Intent(mContext,guidePageClass);
			((Activity)
					mContext).startActivityForResult(it, GUIDE_PAGE_REQUEST);
		}
		else{
			// Same version as last time: no guide and no data preload, only the config check.
			initVersion();
		}
		
		return view;
	}	
	
	/**
	 * 初始化版本信息
	 */
	private void initVersion() {
		// Without a network the config check is skipped and the upgrade decision uses the config
		// already held by the application.
		if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
			startMainActivity();
		} else{
			HashMap<String, Object> map = HostUrl.getIntence().getConfigParams();
			Type type = new TypeToken<BaseJsonData<ConfigInfoData>>(){}.getType();
			HttpClient.getIntence().getDataFromHttpClient(type, map,new DataResponseHandler(){
		    	public void onSuccess(Object obj)
		    	{
		    		try {
			    		super.onSuccess(obj);
			    		ConfigInfoData config = (ConfigInfoData)obj;
			    		ConfigInfoEntity configInfo=MyApplication.getApplication().getConfigInfo();
			    		if(config != null){
			    			// Upgrade fields are copied only when the server version string
			    			// differs from the stored one, and the next-tip time is reset to now.
			    			// A null server version in the response throws here and is caught
			    			// below as a failure.
			    			if(!config.getServerApkVersion().equals(configInfo.getServerApkVersion())){
								configInfo.setServerApkVersion(config.getServerApkVersion());
								configInfo.setUpgressPath(config.getUpgressPath());
								configInfo.setUpgressRemark(config.getUpgradeRemark());
								configInfo.setIsMustUpgress(config.getIsMustUpgress());
								configInfo.setNextTipTime(new Date().getTime());
							}
			    		}
			    		MyApplication.getApplication().setConfigInfo(configInfo);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(INIT_VERSION_FAILURE);
						return;
					}

		    		handler.sendEmptyMessage(INIT_VERSION_COMPLETE);
		    	};
	      
		    	public void onFailure(Throwable error) {
		    		super.onFailure(error);
		    		handler.sendEmptyMessage(INIT_VERSION_FAILURE);
		    	};

		    	public void onFailure(Throwable error,String content)
		    	{
		    		super.onFailure(error);
		    		handler.sendEmptyMessage(INIT_VERSION_FAILURE);
		    	};
		    });
		}
	}	
	
	/**
	 * Created with the looper of the thread that builds the fragment, so the network callbacks'
	 * messages run startMainActivity there.
	 */
	private Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case INIT_VERSION_COMPLETE:
				startMainActivity();
				break;
				
			case INIT_VERSION_FAILURE:
				startMainActivity();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 进入主页面前，判断是否升级
	 */
	private void startMainActivity(){	
		// A fragment that has left its activity, as when the screen is rebuilt, goes no further.
		if(getActivity() == null){
			return;
		}
		// Waits out the rest of the splash time. For example, two ads whose images started give
		// three pages, so wattingTime is 2000 + 3 × 2000 = 8000; after 3000 ms, 5000 ms remain.
		long leftTime = wattingTime - (new Date().getTime() - startTime);
		// Time already used up, or under 100 ms, becomes a fixed 1000 ms delay, so the home screen
		// never opens instantly.
		if(leftTime < 100){
			leftTime = 1000;
		}
		final ConfigInfoEntity config=MyApplication.getApplication().getConfigInfo();	
		// A mandatory upgrade starts the update flow in place of navigation; the home screen is
		// not scheduled on this path.
		if(MyApplication.getApplication().isNeedUpgress()&&config.getIsMustUpgress()){
			ClientUpdate cu = new ClientUpdate(mContext);
			cu.beginUpdate(config.getUpgressPath(), config.getServerApkVersion(), config.getUpgressRemark(),false);
		}else{
			new Handler().postDelayed(runnable, leftTime);
		}
	}
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Opens the home screen and finishes the host activity, so Back does not return to the
			// splash. A fragment that has left its activity, as when the screen is rebuilt, opens
			// nothing.
			if(getActivity() == null){
				return;
			}
			Intent intent=new Intent(mContext, homeClass);
			startActivity(intent);
			((Activity) mContext).finish();
		}
	};
	
	/**
	 * Inflates one indicator dot with no parent; the caller adds it to the indicator row.
	 */
	private View getIndicateView(boolean isFrist){
		View v = inflater.inflate(R.layout.page_indicator, null);
		setIndicateBackGround(v, isFrist);
		return v;
	}
	
	private void setIndicateBackGround(View view,boolean isSelect){
		ImageView imageView = (ImageView)view;
		if(isSelect)
		{
			imageView.setImageResource(R.drawable.home_page_current);
		}else{
			imageView.setImageResource(R.drawable.home_page_others);
		}
	}
	
	/**
	 * 轮播图片
	 */
	private void initAdViews(){

		// The list given to the adapter starts with a null entry for the default page at position
		// 0, followed by the stored ads.
		ArrayList<MainNewsEntity> redlist = new ArrayList<MainNewsEntity>();
		//插入占位空行
		redlist.add(null);
		
		//添加轮播信息
		ArrayList<MainNewsEntity> slist = (ArrayList<MainNewsEntity>) MainTopicDb.getIntence().getMainNews(true);
		redlist.addAll(slist);
		
		ArrayList<MainNewsEntity> list = new ArrayList<MainNewsEntity>();
		ArrayList<ImageView> headList = new ArrayList<ImageView>();
		
		homeSliderIndicate.removeAllViews();
		headViewPage.removeAllViews();
		
		//添加占位页面
		for(int i=0;i<adArray.length ;++i){
			MainNewsEntity topic = new MainNewsEntity();
			topic.setCollectionFlage(true);
			topic.setBrowseCout(adArray[i]);
			list.add(topic);			
		}
		
		//添加占位图片
		ImageView defaultIv = new ImageView(mContext);
		defaultIv.setImageResource(R.drawable.init_bg);
		defaultIv.setScaleType(ImageView.ScaleType.FIT_XY);
		headList.add(defaultIv);
		
		//添加广告
		for(int i=0;i<slist.size();++i)
		{
			MainNewsEntity item = slist.get(i);
			boolean isFirst = false;
			if(i==0)
			{
				isFirst = true;
			}
		
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setTag(item);
			// One dot is added for every stored ad, with the first selected. An ad's page is added
			// only if ImageLoader reports its image load started, so dot count and page count can
			// differ.
			homeSliderIndicate.addView(getIndicateView(isFirst));
			
			if(ImageLoader.getIntence(mContext).startDisplayImage(slist.get(i).getOrgImageUrl()))
			{
				headList.add(iv);
			}
		}
		// Counts the default page too: with no stored ads totalAds is 1 and the wait grows to 4000
		// ms.
		totalAds = headList.size();
		wattingTime += totalAds * 2000;
		//加载广告
		HeadViewpagerAdapter pagerAdapter = new HeadViewpagerAdapter(headList,redlist);
		headViewPage.setAdapter(pagerAdapter);
		headViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Marks the dot whose index equals the page position; a position past the last dot
			// leaves all dots unselected.
			public void onPageSelected(int position) {
				int size = homeSliderIndicate.getChildCount();
				for(int i=0;i<size;++i){
					View cv = homeSliderIndicate.getChildAt(i);
					if(i == position)
					{
						setIndicateBackGround(cv, true);
					}
					else
					{
						setIndicateBackGround(cv, false);
					}
				}
			}
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});	
		
		// Automatic advancing starts 3000 ms after the pages are built.
		new Handler().postDelayed(changeAdRunnable, 3000);
	}
	
	private Runnable changeAdRunnable = new Runnable() {
		@Override
		public void run() {
			// Moves one page forward and schedules itself again 3000 ms later while the activity
			// is alive, is not finishing and the current page is below totalAds.
			if(getActivity() != null && !getActivity().isFinishing() && headViewPage.getCurrentItem() < totalAds){
				headViewPage.setCurrentItem(headViewPage.getCurrentItem() + 1);
				if(!getActivity().isFinishing()){
					new Handler().postDelayed(changeAdRunnable, 3000);
				}			
			}
		}
	};
	
	/**
	 * Supplies the prebuilt image views to the pager, one page per view, in headList order.
	 */
	private class HeadViewpagerAdapter extends PagerAdapter{

		private ArrayList<ImageView> iamgeViews;
		private ArrayList<MainNewsEntity> redlist;
		
		public HeadViewpagerAdapter(ArrayList<ImageView> items,ArrayList<MainNewsEntity> redlists){
			iamgeViews = items;
			redlist = redlists;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison
			// suffices.
			return view == object;
		}

		@Override
		public int getCount() {
			return iamgeViews.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(iamgeViews.get(position));
		
			ImageView iv = iamgeViews.get(position);
			final MainNewsEntity topic = (MainNewsEntity) iv.getTag();
			// Each ad page carries its own entry as its tag, since ads whose image has not started
			// get no page; the default page has none, keeps its image and gets no click handler.
			if(position < redlist.size()){
				final MainNewsEntity imageEntity = topic;
				if(imageEntity != null){
					// Shows the drawable whose id the entry's browse count holds, then asks
					// ImageLoader to display the entry's original image URL into the same view.
					iv.setImageResource(topic.getBrowseCout());
					ImageLoader.getIntence(mContext).waterDisplayImage(imageEntity.getOrgImageUrl(), iv);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping opens the ad's web URL with ACTION_VIEW; a null or empty URL
							// makes the tap do nothing.
							if(imageEntity.getWebUrl() != null && !imageEntity.getWebUrl().isEmpty()){
								Uri uri = Uri.parse(imageEntity.getWebUrl());				        
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								startActivity(intent);
							}
						}
					});
				}
			}
			return iv;
		}
		
		@Override
        public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(iamgeViews.get(position));
		}
	}
	
	Runnable runNextActivity = new Runnable() {
		@Override
		public void run() {
			// The loop ends once navigation has started, or the fragment has left its activity or
			// the activity is closing.
			if(getActivity() == null || getActivity().isFinishing() || isStartNextActivity){
				return;
			}
			// Tries to navigate, then polls again every 1000 ms until toStartMainActivity sets
			// isStartNextActivity.
			toStartMainActivity();
			new Handler().postDelayed(runNextActivity, 1000);
		}
	};
	
	void toStartMainActivity() {
		// Waits while any fetch thread has not finished, the map was never created, or the
		// activity is closing.
		if(isInitAppDataFinishThread == null ||isInitAppDataFinishThread.containsValue(false) || getActivity().isFinishing()){
			return;
		}			
		
		// The guide must also have returned; data readiness alone is not enough.
		if(!isGuideFinish){
			return;
		}
		
		// Stops the polling loop before navigation so it runs only once.
		isStartNextActivity = true;
		// Saves the current version only after the first-use path completes, so a launch that
		// quits early repeats the guide and preload. commit writes synchronously.
		prefs.edit().putInt(lastAppVerKey, currentVersion).commit();
		startMainActivity();
	}
	
	void initAppData() {		
		// With no network, the first launch cannot preload data; the dialog offers the settings
		// screen or quits the app.
		if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
			builder.setTitle("网络设置提示");
			builder.setMessage("第一次使用本客户端时需要联网获取数据");
			builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent;
					// Above API 10 the generic wireless settings action is used; older systems get
					// an explicit component for the settings app's wireless screen.
					if (Build.VERSION.SDK_INT > 10) {
						intent = new Intent( Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					((Activity) mContext).startActivityForResult(intent, SETTING_NETWORK);
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity) mContext).finish();
				}
			});
			builder.show();
		} else {
			// A fresh map for this round replaces the one created in onCreateView.
			isInitAppDataFinishThread = new HashMap<String, Boolean>();
			getHomeNews();
			getWeather();
			getColumns();
			getVersion();
			// The first completion check runs 5000 ms after the fetches start.
			new Handler().postDelayed(runNextActivity, 5000);
		}
	}	
	
	private void getVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread's name is the map key; the entry is false until the response callback
				// sets it true.
				final String threadName = Thread.currentThread().getName();
				isInitAppDataFinishThread.put(threadName, false);
				HashMap<String, Object> map = HostUrl.getIntence().getConfigParams();
				Type type = new TypeToken<BaseJsonData<ConfigInfoData>>() {}.getType();
				HttpClient.getIntence().getDataFromHttpClient(type, map,
								new DataResponseHandler() {
									public void onSuccess(Object obj) {
										try {
											super.onSuccess(obj);
											ConfigInfoData config = (ConfigInfoData)obj;
											ConfigInfoEntity configInfo=MyApplication.getApplication().getConfigInfo();
								    		if(config != null){
								    			// Same upgrade-field copy as in initVersion; a
								    			// thrown exception is only logged, and the entry
								    			// still becomes true below.
								    			if(!config.getServerApkVersion().equals(configInfo.getServerApkVersion())){
													configInfo.setServerApkVersion(config.getServerApkVersion());
													configInfo.setUpgressPath(config.getUpgressPath());
													configInfo.setUpgressRemark(config.getUpgradeRemark());
													configInfo.setIsMustUpgress(config.getIsMustUpgress());
													configInfo.setNextTipTime(new Date().getTime());
												}
								    		}
								    		MyApplication.getApplication().setConfigInfo(configInfo);

										} catch (Exception e) {
											e.printStackTrace();
										}
										// Marked finished on success even if parsing failed, since
										// the put follows the catch.
										isInitAppDataFinishThread.put(threadName,true);
									};

									public void onFailure(Throwable error) {
										super.onFailure(error);
										isInitAppDataFinishThread.put(threadName, true);
									};

									public void onFailure(Throwable error,
											String content) {
										super.onFailure(error);
										isInitAppDataFinishThread.put(threadName, true);
									};
								});
			}
		}).start();
	}	
	
	public void getHomeNews() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String threadName = Thread.currentThread().getName();
				isInitAppDataFinishThread.put(threadName, false);
				// Requests home data and stores its hot, red and middle lists in MainTopicDb.
				HashMap<String, Object> map = HostUrl.getIntence().getHomeParams();
				Type type = new TypeToken<BaseJsonData<MainJsonData>>() {
				}.getType();
				HttpClient.getIntence().getDataFromHttpClient(type, map,
						new DataResponseHandler() {
							@Override
							public void onSuccess(Object obj) {

								try {
									super.onSuccess(obj);
									MainJsonData columnsObj = (MainJsonData) obj;
									if (columnsObj != null) {
										ArrayList<MainNewsEntity> hotlist = columnsObj
												.getHotList();// 热门关注
										// An empty hot list leaves the stored hot list as it was.
										if (hotlist != null && hotlist.size() > 0) {
											MainTopicDb.getIntence().saveMainNewsEntitys(hotlist);
										}
										
										ArrayList<MainNewsEntity> redlist = columnsObj.getRedList();
										// A red list is saved whenever present, even if empty.
										if(redlist != null){
											MainTopicDb.getIntence().saveMainWelComeEntitys(redlist);	
										}
										
										ArrayList<MainNewsEntity> middlelist = columnsObj.getMiddleList();
										if(hotlist != null && hotlist.size() > 0){
											MainTopicDb.getIntence().saveMainMiddleEntitys(middlelist);
										}		
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Finished is recorded whether or not parsing or saving threw.
								isInitAppDataFinishThread.put(threadName,true);
							}

							public void onFailure(Throwable error) {
								super.onFailure(error);
								isInitAppDataFinishThread.put(threadName, true);
							};
						});
			}
		}).start();
	}	
	
	public void getWeather() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String threadName = Thread.currentThread().getName();
				isInitAppDataFinishThread.put(threadName, false);
				HashMap<String, Object> map = HostUrl.getIntence().getWeatherParams();
				Type type = new TypeToken<BaseJsonData<WeatherEntity>>() {}.getType();
				HttpClient.getIntence().getDataFromHttpClient(type, map,
						new DataResponseHandler() {
							@Override
							public void onSuccess(Object obj) {
								try {
									super.onSuccess(obj);
									// Stores the weather object as received; a cast or save error
									// is only logged.
									WeatherEntity weather = (WeatherEntity) obj;
									WeatherDb.getIntence().saveWeatherDb(weather);
								} catch (Exception e) {
									e.printStackTrace();
								}
								isInitAppDataFinishThread.put(threadName,true);
							}

							public void onFailure(Throwable error) {
								super.onFailure(error);
								isInitAppDataFinishThread.put(threadName, true);
							};
						});
			}
		}).start();
	}	

	public void getColumns() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String threadName = Thread.currentThread().getName();			
				isInitAppDataFinishThread.put(threadName, false);
				// Requests the column list and saves it only when non-empty.
				HashMap<String, Object> map = HostUrl.getIntence().getColumnParams();
				Type type = new TypeToken<BaseJsonData<MainColumnsData>>() {}.getType();
				HttpClient.getIntence().getDataFromHttpClient(type, map,
						new DataResponseHandler() {

							@Override
							public void onSuccess(Object obj) {
								try {
									super.onSuccess(obj);
									MainColumnsData columnsObj = (MainColumnsData) obj;
									if (columnsObj != null) {
										ArrayList<MainTopicEntity> listData = columnsObj
												.getList();
										if (listData != null
												&& listData.size() > 0) {
											MainTopicDb.getIntence()
													.saveMainTopicEntitys(
															listData);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Finished is recorded after any parsing result so the poll can
								// move on.
								isInitAppDataFinishThread.put(threadName,true);
							}

							public void onFailure(Throwable error) {
								super.onFailure(error);
								isInitAppDataFinishThread.put(threadName, true);
							};
						});
			}
		}).start();
	}

	public void activityResult(int requestCode, int resultCode, Intent data)
	{
		// The result code is not read; only the request code chooses the action.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SETTING_NETWORK:
			// Retries the data preload, and shows the dialog again if there is still no network.
			initAppData();
			break;
		case GUIDE_PAGE_REQUEST:
			// Unblocks toStartMainActivity and returns the pager to its default first page.
			isGuideFinish = true;
			headViewPage.setCurrentItem(0);
			break;
		}
	}
}
