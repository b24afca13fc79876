/*
 * Holds process-wide state for the app: the screen size, the cached user, the personal settings
 * and config objects kept through the properties config, a lazily built database pool, and a
 * binding to the mission service. onCreate stores the static instance, reads the display size,
 * fills the analytics payload through initUserData, loads the person settings and binds
 * MissionService. The binder arrives later in serConn, so missionService is null until then and
 * its callers check for that. getClientName loads the client name and the database name and
 * version from ConstantDB, and getSQLiteDatabasePool needs those values before it first builds the
 * pool. setUserInfo, setPersonSet and setConfigInfo each update the cached field and write the
 * object back through the properties config.
 */
package com.draleto.gzxhs.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.draleto.framcor.TAApplication;
import com.draleto.framcor.util.db.TASQLiteDatabase;
import com.draleto.framcor.util.db.TASQLiteDatabasePool;
import com.draleto.framcor.util.extend.app.VersionUtil;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.appupgrade.AppInfo;
import com.draleto.gzxhs.lib.db.ConstantDB;
import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.draleto.gzxhs.lib.entity.ConstantEntity;
import com.draleto.gzxhs.lib.entity.MissionEntity;
import com.draleto.gzxhs.lib.entity.PersonSet;
import com.draleto.gzxhs.lib.entity.SendUserData;
import com.draleto.gzxhs.lib.entity.UserBaseEntity;
import com.draleto.gzxhs.lib.entity.UserInfo;
import com.draleto.gzxhs.lib.missionmanager.IMissionService;
import com.draleto.gzxhs.lib.missionmanager.MissionService;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;
import com.draleto.gzxhs.lib.uitl.Logger;
import com.draleto.gzxhs.lib.uitl.Util_Device;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Process-wide state holder; getApplication returns the instance stored in onCreate, so it is
 * null before onCreate runs.
 */
public class MyApplication extends TAApplication {

	public SendUserData sendUserData;
	private UserInfo userInfo;
	public PersonSet personSet;
	public UserBaseEntity loginUser;
	/**
	 * This is static and is not assigned in this class; initUserData copies the coordinates only
	 * when something else has set it.
	 */
	public static Location location;
	public static Class<?> imgShotClazz;
	public static Class<?> webviewClazz;
	private AppInfo appInfo;
	private ConfigInfoEntity configInfo;
	public IMissionService missionService;
	public Boolean isShowedUpgradeDiag = false;
	public Boolean loginState = false;
	public Boolean remeber = false;
	private BrightnessUtil util = new BrightnessUtil();
	public boolean b = false;
	
	private TASQLiteDatabasePool mSQLiteDatabasePool;
	/**
	 * Filled by getClientName from the constant record; it stays null, and DBVersion stays 0,
	 * until that lookup finds a record.
	 */
	public static String DBName;
	public static int DBVersion;
	public static  String mDownloadPath="/floworld/download";
	
	public static  String clientName;
	
	public static final Logger logger = Logger.getLogger("debug");
	
	@Override
	public TASQLiteDatabasePool getSQLiteDatabasePool() {
		// The pool is built once, with whatever DBName and DBVersion hold at that moment. onCreate
		// runs initUserData, which calls getClientName, so these values are normally loaded before
		// any caller gets here.
		if (mSQLiteDatabasePool == null) {
            TASQLiteDatabase.TADBParams dbParams = new TASQLiteDatabase.TADBParams(DBName,DBVersion);
            mSQLiteDatabasePool = TASQLiteDatabasePool.getInstance(this, dbParams, false);
            mSQLiteDatabasePool.createPool();
        }
		return mSQLiteDatabasePool;
	}
	private static MyApplication Application;
	public TANetWorkUtil.netType netStaute;
	public static MyApplication getApplication() {
		return Application;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	    // 获取系统异常的单例处理类
		CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
		SDKInitializer.initialize(this);
		// Assigned only after the crash handler and the map SDK are initialised, so anything that
		// calls getApplication during those steps gets null.
		Application = this;
        // Must exist before initUserData, which reads the version, IMEI and IMSI from it.
        appInfo = new AppInfo(this);

		// The real screen size replaces the 480x800 field defaults before initUserData formats it.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mode_h = dm.heightPixels;
		mode_w = dm.widthPixels;
		
		initUserData();
		// Loads the person settings now and, on that first load, stores the current system
		// brightness in them.
		getPersonSet();
		
		Intent intent = new Intent(this, MissionService.class);
		// Binding is asynchronous, and missionService is only set later in onServiceConnected.
		bindService(intent, serConn, BIND_AUTO_CREATE);
		
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
		
	}
	/**
	 * Returns the current SCREEN_BRIGHTNESS setting, or 0 when reading it throws.
	 */
	public int getScreenMode() {
		int nMode = 0;
		try {
			nMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception localException) {

		}
		return nMode;
	}
	
	@Override
	protected void onConnect(TANetWorkUtil.netType type) {
		super.onConnect(type);
		netStaute = type;
		// When a network comes back, the bound service reloads its data; this is skipped until
		// binding completes.
		if(missionService != null) missionService.refreshData();
	}
	@Override
	public void onDisConnect() {
		super.onDisConnect();
		netStaute = TANetWorkUtil.netType.noneNet;
	}
	public void saveScreenBrightness(int brightness) {
		try {
			// Writing a system setting can throw, and the failure is only printed.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public File getCacheDir() {
		File cacheDir = null;
		// When external storage is mounted, the cache is XHSCache/web on that storage; otherwise
		// the platform cache dir is used. Either one is created if it is missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"XHSCache" + File.separator + "web");
		} else {
			cacheDir = super.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}
	
	/**
	 * The payload object is created once and then refilled on every call. The user id and
	 * coordinates keep their earlier values when loginUser or location is null.
	 */
	public void initUserData () {
		Context cx = getApplicationContext();
		if (userInfo == null) {
			userInfo = getUserInfo();
		}
		
		Util_Device.getLocation(cx);
		if (sendUserData == null) {
			sendUserData = new SendUserData();
		}
		if (loginUser != null) {
			sendUserData.setUserId(loginUser.getUserId());
		}

		// On its first call this also loads DBName and DBVersion.
		sendUserData.setAppName(getClientName());
		sendUserData.setAppVersion("V" + appInfo.getAppVersion());
		sendUserData.setDeviceBrand(Util_Device.getDeviceBrand());
		sendUserData.setDeviceModel(Util_Device.getDeviceModel());
		sendUserData.setDeviceOSVersion(Util_Device.getMobileOSVersion());
		// Height comes first: a screen 1920 high and 1080 wide gives "1920*1080".
		sendUserData.setDeviceResolution(new StringBuilder().append(mode_h).append("*").append(mode_w).toString());
		sendUserData.setIMEI(appInfo.getIMEI());
		sendUserData.setIMSI(appInfo.getIMSI());
		if (location != null) {
			sendUserData.setLatitude(String.valueOf(location.getLatitude()));
			sendUserData.setLongitude(String.valueOf(location.getLongitude()));
		}
		sendUserData.setPhoneNum(Util_Device.getPhoneNum(cx));
		sendUserData.setMobileOS("02");
		sendUserData.setNetWorkType(Util_Device.getNetworktype(cx));
		// The user key in the payload is the stored password from userInfo.
		sendUserData.setUserKey(userInfo.getUserPwd());
	}
	
	// 后台显示名称，同时读取数据库名称和版本
	public String getClientName() {
		// The result is cached in a static field. If there is no constant record, clientName stays
		// null and the lookup runs again on the next call.
		if(clientName == null) {
			ConstantEntity entity = ConstantDB.getIntence().getConstantData();
			if(entity != null) {
				clientName = entity.getClientName();
				DBName = entity.getDBName();
				DBVersion = entity.getDBVersion();
			}
		}
		return clientName;
	}
	
	public PersonSet getPersonSet () {
		if (personSet == null) {
			// The night value stored here is the system brightness at first load, or 0 if it could
			// not be read.
			personSet = getPropertiesConfig().getConfig(PersonSet.class);
			personSet.setNight(getScreenMode());
		}
		return personSet;
	}
	
	public void setPersonSet (PersonSet personSet) {
		this.personSet = personSet;
		getPropertiesConfig().setConfig(personSet);
	}
	public UserInfo getUserInfo() {
		if(userInfo == null) {
			userInfo = getPropertiesConfig().getConfig(UserInfo.class);
		}
		return userInfo;
	}
	
	public void setUserInfo (UserInfo userInfo) {
		this.userInfo = userInfo;
		getPropertiesConfig().setConfig(userInfo);
	}
	/**
	 * Runs initUserData first, so each read refreshes the device, network and location fields.
	 */
	public SendUserData getSendUserData() {
		initUserData();
		return sendUserData;
	}
	/**
	 * These are fallback sizes until onCreate overwrites both from the display metrics.
	 */
	private int mode_w = 480;
	private int mode_h = 800;
	public int brightness;
	
	public int getMode_w() {
		return mode_w;
	}
	public void setMode_w(int mode_w) {
		this.mode_w = mode_w;
	}
	public int getMode_h() {
		return mode_h;
	}
	public void setMode_h(int mode_h) {
		this.mode_h = mode_h;
	}
	
	public ConfigInfoEntity getConfigInfo() {
		if(configInfo == null) {
			configInfo = getPropertiesConfig().getConfig(ConfigInfoEntity.class);
			//首次使用时初始化配置属性
			if(!configInfo.getIsNotFistUse()){
				configInfo.setAutoBandAcount(true);  //自动绑定账号
				configInfo.setReceiveNotification(true);  //默认接收通知
				configInfo.setIsNotFistUse(true);
				// The server version starts out equal to the installed version, so isNeedUpgress
				// returns false until a different version is stored.
				configInfo.setServerApkVersion(VersionUtil.getVersion(this));
				configInfo.setUpgressPath("fieldmgcon.apk");
				configInfo.setUpgressRemark("");
				configInfo.setDataVersion("0.0");
				// This is whatever getClientName loaded, or 0 if nothing was loaded.
				configInfo.setDbVersion(DBVersion);
				// Persisting the object also stores IsNotFistUse, so these defaults are written
				// only once.
				setConfigInfo(configInfo);
			}
		}
		return configInfo;
	}
	public void setConfigInfo(ConfigInfoEntity configInfo) {
		this.configInfo =  configInfo;
		getPropertiesConfig().setConfig(configInfo);
	}
	
	public String getUpgressApkUrl(){
		ConfigInfoEntity config = getConfigInfo();
		return config.getUpgressPath();
	}
	
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	/**
	 * 是否需要升级
	 * @return true，需要升级，false不需要升级
	 */
	public Boolean isNeedUpgress(){
		// Versions are compared as exact strings. For example, installed 2.1 with stored 2.1 gives
		// false. Installed 2.0 with stored 2.1 and a next-tip time already passed gives true. The
		// same case with a future tip time gives false.
		boolean serverBool = appInfo.getAppVersion().equals(getConfigInfo().getServerApkVersion())  ;
		// Date(long) treats the next-tip time as epoch milliseconds, so 0 always counts as passed.
		boolean showUpDialog = new Date(getConfigInfo().getNextTipTime()).after(new Date());
		//服务器版本跟本地版本相同，或下次提示升级时间晚于当前时间，则不进行升级
		return  serverBool || showUpDialog ? false :true;
	}
	
	/**
	 * 添加任务
	 */
	public void addMission(List<MissionEntity> missions) {
		// Missions passed in before the service binds, or after it disconnects, are ignored.
		if(missionService != null) missionService.addMission(missions);
	}
	
	private ServiceConnection serConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			missionService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("OfflineManageActivity", "onServiceConnected()...");
			// The binder is cast directly, so MissionService must return an IMissionService
			// implementation from onBind.
			missionService = (IMissionService) service;
			missionService.refreshData();
		}
	};
}
