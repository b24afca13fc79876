/*
 * Shows a splash screen with up to three auto-scrolling ad images taken from the local topic
 * database, then opens HomeActivity. When the stored version code in shared preferences is lower
 * than the installed one, it treats the launch as a first use: it starts four background fetches
 * (home news, weather, columns, version config) and the guide screen, and polls every second until
 * all fetches report done and the guide has returned. Otherwise it checks the server config once
 * and leaves after the splash delay. A mandatory upgrade replaces the move to HomeActivity with
 * the update prompt from ClientUpdate.
 */
package com.draleto.gzxhs.ny.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.activity.BaseActivity;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.lib.activity.tour.ImageShotActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoaderCallback;
import com.draleto.gzxhs.lib.db.ConstantDB;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.WeatherDb;
import com.draleto.gzxhs.lib.downland.ClientUpdate;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.ConfigInfoData;
import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.draleto.gzxhs.lib.entity.ConstantEntity;
import com.draleto.gzxhs.lib.entity.MainColumnsData;
import com.draleto.gzxhs.lib.entity.MainJsonData;
import com.draleto.gzxhs.lib.entity.MainNewsEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.WeatherEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.ny.Constant;
import com.draleto.gzxhs.ny.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The main-thread handler, the polling runnables and the fetch callbacks all reach the same flags
 * and the fetch map, so the move to HomeActivity depends on the order in which they fire.
 */
public class AdActivity extends BaseActivity {
    // 请求各种跳转界面
    private final int SETTING_NETWORK = 1000;
    /**
     * Request code for the guide screen; its result sets isGuideFinish, which the first-use gate
     * in toStartMainActivity needs.
     */
    private final int GUIDE_PAGE_REQUEST = 1002;

    /**
     * Message codes for the handler; both lead to startMainActivity, so a failed config check does
     * not keep the user on the splash.
     */
    private final int CHANGE_STATUS = 1001;
    // 引导界面是否结束
    private boolean isGuideFinish = false;
    // 是否已经启动转到下一个acivity
    private boolean isStartNextActivity = false;

    private LayoutInflater inflater;
    private SharedPreferences prefs;
    /**
     * Installed version code; it is written to preferences only when the first-use path leaves, so
     * the next launch takes the plain path.
     */
    private int currentVersion;
    // 头部轮转广告栏
    private ViewPager headViewPage;
    private LinearLayout homeSliderIndicate;
    private RelativeLayout layoutBackground;
    private ProgressBar progressBar;
    // 初始化版本

    private final int INIT_VERSION_COMPLETE = 2001;
    private final int INIT_VERSION_FAILURE = 2002;

    /**
     * Minimum splash time in milliseconds, measured from startTime, which is set when the activity
     * object is built.
     */
    long wattingTime = 2000;
    /**
     * Created during field setup, so it binds to the thread that builds the activity and runs
     * startMainActivity there even when the HTTP callback fires on another thread.
     */
    private Handler handler = new Handler() {
        @Override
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

    long startTime = new Date().getTime();

    // 开启下一个activity
    private void startMainActivity() {
        // The remaining wait is the splash time minus the time already spent. Example: 500 ms
        // spent gives 2000 - 500 = 1500 ms. When the splash has already run past it, for example
        // 1950 ms spent gives 50, the value is raised to a fixed 1000 ms instead of 0.
        long tick = new Date().getTime();
        long leftTime = wattingTime - (tick - startTime);
        if (leftTime < 100) {
            leftTime = 1000;
        }
        ConfigInfoEntity configInfo = MyApplication.getApplication()
                .getConfigInfo();
        // Only a needed and mandatory upgrade stops the move to HomeActivity; in that case nothing
        // here posts runnable, and the flow goes on in the ClientUpdate prompt.
        if (MyApplication.getApplication().isNeedUpgress()
                && configInfo.getIsMustUpgress()) {
            // 弹出最新的版本提示
            ClientUpdate clientUpdate = new ClientUpdate(mContext);
            clientUpdate.beginUpdate(configInfo.getUpgressPath(),
                    configInfo.getServerApkVersion(),
                    configInfo.getUpgressRemark(), false);
        } else {
            new Handler().postDelayed(runnable, leftTime);
        }
    }

    /**
     * Opens HomeActivity and finishes the splash so back navigation does not return here.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(mContext, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Upper bound on ad pages and indicator dots built by initAdViews.
     */
    private final int MAX_AD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不显示活动title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗体全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Sets the shared static names, URLs and database name on MyApplication and HostUrl before
        // initAdViews queries MainTopicDb.
        initPublicVariable();

        setContentView(R.layout.ad_list);
        inflater = getWindow().getLayoutInflater();
        // 头部大轮转
        headViewPage = (ViewPager) findViewById(R.id.vp_image_head);

        homeSliderIndicate = (LinearLayout) findViewById(R.id.homeSliderIndicate);

        // 初始化图片广告栏
        initAdViews();
        // 判断是否是第一次使用
        boolean isFristUse = true;
        // A fresh install reads the default 0, so any version code counts as first use; an update
        // from 5 to 6 also counts. If getPackageInfo throws, the flag keeps its initial true and
        // the first-use path runs.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    "com.draleto.gzxhs.ny", 0);
            currentVersion = packageInfo.versionCode;
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int lastversion = prefs.getInt(Constant.LastAppVerKey, 0);
            if (currentVersion > lastversion)
                isFristUse = true;
            else
                isFristUse = false;

        } catch (Exception e) {
        }
        // The map is created here even though initAppData may leave it empty (no network). A
        // non-null map lets toStartMainActivity go past its null check, and an empty map holds no
        // false value.
        if (isFristUse) {// 第一次使用
            isInitAppDataFinishThread = new HashMap<String, Boolean>();
            initAppData();
            Intent intent = new Intent(mContext, GuidePageActivity.class);
            startActivityForResult(intent, GUIDE_PAGE_REQUEST);
        } else {
            // Normal launch: no guide and no fetch map, so the polling gate stays closed and only
            // the config check leads on.
            initVersion();
        }

    }

    // 进行版本检查
    private void initVersion() {
        // Without a network the config check is skipped and the splash only waits out the
        // remaining delay.
        TANetWorkUtil.netType netType = TANetWorkUtil.getAPNType(this);
        if (netType.equals(TANetWorkUtil.netType.noneNet)) {// 无网络服务
            startMainActivity();
        } else {
            HashMap<String, Object> params = HostUrl.getIntence()
                    .getConfigParams();
            // The TypeToken keeps the generic type BaseJsonData<ConfigInfoData> so HttpClient can
            // parse into it; onSuccess receives the inner ConfigInfoData.
            Type type = new TypeToken<BaseJsonData<ConfigInfoData>>() {
            }.getType();
            HttpClient.getIntence().getDataFromHttpClient(
                    type,
                    params,
                    new DataResponseHandler() {
                        @Override
                        public void onSuccess(Object obj) {
                            try {
                                super.onSuccess(obj);
                                ConfigInfoData data = (ConfigInfoData) obj;
                                ConfigInfoEntity configInfo = MyApplication
                                        .getApplication().getConfigInfo();
                                // Upgrade fields are copied only when the server version string
                                // differs from the stored one, and the next tip time is reset to
                                // now. A null server version throws inside the try and ends as a
                                // failure message.
                                if (data != null) {
                                    if (!data.getServerApkVersion().equals(
                                            configInfo.getServerApkVersion())) {
                                        // 服务器版本和本地版本不一样
                                        configInfo.setServerApkVersion(data
                                                .getServerApkVersion());
                                        configInfo.setUpgressPath(data
                                                .getUpgressPath());
                                        configInfo.setUpgressRemark(data
                                                .getUpgradeRemark());
                                        configInfo.setIsMustUpgress(data
                                                .getIsMustUpgress());
                                        configInfo.setNextTipTime(new Date()
                                                .getTime());

                                    }
                                }
                                MyApplication.getApplication().setConfigInfo(
                                        configInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The return stops the later COMPLETE message, so exactly one
                                // message is sent per success callback.
                                handler.sendEmptyMessage(INIT_VERSION_FAILURE);
                                return;
                            }
                            handler.sendEmptyMessage(INIT_VERSION_COMPLETE);
                        }

                        // Both failure overloads send the same message, so a network error still
                        // leads to startMainActivity.
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            handler.sendEmptyMessage(INIT_VERSION_FAILURE);
                        }

                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error);
                            handler.sendEmptyMessage(INIT_VERSION_FAILURE);
                        }
                    });
        }

    }

    /**
     * Builds one indicator dot; the inflated page_indicator root is cast to ImageView in
     * setIndicateBackGround, so that layout must have an ImageView as its root.
     */
    private View getIndicateView(boolean isfrist) {
        View view = inflater.inflate(R.layout.page_indicator, null);
        setIndicateBackGround(view, isfrist);
        return view;
    }

    /**
     * True selects the current-page drawable, false the drawable for other pages.
     */
    private void setIndicateBackGround(View view, boolean isReq) {
        ImageView iv = (ImageView) view;
        if (isReq)
            iv.setImageResource(R.drawable.home_page_current);
        else
            iv.setImageResource(R.drawable.home_page_others);
    }

    private void initAdViews() {
        // Reads stored news items with the flag true; the list is used as the ad source, and both
        // the dot row and the pager are cleared first so a repeated call does not add to old
        // views.
        ArrayList<MainNewsEntity> listTopic = (ArrayList<MainNewsEntity>) MainTopicDb
                .getIntence().getMainNews(true);
        ArrayList<ImageView> headlistview = new ArrayList<ImageView>();
        homeSliderIndicate.removeAllViews();
        headViewPage.removeAllViews();
        // 添加欢迎页面推荐活动
        if (listTopic.size() <= 0) {
            MainNewsEntity item = new MainNewsEntity();
            item.setCollectionFlage(true);
            item.setBrowseCout(R.drawable.init_bg);
            listTopic.add(item);
        }

        // At most MAX_AD items become pages; each page gets its item as a tag for the adapter and
        // its own dot, and only index 0 starts highlighted.
        for (int i = 0; i < listTopic.size() && i < MAX_AD; i++) {
            MainNewsEntity item = listTopic.get(i);
            boolean isFrist = false;
            if (i == 0) {
                isFrist = true;
            }
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ScaleType.FIT_XY);
            iv.setTag(item);
            homeSliderIndicate.addView(getIndicateView(isFrist));
            headlistview.add(iv);
        }

        // 首页大轮转
        totalAds = headlistview.size();
        HeadViewpagerAdapter pagerAdapter = new HeadViewpagerAdapter(headlistview);
        headViewPage.setAdapter(pagerAdapter);
        headViewPage.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws every dot so only the one whose index matches the selected page shows
                // the current drawable.
                int htSize = homeSliderIndicate.getChildCount();
                for (int index = 0; index < htSize; index++) {
                    View view = homeSliderIndicate.getChildAt(index);
                    if (index == position) {
                        setIndicateBackGround(view, true);
                    } else {
                        setIndicateBackGround(view, false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 自动滚动
        new Handler().postDelayed(changeAdRunnable, 1000);
    }

    // 广告控制

    private int totalAds = 0;
    private int currentAd = 0;
    /**
     * Steps one page per second and stops posting itself once the activity is finishing. With
     * totalAds 3 the index runs 1, 2, 3, 0, 1, and so on, because the reset to 0 happens only
     * after currentAd has reached totalAds.
     */
    private Runnable changeAdRunnable = new Runnable() {
        @Override
        public void run() {
            currentAd = currentAd >= totalAds ? 0 : currentAd + 1;
            headViewPage.setCurrentItem(currentAd);
            if (!isFinishing()) {
                new Handler().postDelayed(changeAdRunnable, 1000);
            }
        }
    };

    /**
     * First-use poll: it tries the gate each second and keeps posting itself until the activity is
     * finishing or isStartNextActivity has been set.
     */
    Runnable runNextActivity = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !isStartNextActivity) {
                toStartMainActivity();
                new Handler().postDelayed(runNextActivity, 1000);
            }
        }
    };

    // 加载图片
    private class HeadViewpagerAdapter extends PagerAdapter {
        /**
         * Holds the prebuilt ImageViews; each page is the view itself, so the adapter keeps no
         * other page objects.
         */
        private ArrayList<ImageView> iamgeViews;

        public HeadViewpagerAdapter(ArrayList<ImageView> items) {
            this.iamgeViews = items;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so identity is enough to match a page
            // to its view.
            return view == object;
        }

        @Override
        public int getCount() {
            return iamgeViews.size();
        }

        /**
         * Adds the page view to the pager and sets its image only now: placeholder items use the
         * stored drawable id, others load their image URL with init_bg shown as the default.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(iamgeViews.get(position));
            ImageView iv = iamgeViews.get(position);
            MainNewsEntity topic = (MainNewsEntity) iv.getTag();
            if (topic.isCollectionFlage()) {
                iv.setImageResource(topic.getBrowseCout());
            } else {
                ImageLoaderCallback.getIntence(mContext).waterDisplayImage(
                        topic.getOrgImageUrl(), iv, R.drawable.init_bg);
            }
            return iv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(iamgeViews.get(position));
        }
    }

    void toStartMainActivity() {
        // A null map means a normal launch, where this gate never opens and the move is driven by
        // initVersion.
        if (isInitAppDataFinishThread == null)
            return;
        boolean isFinishInitData = true;
        Collection<Boolean> values = isInitAppDataFinishThread.values();
        // A fetch thread stores false when it starts and true when its callback ends, so any false
        // value means a fetch is still running.
        if (values.contains(false))
            isFinishInitData = false;

        // Opens only when the fetches are done, the guide has returned and the activity is not
        // finishing. isStartNextActivity then stops the poll, and the stored version is updated so
        // the next launch skips the guide.
        if (isFinishInitData && !isFinishing() && isGuideFinish) {
            isStartNextActivity = true;
            prefs.edit().putInt(Constant.LastAppVerKey, currentVersion)
                    .commit();
            startMainActivity();
        }
    }

    /**
     * Maps each fetch thread's name to whether its request has finished; it stays null on a normal
     * launch.
     */
    Map<String, Boolean> isInitAppDataFinishThread;

    // 初始化应用程序信息
    void initAppData() {
        TANetWorkUtil.netType netType = TANetWorkUtil.getAPNType(this);
        // Without a network the first-use data cannot be fetched, so a dialog offers the network
        // settings or closing the app.
        if (netType.equals(TANetWorkUtil.netType.noneNet)) {// 无网络服务
            // 弹窗设置网络

            // 弹出提示框
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("网络设置提示");
            builder.setMessage("第一次使用本客户端时需要联网获取数据");
            builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    // API levels above 10 open the wireless settings by action; older ones target
                    // the settings component by name. The result returns as SETTING_NETWORK, which
                    // calls initAppData again.
                    if (Build.VERSION.SDK_INT > 10) {
                        intent = new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    startActivityForResult(intent, SETTING_NETWORK);
                }

            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaving the dialog with cancel closes the splash, because first use needs
                    // data from the network.
                    finish();
                }
            });
            builder.show();
        } else {
            // 获取首页、天气、栏目和版本信息
            isInitAppDataFinishThread = new HashMap<String, Boolean>();
            getHomeNews();
            getWeather();
            getColumns();
            getVersion();
            // The first poll waits 5 seconds, which gives the fetch threads time to register their
            // entries before the gate checks for false values.
            new Handler().postDelayed(runNextActivity, 5000);
        }

    }

    // 获取版本配置信息
    private void getVersion() {
        // Same config update as initVersion, but it reports through the fetch map and not the
        // handler, so the first-use gate waits for it.
        new Thread(new Runnable() {
            public void run() {
                final String threadName = Thread.currentThread().getName();
                isInitAppDataFinishThread.put(threadName, false);
                HashMap<String, Object> params = HostUrl.getIntence()
                        .getConfigParams();
                Type type = new TypeToken<BaseJsonData<ConfigInfoData>>() {
                }.getType();
                HttpClient.getIntence().getDataFromHttpClient(type, params,
                        new DataResponseHandler() {
                            public void onSuccess(Object obj) {
                                try {
                                    super.onSuccess(obj);
                                    ConfigInfoData data = (ConfigInfoData) obj;
                                    ConfigInfoEntity configInfo = MyApplication
                                            .getApplication().getConfigInfo();
                                    if (data != null) {
                                        // Equal versions leave the stored config as it is; a
                                        // different server version copies the upgrade fields and
                                        // resets the next tip time. Either way the config is
                                        // written back.
                                        if (data.getServerApkVersion()
                                                .equals(configInfo
                                                        .getServerApkVersion())) {
                                        } else {
                                            configInfo.setServerApkVersion(data
                                                    .getServerApkVersion());
                                            configInfo.setUpgressPath(data
                                                    .getUpgressPath());
                                            configInfo.setUpgressRemark(data
                                                    .getUpgradeRemark());
                                            configInfo.setIsMustUpgress(data
                                                    .getIsMustUpgress());
                                            configInfo.setNextTipTime(new Date()
                                                    .getTime());
                                        }
                                    }
                                    MyApplication.getApplication()
                                            .setConfigInfo(configInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Marked done after success or a caught error, so a bad response
                                // does not hold up the gate.
                                isInitAppDataFinishThread.put(threadName, true);
                            }

                            public void onFailure(Throwable error) {
                                super.onFailure(error);
                                // Failures also mark the entry done; the gate only waits for
                                // completion, not success.
                                isInitAppDataFinishThread.put(threadName, true);
                            }

                            public void onFailure(Throwable error,
                                    String content) {
                                super.onFailure(error);
                                isInitAppDataFinishThread.put(threadName, true);
                            };
                        });

            }
        }).start();

    }

    // 获取首页数据，包括热榜跟专题
    public void getHomeNews() {
        // Fetches the home data and stores its hot list and its red list in MainTopicDb.
        new Thread(new Runnable() {
            public void run() {
                final String threadName = Thread.currentThread().getName();
                isInitAppDataFinishThread.put(threadName, false);
                HashMap<String, Object> params = HostUrl.getIntence()
                        .getHomeParams();
                Type type = new TypeToken<BaseJsonData<MainJsonData>>() {
                }.getType();
                HttpClient.getIntence().getDataFromHttpClient(type, params,
                        new DataResponseHandler() {
                            public void onSuccess(Object obj) {
                                try {
                                    super.onSuccess(obj);
                                    MainJsonData columnsObj = (MainJsonData) obj;
                                    if (columnsObj != null) {
                                        // 初始热榜和头部轮转广告
                                        ArrayList<MainNewsEntity> hotlist = columnsObj
                                                .getHotList();
                                        {
                                            // Null or empty lists are not saved, so stored entries
                                            // are not replaced by an empty response.
                                            if (hotlist != null
                                                    && hotlist.size() > 0) {
                                                MainTopicDb.getIntence()
                                                        .saveMainNewsEntitys(
                                                                hotlist);
                                            }
                                        }

                                        {
                                            ArrayList<MainNewsEntity> redlist = columnsObj
                                                    .getRedList();
                                            if (redlist != null
                                                    && redlist.size() > 0) {
                                                // 初始化动态新闻 和备份主题跟动态新闻
                                                MainTopicDb.getIntence()
                                                        .saveMainWelComeEntitys(
                                                                redlist);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The done flag is set whatever happened to the parse or the save,
                                // so the gate can open.
                                isInitAppDataFinishThread.put(threadName, true);
                            }

                            public void onFailure(Throwable error) {
                                super.onFailure(error);
                                isInitAppDataFinishThread.put(threadName, true);
                            }
                        });

            }
        }).start();
    }

    // 获取当地天气
    public void getWeather() {
        // Fetches the weather and passes the parsed WeatherEntity to WeatherDb, then marks the
        // thread done.
        new Thread(new Runnable() {
            public void run() {
                final String threadName = Thread.currentThread().getName();
                isInitAppDataFinishThread.put(threadName, false);
                HashMap<String, Object> params = HostUrl.getIntence()
                        .getWeatherParams();
                Type type = new TypeToken<BaseJsonData<WeatherEntity>>() {
                }.getType();
                HttpClient.getIntence().getDataFromHttpClient(type, params,
                        new DataResponseHandler() {
                            public void onSuccess(Object obj) {
                                try {
                                    super.onSuccess(obj);
                                    WeatherEntity weatherObj = (WeatherEntity) obj;
                                    // Any exception from the cast or the save is caught and
                                    // printed, and the entry is still marked done below.
                                    WeatherDb.getIntence().saveWeatherDb(
                                            weatherObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isInitAppDataFinishThread.put(threadName, true);
                            }

                            public void onFailure(Throwable error) {
                                super.onFailure(error);
                                isInitAppDataFinishThread.put(threadName, true);
                            }
                        });

            }
        }).start();
    }

    // 获取栏目数据
    public void getColumns() {
        // Fetches the column list and saves it in MainTopicDb when it is present and not empty,
        // then marks the thread done.
        new Thread(new Runnable() {
            public void run() {
                final String threadName = Thread.currentThread().getName();
                isInitAppDataFinishThread.put(threadName, false);
                HashMap<String, Object> params = HostUrl.getIntence()
                        .getColumnParams();
                Type type = new TypeToken<BaseJsonData<MainColumnsData>>() {
                }.getType();
                HttpClient.getIntence().getDataFromHttpClient(type, params,
                        new DataResponseHandler() {
                            public void onSuccess(Object obj) {
                                try {
                                    super.onSuccess(obj);
                                    MainColumnsData columnsObj = (MainColumnsData) obj;
                                    if (columnsObj != null) {
                                        ArrayList<MainTopicEntity> listData = columnsObj
                                                .getList();
                                        if (listData != null
                                                && listData.size() > 0) {
                                            // 初始化主要栏目并备份主要栏目
                                            MainTopicDb.getIntence()
                                                    .saveMainTopicEntitys(
                                                            listData);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isInitAppDataFinishThread.put(threadName, true);
                            }

                            public void onFailure(Throwable error) {
                                super.onFailure(error);
                                isInitAppDataFinishThread.put(threadName, true);
                            }
                        });

            }
        }).start();
    }

    // 处理网络设置和引导页的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from network settings retries initAppData, which shows the dialog again if
        // there is still no network. Returning from the guide opens the guide part of the gate,
        // whatever its result code was.
        switch (requestCode) {
        case SETTING_NETWORK:
            initAppData();
            break;
        case GUIDE_PAGE_REQUEST:// 引导页完成后调用
            isGuideFinish = true;
            break;
        default:

            break;
        }
    }

    /**
     * Sets the static app names, database name, version and base URLs that other code reads,
     * before any database or HTTP call here.
     */
    private void initPublicVariable() {

        // 初始化公共变量
        MyApplication.imgShotClazz = ImageShotActivity.class;
        MyApplication.webviewClazz = WebListDetailActivity.class;
        MyApplication.clientName = "xhcityny";
        MyApplication.DBName = "gzxhs_ny1.db";
        MyApplication.DBVersion = 1;
        HostUrl.baseUrl = Constant.baseUrl;
        HostUrl.publicBaseUrl = Constant.publicBaseUrl;

        // 初始化数据库信息
        new Thread(new Runnable() {
            public void run() {
                ConstantEntity constantEntity;
                try {
                    constantEntity = new ConstantEntity("xhcityny",
                            "gzxhs_ny1.db", 1, Constant.baseUrl,
                            Constant.publicBaseUrl);
                    ConstantDB.getIntence().saveConstantDatas(constantEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // 初始化用户数据
        MyApplication.getApplication().initUserData();
    }

}
