/*
 * Signs a user in from a name and password form. onCreate wires the views, and the login listener
 * checks connectivity, shows a wait dialog and sends the trimmed credentials through HttpClient.
 * The response callbacks pass the outcome to a Handler, which dismisses the dialog and then either
 * closes the screen with an OK result or shows an error toast. On success, the shared user entity
 * gets the returned id and becomes the application's logged-in user. It is also stored in UserDB
 * when the remember box was ticked, and reported to AnalyticsAgent.
 */
package com.draleto.gzxhs.lib.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.db.UserDB;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.UserBaseEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;
import com.draleto.gzxhs.lib.uitl.Util_Network;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class LoginActivity extends TopBaseActivity {
	private TextView tvForgetPassword, tvRegister;
	private Button btnLogin;
	private EditText etUsername, etPassword;
	/**
	 * Mirrors the remember-account checkbox and starts false, so the user is saved to UserDB only
	 * if the box was ticked on this screen.
	 */
	private Boolean accountState = false;
	SearchManager.OnCancelListener listener;

	private CheckBox rememberAccount;
	/**
	 * One entity is reused across login attempts: each click overwrites its name and password, and
	 * only a successful response adds the id and makes it the application's login user.
	 */
	UserBaseEntity userBaseEntity = new UserBaseEntity();

	private BrightnessUtil util = new BrightnessUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initTopButtonBack("登录");
		btnLogin = (Button) findViewById(R.id.btnLogin);// 登录
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);// 忘记密码
		tvRegister = (TextView) findViewById(R.id.tvRegister);// 注册

		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);

		rememberAccount = (CheckBox) findViewById(R.id.rememberAccount);
		rememberAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				accountState = arg1;
			}
		});
		// The null check comes before equals, so an unset night-mode setting leaves brightness
		// alone; when the setting is "nightPattern", the screen is dimmed to level 40.
		if (null != MyApplication.getApplication().getPersonSet()
				.getNightPattern() && MyApplication.getApplication().getPersonSet()
				.getNightPattern().equals("nightPattern")) {
			util.setScreenBrightness(this, 40);
		}
		btnLogin.setOnClickListener(click);
		tvForgetPassword.setOnClickListener(forgetClick);
		tvRegister.setOnClickListener(registerClick);
	}

	private View.OnClickListener forgetClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, ForgetPwdActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener registerClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, RegisterActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// With no network, no dialog is shown and no request is made.
			if (!Util_Network.isNetworkAvailable(LoginActivity.this)) {// 判断网络是否可用
				showToast("请检查网络连接");// 弹出网络不可用提示

			} else {

				initWaitDialog("正在登陆...");
				waitingDialog.show();
				userBaseEntity.setUserName(etUsername.getText().toString()
						.trim());
				userBaseEntity.setUserPwd(etPassword.getText().toString()
						.trim());

				// The same trimmed text is read again for the request parameters, so the values
				// sent match the ones stored on the entity.
				HashMap<String, Object> map = HostUrl.getIntence()
						.getLoginParams(

						etUsername.getText().toString().trim(),
								etPassword.getText().toString().trim());
				Type type = new TypeToken<BaseJsonData<String>>() {
				}.getType();
				HttpClient.getIntence().getDataFromHttpClient(type, map,
						new DataResponseHandler() {

							@Override
							public void onSuccess(Object obj) {
								// The object passed to onSuccess is taken as the user id through
								// its toString value.
								userBaseEntity.setUserId(obj.toString());
								userBaseEntity
										.setRenmeberState(accountState);
								MyApplication.getApplication().loginUser = userBaseEntity;
								// Only a ticked box persists the user; otherwise the login lives
								// only in MyApplication.loginUser.
								if (accountState) {
									UserDB.getIntence().saveUser(
											userBaseEntity);
								}
								MyApplication.getApplication().b = true;
								// The close is queued through the handler, and the analytics calls
								// below still run in this same callback.
								handler.sendEmptyMessage(LOGIN_SUCCESS);
								MyApplication.getApplication().remeber = true;
								beHaviorInfo = new BeHaviorInfo();
								beHaviorInfo.setOperateObjID(userBaseEntity
										.getUserId());
								beHaviorInfo
										.setOperateType("015");
								beHaviorInfo.setServiceParm("UserName");
								// 统计用户动作
								AnalyticsAgent.setEvent(
										LoginActivity.this.mContext,
										beHaviorInfo);

								// 给客户端设置用户标识
								AnalyticsAgent.setUserId(
										LoginActivity.this.mContext,
										userBaseEntity.getUserId());
								AnalyticsAgent.setUserName(
										LoginActivity.this.mContext,
										userBaseEntity.getUserName());
							}

							@Override
							public void onFailure(Throwable error, String content) {
								// Every failure, whatever its cause, ends in the same
								// wrong-credentials toast from the handler.
								Message msg = new Message();
								msg.what = LOGIN_FAILURE;
								msg.obj = content;
								handler.sendMessage(msg);
							}

						});
			}

		}

	};

	/**
	 * Message codes shared by the response callbacks and the handler.
	 */
	private final int LOGIN_SUCCESS = 1001;
	private final int LOGIN_FAILURE = 1002;
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, and its
	 * messages run there; dispatchMessage is overridden directly.
	 */
	private Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {
			// The dialog is dismissed for every message, success or failure.
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			switch (msg.what) {

			case LOGIN_SUCCESS:

				Intent it = new Intent();
				// -1 is Activity.RESULT_OK, which tells a caller that started this screen for a
				// result that login succeeded.
				setResult(-1, it);
				finish();

				break;
			case LOGIN_FAILURE:
				showToast("用户名或密码不正确");
				break;
			}
		};
	};
	/**
	 * Resume and pause are each reported to AnalyticsAgent, so the pair brackets the time this
	 * screen is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}
	/**
	 * Built fresh on each successful login and passed to AnalyticsAgent.setEvent.
	 */
	BeHaviorInfo beHaviorInfo;

}
