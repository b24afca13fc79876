/*
 * Runs the personal-center screen. It shows login state, cache size, app version and a Wi-Fi-only
 * upload switch, and wires each row to an action: login, logout, password change, about page, file
 * management, font size, driver search, cache clearing, update check and exit. Work off the main
 * thread reads or deletes the cache, and the update callbacks report back only by posting a
 * Message to myHandler, which dismisses the waiting dialog and updates the views. Login state is
 * read from MyApplication's loginUser and remeber flag, both here and again in onActivityResult.
 * DownTask downloads a URL to a file behind a horizontal progress dialog.
 */
package com.draleto.gzxhs.lib.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.LoginActivity;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.appupgrade.AppInfo;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.UserDB;
import com.draleto.gzxhs.lib.downland.ClientUpdate;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.ConfigInfoData;
import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_File;
import com.draleto.gzxhs.view.FindDriveDialog;
import com.draleto.gzxhs.view.UserSetDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

@SuppressLint({ "ResourceAsColor" })
public class PersonalCenterFragment extends BaseFragment {
	// Key passed to MainTopicDb.getMainTopicByOtherName when the about row is tapped; only the
	// first matching topic is opened.
	private String About = "A1";
	private TextView tvUsername, tvUserID, tvCache, tvExit, tvCurrentVersion;
	private LinearLayout userInfoLay,lleditUserpwd, llCache, fontSize, laboutus, tvPopwinStyle,
			tvDestopStyle, lFileUpload, tvAdvice, btnUpdate,drive;
	private Button btnLogin, btnUnLogin;
	private ImageView imguser;
	private AlertDialog dlg;
	private ToggleButton setting_toggle_WifiTransOnly;
	BeHaviorInfo beHaviorInfo;
	// successCode, UPDATE_FAILURE, UPDATE_NOT and READ_CACHE_SUCCESS are Message.what values
	// matched in myHandler; LOGIN_CODE and MODIFY_PASSWORD are request codes matched in
	// onActivityResult.
	private final int successCode = 1001;// 删除缓存文件成功
	private final int UPDATE_FAILURE = 1002;
	private final int UPDATE_NOT = 1003;
	private final int UPDATE_SUCCESS = 1004;
	private final int READ_CACHE_SUCCESS = 1005;
	private final int LOGIN_CODE = 1006;
	private final int MODIFY_PASSWORD = 1007;
	private final int SUCCESS_DRIVE = 1008;
	// Activity classes given to the two-argument constructor; they are written to the saved-state
	// bundle and read back in onCreateView, since a fragment recreated by the system goes through
	// the no-argument constructor.
	private Class<?> fileClazz;
	private Class<?> aboutclazz;
	public FindDriveDialog findDriveDialog;
	public UserSetDialog  userSetDialog;
	
	// Needed so the framework can recreate the fragment; fileClazz and aboutclazz are then null
	// until onCreateView restores them.
	public PersonalCenterFragment() {
	}

	public PersonalCenterFragment(Class<?> ftile,
			Class<?> about) {
		fileClazz = ftile;
		aboutclazz = about;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Class implements Serializable, so the class objects themselves can be stored in the
		// Bundle.
		outState.putSerializable("fileClazz", fileClazz);
		outState.putSerializable("aboutclazz", aboutclazz);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page timing for analytics; onPause ends it under the same page name.
		AnalyticsAgent.onPageStart(mContext, "PersonalCenterFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "PersonalCenterFragment");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores only when the fields are still null, so classes passed to the constructor are
		// never replaced by saved values.
		if (savedInstanceState != null && fileClazz == null) {
			fileClazz = (Class<?>) savedInstanceState.getSerializable("fileClazz");
			aboutclazz = (Class<?>) savedInstanceState.getSerializable("aboutclazz");
		}
		View view = inflater.inflate(R.layout.personal_center, container, false);
		tvUsername = (TextView) view.findViewById(R.id.tvUsername);
		userInfoLay =(LinearLayout) view.findViewById(R.id.userInfoLay);
		tvUserID = (TextView) view.findViewById(R.id.userAccount);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		btnUnLogin = (Button) view.findViewById(R.id.btnUnLogin);
		lleditUserpwd = (LinearLayout) view.findViewById(R.id.lleditUserpwd); //修改密码
		llCache = (LinearLayout) view.findViewById(R.id.btnFakeBtnCache);
		tvCache = (TextView) view.findViewById(R.id.noticeSwitchFlag);

		imguser = (ImageView) view.findViewById(R.id.imguser);

		tvPopwinStyle = (LinearLayout) view.findViewById(R.id.pop_win_title);
		tvDestopStyle = (LinearLayout) view.findViewById(R.id.win_stylebtn);

		lFileUpload = (LinearLayout) view.findViewById(R.id.btnFakeBtnFileUpload);

		tvAdvice = (LinearLayout) view.findViewById(R.id.tvSug);
		laboutus = (LinearLayout) view.findViewById(R.id.btnFakeBtnAbout);
		tvExit = (TextView) view.findViewById(R.id.btnFakeBtnExit);
		btnUpdate = (LinearLayout) view.findViewById(R.id.btnUpdate);
		tvCurrentVersion = (TextView) view
				.findViewById(R.id.tvCurrentVersion);
		
		fontSize  =(LinearLayout) view.findViewById(R.id.fontSize);
		drive =(LinearLayout) view.findViewById(R.id.drive);
		
		// 读取缓存数据大小
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Measuring the cache directory walks the file system, so it runs on a separate
				// thread and hands the size string to myHandler as READ_CACHE_SUCCESS, which
				// writes it into tvCache on the handler's thread.
				try {
					String shortCachePath = Util_File.getAllCacheDir(mContext).getPath();
					String shortCacheSize = Util_File
							.getAutoFileOrFilesSize(shortCachePath);

					Message msg = new Message();
					msg.what = READ_CACHE_SUCCESS;
					msg.obj = shortCacheSize;

					myHandler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();

		PackageManager packageManager = mContext.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo;

		try {
			// Flag 0 asks for basic package info; versionName is shown as is, and on
			// NameNotFoundException the version label keeps its layout text.
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			String version = packInfo.versionName;
			tvCurrentVersion.setText(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		//只有WIFI同步的控制
		ConfigInfoEntity config = MyApplication.getApplication().getConfigInfo();
		setting_toggle_WifiTransOnly = (ToggleButton) view.findViewById(R.id.setting_toggle_WifiTransOnly);
		// The saved value is set before the listener is attached, so this initial setChecked does
		// not write the config back.
		setting_toggle_WifiTransOnly.setChecked(config.getOnlyWifiUpload());
		setting_toggle_WifiTransOnly.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Re-reads the config on each change and stores it through setConfigInfo, so the
				// change is not applied to the copy read when the view was created.
				ConfigInfoEntity config = MyApplication.getApplication().getConfigInfo();
				config.setOnlyWifiUpload(isChecked);
				MyApplication.getApplication().setConfigInfo(config);
			}
		});
		
		// The user is shown as logged in when getRenmeberState() is true, or when it is false but
		// the application-wide remeber flag is true. A null state is first set to false and the
		// user info is hidden. The avatar opens login only when no user is loaded.
		if(MyApplication.getApplication().loginUser !=null){
			if(MyApplication.getApplication().loginUser.getRenmeberState()==null){
				MyApplication.getApplication().loginUser.setRenmeberState(false);
				userInfoLay.setVisibility(View.GONE);
				lleditUserpwd.setVisibility(View.GONE);
			}else{
				if(MyApplication.getApplication().loginUser.getRenmeberState()){
					tvUsername.setText(MyApplication.getApplication().loginUser.getUserName());
					userInfoLay.setVisibility(View.VISIBLE);
					btnLogin.setVisibility(View.GONE);
					lleditUserpwd.setVisibility(View.VISIBLE);
				}else{
					if(MyApplication.getApplication().remeber){
						tvUsername.setText(MyApplication.getApplication().loginUser.getUserName());
						userInfoLay.setVisibility(View.VISIBLE);
						btnLogin.setVisibility(View.GONE);
						lleditUserpwd.setVisibility(View.VISIBLE);
					}else{
						userInfoLay.setVisibility(View.GONE);
						lleditUserpwd.setVisibility(View.GONE);
					}
				}
			}
			
			
		}else{
			imguser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,LoginActivity.class);
				// Started for a result so that onActivityResult can redraw the login views when
				// the login screen closes.
				startActivityForResult(intent, LOGIN_CODE);
			}
		 });
	  }
		initEvent();

		return view;
	}

	// Must run after onCreateView has found every view, because each listener uses the view fields
	// directly.
	private void initEvent() {
		laboutus.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Opens the first topic stored under the About key in WebDetailActivity, passing
				// its URL, its title and hidden=true; an empty result only shows a toast.
				List<MainTopicEntity> list = MainTopicDb.getIntence().getMainTopicByOtherName(About);

				if (list.size() > 0) {
					MainTopicEntity mainTopic = list.get(0);
					 Intent it = new Intent(mContext,
							 WebDetailActivity.class);
					 it.putExtra("url", mainTopic.getWebUrl());
					 it.putExtra("title", mainTopic.getTitle());
					 it.putExtra("hidden", true);
					 startActivity(it);
				} else {
					showToast("没有此栏目信息");
				}
			}
		});
		//修改密码
		lleditUserpwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   // Uses the web-view activity class held in MyApplication.webviewClazz with the
				   // password-change URL and index 2; a RESULT_OK from it leads to a fresh login
				   // in onActivityResult.
				   Intent intent = new Intent(mContext,MyApplication.getApplication().webviewClazz);   	      
			       intent.putExtra("url", HostUrl.modifyPassword);
			       intent.putExtra("index", 2);
			       intent.putExtra("title", "修改密码");
			       startActivityForResult(intent, MODIFY_PASSWORD);
			}
		});
		
		btnLogin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						LoginActivity.class);
				startActivityForResult(intent, LOGIN_CODE);
			}
		});
		
		btnUnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout logs an analytics event with the current user's ID, so loginUser must be
				// non-null here. It then clears the remember flags, user name and password, and
				// saves that cleared user through UserDB before dropping the reference, because
				// saveUser needs the object.
				beHaviorInfo  = new BeHaviorInfo();
				//设置用户ID
				beHaviorInfo.setOperateObjID(MyApplication.getApplication().loginUser.getUserId());
				//设置操作行为
				beHaviorInfo.setOperateType("016");
				//操作参数服务描述
				beHaviorInfo.setServiceParm("UserName");
				//发送统计数据
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
				MyApplication.getApplication().remeber =false;
				MyApplication.getApplication().loginUser.setRenmeberState(false);
				MyApplication.getApplication().loginUser.setUserName(null);
				MyApplication.getApplication().loginUser.setUserPwd(null);
				UserDB.getIntence().saveUser(MyApplication.getApplication().loginUser);
				MyApplication.getApplication().loginUser =null;
				userInfoLay.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				lleditUserpwd.setVisibility(View.GONE);
			}
		});
		
		btnUpdate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				update();
			}
		});
		
		tvExit.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Logs the exit event, then sets Out before finishing the host activity so that
				// onDestroy ends the process.
				beHaviorInfo  = new BeHaviorInfo();
				//设置用户ID
				beHaviorInfo.setOperateObjID("");
				//设置操作行为
				beHaviorInfo.setOperateType("025");
				//操作参数服务描述
				beHaviorInfo.setServiceParm("退出客户端");
				//发送统计数据
				AnalyticsAgent.setEvent(mContext, beHaviorInfo);
				
				Out = true;
				getActivity().finish();
			}
		});

		lFileUpload.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// fileClazz comes from the constructor or the restored state; the activity is
				// started with a fixed title extra.
				Intent intent = new Intent(mContext,
						fileClazz);
				intent.putExtra("title", "文件管理");
				startActivity(intent);
			}
		});

		llCache.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clearCache();
			}
		});
		//找代驾
		drive.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The dialog opens only for a loaded user whose getRenmeberState() is true or
				// whose remeber flag is true. The empty if-branches fall through to the dialog
				// code, and every other case shows a toast and starts login for a result. The user
				// name is passed to the dialog as the phone number.
				if(MyApplication.getApplication().loginUser==null){
					 showToast("使用【找代驾】功能，需先进行登录");
					  //判断登录用户，跳转登录界面  
					 Intent intent = new Intent(mContext,LoginActivity.class);
					 startActivityForResult(intent, LOGIN_CODE);
				}else{
					if(MyApplication.getApplication().loginUser.getRenmeberState()){
					}else{
						if(MyApplication.getApplication().remeber){
						}else{
							showToast("使用【找代驾】功能，需先进行登录");
							Intent intent = new Intent(mContext,LoginActivity.class);
							startActivityForResult(intent, LOGIN_CODE);
							return ;
						}
					}
				   
					String  phone = MyApplication.getApplication().loginUser.getUserName();
					findDriveDialog  =new FindDriveDialog(mContext,phone);
					findDriveDialog.show();
				}
			}
		});
		// 字体大小设置
		fontSize.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A new dialog is built on each tap, so no settings state is kept between
				// openings.
				userSetDialog =new UserSetDialog(mContext);
				userSetDialog.show();
			}
			
		});
		
	
		
	}

	// Set only by the exit row and read in onDestroy.
	private boolean Out = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Out) {
			// System.exit stops the whole process, not only this activity.
			System.exit(0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The LOGIN_CODE case ignores resultCode and decides from loginUser alone. The remeber
		// check runs after the state check and can override it: with getRenmeberState() false and
		// remeber true, the info is first hidden, then shown again. The avatar listener is cleared
		// whenever the user is shown as logged in.
		switch (requestCode) {
		case LOGIN_CODE:
			if(MyApplication.getApplication().loginUser!=null){
				if(MyApplication.getApplication().loginUser.getRenmeberState()){
					tvUsername.setText(MyApplication.getApplication().loginUser.getUserName());
					userInfoLay.setVisibility(View.VISIBLE);
					btnLogin.setVisibility(View.GONE);
					lleditUserpwd.setVisibility(View.VISIBLE);
					imguser.setOnClickListener(null);
				}else{
					userInfoLay.setVisibility(View.GONE);
					btnLogin.setVisibility(View.VISIBLE);
					lleditUserpwd.setVisibility(View.GONE);
				}
				if(MyApplication.getApplication().remeber){
					tvUsername.setText(MyApplication.getApplication().loginUser.getUserName());
					userInfoLay.setVisibility(View.VISIBLE);
					btnLogin.setVisibility(View.GONE);
					lleditUserpwd.setVisibility(View.VISIBLE);
					imguser.setOnClickListener(null);
				}
			}else{
				userInfoLay.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				lleditUserpwd.setVisibility(View.GONE);
			}
			//登录页面返回时，关闭找代驾对话框
			if(findDriveDialog!=null){
				findDriveDialog.dismiss();
			}
			
			break;
		case MODIFY_PASSWORD:
			// Only a RESULT_OK from the password page opens a new login screen and finishes the
			// host activity, so the user has to sign in again with the new password.
			if(resultCode==Activity.RESULT_OK){
				Intent intent = new Intent(mContext,LoginActivity.class);
	            
	            startActivity(intent);
	            getActivity().finish();
			}
		
		}

	}

	// Handler() binds to the looper of the thread that builds the fragment, so the worker threads
	// and HTTP callbacks in this class reach the views only through these messages.
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Every message dismisses the waiting dialog first, including READ_CACHE_SUCCESS,
			// which is posted without the dialog being shown. super.dispatchMessage then runs the
			// default handling before the switch.
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}

			super.dispatchMessage(msg);
			String shortCacheFile = Util_File.getAllCacheDir(mContext).getPath();
			switch (msg.what) {
			case successCode:
				// msg.obj holds the size left after deletion, worked out by clearCache's thread.
				tvCache.setText((String) msg.obj);
				Util_File.getImageCacheDir(mContext);
				Util_File.getWebCacheDir(mContext);
				showToast("清理成功！");
				break;
			case UPDATE_FAILURE:
				showToast("网络异常，请稍后再试!");
				break;
			case UPDATE_NOT:
				showToast("已经是最新版本！");
				break;
			case READ_CACHE_SUCCESS:
				tvCache.setText((String) msg.obj);
				break;
			}
		}
	};

	// Shows the waiting dialog, then deletes the cache directory on a new thread. A successCode
	// message is posted only when deleteFile returns true.
	private void clearCache() {
		initWaitDialog("正在清理...");
		waitingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String shortCacheFile = Util_File.getAllCacheDir(mContext).getPath();
				if (Util_File.deleteFile(shortCacheFile)) {
					// The size is measured again after deletion, so the label shows whatever is
					// left rather than zero.
					String shortCacheSize = Util_File
							.getAutoFileOrFilesSize(shortCacheFile);

					msg.what = successCode;
					msg.obj = shortCacheSize;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void update() {
		// With no network, only a toast is shown and no request or dialog starts.
		if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
		} else {
			initWaitDialog("正在获取版本信息...");
			waitingDialog.show();

			HashMap<String, Object> map = HostUrl.getIntence().getConfigParams();
			// The TypeToken keeps the generic type BaseJsonData<ConfigInfoData> for
			// deserialization; onSuccess then casts responseBody straight to ConfigInfoData.
			Type type = new TypeToken<BaseJsonData<ConfigInfoData>>() {}.getType();

			HttpClient.getIntence().getDataFromHttpClient(type, map,new DataResponseHandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object responseBody) {
					Message msg = new Message();
					try {
						super.onSuccess(responseBody);
						ConfigInfoData configInfo = (ConfigInfoData) responseBody;
						AppInfo app = MyApplication.getApplication().getAppInfo();
						// Versions are compared only for string equality. Server "2.1" against
						// local "2.0" starts ClientUpdate, and so would server "1.9" against local
						// "2.0"; equal strings give UPDATE_NOT.
						if (configInfo == null) {
							msg.what = UPDATE_FAILURE;
						} else if (!configInfo.getServerApkVersion().equals(app.getAppVersion())) {
							msg.what = UPDATE_SUCCESS;
							new ClientUpdate(mContext).beginUpdate(
									configInfo.getUpgressPath(),
									configInfo.getServerApkVersion(),
									configInfo.getUpgradeRemark());
						} else
							msg.what = UPDATE_NOT;
					} catch (Exception ex) {
						ex.printStackTrace();
						msg.what = UPDATE_FAILURE;
					} finally {
						// The finally block posts a message on every path, including exceptions,
						// so the waiting dialog is always dismissed; UPDATE_SUCCESS matches no
						// handler case and only closes the dialog.
						myHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// A transport failure also posts UPDATE_FAILURE so the dialog closes and the
					// network toast is shown.
					super.onFailure(error);
					Message msg = new Message();
					msg.what = UPDATE_FAILURE;
					myHandler.sendMessage(msg);
				}
			});
		}
	}

	// params[0] is the source URL and params[1] the destination file path. Progress is published
	// as a percentage matching the dialog's max of 100, and the result is always null.
	class DownTask extends AsyncTask<String, Integer, String> {

		private ProgressDialog dialog;
		private Context context;
		private String message;
		private int total = 0;
		private int current = 0;

		public DownTask(Context context, String msg) {
			this.message = msg;
			this.context = context;
		}

		// 后台处理的任务
		@Override
		protected String doInBackground(String... params) {
			InputStream inputstream = null;
			OutputStream outputStream = null;
			try {
				URL url = new URL(params[0]);
				URLConnection urlconnection = url.openConnection();

				// The total comes from the Content-Length header. The percentage is
				// current*100/total: after 1024 bytes of a 4096-byte body, pro is 25.
				total = urlconnection.getContentLength();
				inputstream = urlconnection.getInputStream();
				outputStream = new FileOutputStream(params[1]);

				byte[] readbuff = new byte[1024];
				int len = 0;
				// The loop stops when read returns -1 at the end of the stream; each chunk is
				// written before progress is published.
				while ((len = inputstream.read(readbuff)) > 0) {
					current += len;
					outputStream.write(readbuff, 0, len);
					int pro = current * 100 / total;
					publishProgress(pro);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The output is closed before the input. An IOException during the transfer is
				// only printed, so the bytes already written stay in the destination file.
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputstream != null) {
						inputstream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// dialog is created in onPreExecute, which runs before doInBackground, so it is set by
			// the time this runs.
			dialog.dismiss();
		}

		// 任务开始之前
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setTitle("更新进度");
			dialog.setMessage(message);
			dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
			dialog.setMax(100);
			// 设置样式为水平进度条
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// 显示确定的进度
			dialog.setIndeterminate(false);
			dialog.show();
		}

		// 进度更新
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage from doInBackground, on the 0–100 scale set by setMax.
			dialog.setProgress(values[0]);
		}
	}
}
