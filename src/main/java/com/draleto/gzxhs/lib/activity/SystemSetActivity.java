/*
 * Settings screen that keeps the Wi‑Fi-only upload choice, shows the installed version name,
 * checks the server for a newer build, opens the about page and can quit the app. The update check
 * goes through HttpClient, and each callback hands a Message to myHandler, which shows a toast for
 * the failure and already-current cases. Toggle changes on qcCorrectToggle are written into the
 * shared ConfigInfoEntity at once. The guide flag is only held in a field and is saved to
 * PersonSetDB in onDestroy, where the exit flag also ends the process.
 */
package com.draleto.gzxhs.lib.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.appupgrade.AppInfo;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.PersonSetDB;
import com.draleto.gzxhs.lib.downland.ClientUpdate;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.ConfigInfoData;
import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

/**
 * 系统设置页面
 */
public class SystemSetActivity extends TopBaseActivity {
	private ToggleButton qcCorrectToggle, ToggleButton01;
	private LinearLayout updateLin, abountUs, sytemOutLin;
	private TextView version;
	/**
	 * Other-name key used to look up the about column in MainTopicDb; only the first match is
	 * opened.
	 */
	private String About = "A1";
	/**
	 * Message codes sent to myHandler; only failure and not-needed produce a toast, and a success
	 * message falls through the switch because ClientUpdate takes over.
	 */
	private final int UPDATE_FAILURE = 1002;
	private final int UPDATE_NOT = 1003;
	private final int UPDATE_SUCCESS = 1004;
	/**
	 * Set only by the exit row and read in onDestroy to decide whether to end the process after
	 * the normal finish.
	 */
	private boolean Out = false;
	/**
	 * Kept as a string because it is stored as-is into PersonSet; it is "true" unless
	 * ToggleButton01 is checked.
	 */
	private String guideFlag = "true";
	BeHaviorInfo beHaviorInfo;// 行为

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_system_setting);
		version = (TextView) findViewById(R.id.version);
		qcCorrectToggle = (ToggleButton) findViewById(R.id.qcCorrectToggle);
		ToggleButton01 = (ToggleButton) findViewById(R.id.ToggleButton01);
		updateLin = (LinearLayout) findViewById(R.id.updateLin);
		abountUs = (LinearLayout) findViewById(R.id.abountUs);
		sytemOutLin = (LinearLayout) findViewById(R.id.sytemOutLin);
		// Listeners are attached before initEvent restores the stored state, so when setChecked
		// changes the toggle, the listener fires and writes the same value back into the config.
		initView();
		initTopButtonBack("系统设置");
		initEvent();

	}

	private void initEvent() {
		ConfigInfoEntity config = MyApplication.getApplication()
				.getConfigInfo();
		// Only the upload toggle is restored from saved settings; ToggleButton01 is not set here,
		// so guideFlag starts at "true".
		qcCorrectToggle.setChecked(config.getOnlyWifiUpload());
		// 获取当前系统的版本号
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			// If the package lookup fails, the label keeps the text the layout gave it.
			String version1 = packInfo.versionName;
			version.setText(version1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化
	 */
	private void initView() {
		qcCorrectToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						ConfigInfoEntity config = MyApplication
								.getApplication().getConfigInfo();
						// The choice is written back through setConfigInfo right away, so no save
						// step is needed when leaving the screen.
						config.setOnlyWifiUpload(isChecked);
						MyApplication.getApplication().setConfigInfo(config);
					}
				});
		ToggleButton01
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// Inverted mapping: checked stores "false" and unchecked stores "true";
						// nothing is persisted until onDestroy.
						if (isChecked) {
							guideFlag = "false";
						} else {
							guideFlag = "true";
						}
					}
				});
		// 更新版本
		updateLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				update();
			}
		});
		// 关于我们
		abountUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<MainTopicEntity> list = MainTopicDb.getIntence()
						.getMainTopicByOtherName(About);
				// An empty result means no column has the about key, and the user gets a toast
				// instead of a page.
				if (list.size() > 0) {
					MainTopicEntity topic = list.get(0);
					Intent it = new Intent(SystemSetActivity.this,
							WebDetailActivity.class);
					// WebDetailActivity.addFragments reads this "url" extra to build its fragment.
					it.putExtra("url", topic.getWebUrl());
					it.putExtra("title", topic.getTitle());
					it.putExtra("hidden", true);
					startActivity(it);
				} else {
					showToast("没有此栏目信息");
				}
			}
		});
		// 退出
		sytemOutLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logs the exit as an analytics event before finishing; the operate type code is
				// passed through unchanged.
				beHaviorInfo = new BeHaviorInfo();
				beHaviorInfo.setOperateObjID("");
				beHaviorInfo.setOperateType("025");
				beHaviorInfo.setServiceParm("退出客户端");
				AnalyticsAgent
						.setEvent(getApplicationContext(), beHaviorInfo);
				// finish alone would only close this screen; the flag makes onDestroy call
				// System.exit after the settings are saved.
				Out = true;
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both guide fields get the same flag, and the save runs on every destroy, so leaving with
		// the toggle off writes "true" even if it was never touched.
		if (MyApplication.getApplication().getPersonSet() != null) {
			MyApplication.getApplication().getPersonSet().setHomeGuide(guideFlag);
			MyApplication.getApplication().getPersonSet().setNewsDetail(guideFlag);
			PersonSetDB.getIntence().savePersonSet(
					MyApplication.getApplication().getPersonSet());
		}
		if(guideFlag.equals("false")){
			Toast.makeText(getApplicationContext(), "下次进入客户端，将重新出现新手教程！", Toast.LENGTH_SHORT).show();
		}
		// Runs after the PersonSet save above, so the guide choice is stored before the process
		// ends.
		if (Out) {
			System.exit(0); // 退出系统
		}
	}

	private void update() {
		// With no network the request is skipped and only a toast is shown.
		if (TANetWorkUtil.getAPNType(SystemSetActivity.this).equals(
				TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
		} else {
			// 提示正在获取版本信息
			Toast.makeText(getApplicationContext(), "正在获取版本信息...",
					Toast.LENGTH_SHORT).show();
			// 根据接口去服务器获取最新的信息
			HashMap<String, Object> map = HostUrl.getIntence().getConfigParams();
			// TypeToken keeps the generic type for the client's parser; onSuccess receives the
			// result as ConfigInfoData, as the cast below expects.
			Type type = new TypeToken<BaseJsonData<ConfigInfoData>>() {
			}.getType();
			HttpClient.getIntence().getDataFromHttpClient(type, map,
					new DataResponseHandler() {

						@Override
						public void onSuccess(Object obj) {
							Message msg = new Message();
							try {
								super.onSuccess(obj);
								ConfigInfoData config = (ConfigInfoData) obj;
								AppInfo appInfo = MyApplication
										.getApplication().getAppInfo();
								// Returning here still runs the finally block, so a null result
								// sends UPDATE_FAILURE to the handler.
								if (config == null) {
									msg.what = UPDATE_FAILURE;
									return;
								}

								// Any string difference starts the update, not only a higher
								// server version; for example, server "1.2" against app "1.3"
								// still calls ClientUpdate.
								if (!config.getServerApkVersion().equals(
										appInfo.getAppVersion())) {
									msg.what = UPDATE_SUCCESS;
									ClientUpdate clientUpdate = new ClientUpdate(
											SystemSetActivity.this);
									clientUpdate.beginUpdate(
											config.getUpgressPath(),
											config.getServerApkVersion(),
											config.getUpgradeRemark());
								} else {
									msg.what = UPDATE_NOT;
								}
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = UPDATE_FAILURE;
							} finally {
								// On every path, exactly one message leaves onSuccess through this
								// finally block.
								myHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Message msg = new Message();
							msg.what = UPDATE_FAILURE;
							myHandler.sendMessage(msg);
						}

					});

		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages from the
	 * network callbacks are handled on that thread's looper, where toasts can be shown.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// UPDATE_SUCCESS has no case; the follow-up is left to ClientUpdate.
			switch (msg.what) {
			case UPDATE_FAILURE:
				showToast("网络异常，请稍后再试!");
				break;
			case UPDATE_NOT:
				showToast("已经是最新版本！");
				break;
			}
		}
	};

}
