/*
 * Registers a user by phone number. The verification button requires an 11-character number and
 * requests a code. Once that request succeeds, a one-second Timer counts a field down from 60 and
 * posts each value to a Handler, which shows the seconds left on the button and re-enables it at
 * zero. The register button validates the form in order, submits phone, code, password and email,
 * and closes the screen on success. A failure in either request toasts the data field of the
 * server's reply.
 */
package com.draleto.gzxhs.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.xinhua.analytics.analytics.BeHaviorInfo;

public class RegisterActivity extends TopBaseActivity {
	private EditText email, checkNumTxt, repeatPassword, userName;
	private Button checkNum, registerBtn;
	private RelativeLayout loadingLayout;
	private ProgressBar progressBar1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_registration);
		checkNum = (Button)findViewById(R.id.checkNum);
		registerBtn = (Button)findViewById(R.id.registerBtn);
		userName = (EditText)findViewById(R.id.userName);
		checkNumTxt = (EditText)findViewById(R.id.checkNumTxt);
		repeatPassword = (EditText)findViewById(R.id.repeatPassword);
		email = (EditText)findViewById(R.id.email);
		// Overlay shown while either request is in flight.
		loadingLayout = (RelativeLayout)findViewById(R.id.L0);
		progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
		
		checkNum.setOnClickListener(checkNumListener);
		registerBtn.setOnClickListener(registerListener);
		initTopButtonBack("用户注册");
	}
	
	private View.OnClickListener checkNumListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String phoneNum = userName.getText().toString();
			// Only the length is checked, so any 11-character text passes here.
			if(phoneNum.length() != 11){
				showToast("请检查您输入的电话号码是否正确！");
				return;
			}
			// The button stays disabled until the request fails or the countdown reaches zero,
			// which blocks repeat taps.
			checkNum.setEnabled(false);
			loadingLayout.setVisibility(View.VISIBLE);
			HashMap<String, Object> params = HostUrl.getIntence().getCheckPhone(phoneNum);
			Type type = new TypeToken<BaseJsonData<String>>(){}.getType();
			HttpClient.getIntence().getDataFromHttpClient(type,params, new DataResponseHandler() {
				
				public void onSuccess(Object obj) {
					// The true argument makes this a daemon timer; the first tick comes after one
					// second, then one every second.
					timer = new Timer(true);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							Message msg = new Message();
							// The current value is sent before the decrement, so ticks carry 60,
							// 59, … 0; the 61st tick, about 61 seconds after the code was sent,
							// resets the button.
							msg.what = i--;;
							handler.sendMessage(msg);
						}
					}, 1000, 1000);
					showToast("服务器验证码已经发送，请耐心等待！");
					loadingLayout.setVisibility(View.GONE);
				};
				
				public void onFailure(Throwable error, String content) {
					loadingLayout.setVisibility(View.GONE);
					showFailureData(content);
					// A failed code request re-enables the button at once, with no countdown.
					checkNum.setEnabled(true);

				};
			});
		}
	};
	

	private View.OnClickListener registerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String phoneNum = userName.getText().toString(),checkNum = checkNumTxt.getText().toString(),
					password = repeatPassword.getText().toString(),emailStr = email.getText().toString();
			// Checks run in form order and stop at the first problem, so each tap shows at most
			// one toast; an empty phone gets its own message before the 11-character rule.
			if(phoneNum.length() <1){
				showToast("请输入手机号哟！");
				return;
			}
			if(phoneNum.length() != 11){
				showToast("请检查手机号是否有误！");
				return;
			}
			if(checkNum.length() <1){
				showToast("请检查是否输入验证码");
				return;
			}
			if(password.length() <1){
				showToast("为了您的安全，请设置密码");
				return;
			}
			if(emailStr.length() <1){
				showToast("请检查是否输入邮箱");
				return;
			}
			// The email check only looks for an @ anywhere in the text.
			if(!emailStr.contains("@")){
				showToast("请输入正确邮箱");
				return;
			}
			loadingLayout.setVisibility(View.VISIBLE);
			HashMap<String, Object> params = HostUrl.getIntence().getRegister(phoneNum, checkNum, password, emailStr);
			Type type = new TypeToken<BaseJsonData<String>>(){}.getType();
			HttpClient.getIntence().getDataFromHttpClient(type,params, new DataResponseHandler() {
				
				public void onSuccess(Object obj) {
					loadingLayout.setVisibility(View.GONE);
					showToast("注册成功，请用您的手机号和密码进行登录！");
					// Registration does not log the user in; the toast asks them to sign in with
					// phone and password.
					finish();
				};
				
				public void onFailure(Throwable error, String content) {
					loadingLayout.setVisibility(View.GONE);
					showFailureData(content);
					
				};
				
			});
		}
	};

	/**
	 * Shows the data field of a failure body as the message; an empty or unreadable body shows
	 * nothing.
	 */
	private void showFailureData(String content) {
		BaseJsonData<String> jsonData = null;
		try {
			// Parsed with the raw BaseJsonData class, so the data value is whatever Gson builds,
			// and it is shown through toString.
			jsonData = new Gson().fromJson(content, BaseJsonData.class);
		} catch (JsonSyntaxException e) {
		}
		if (jsonData != null && jsonData.getData() != null) {
			showToast(jsonData.getData().toString());
		}
	}

	/**
	 * Seconds left in the countdown: the timer thread decrements it, and the handler restores 60
	 * once zero arrives.
	 */
	int i=60;
	private Timer timer;
	
	/**
	 * Bound to the thread that creates the activity, so the timer's messages update the button
	 * there rather than on the timer thread.
	 */
	private Handler handler = new Handler() {
		
		public void dispatchMessage(Message msg) {
			if(msg.what>0){
				checkNum.setText(msg.what+"秒后可重新获取");
			}else{
				checkNum.setText("获取验证码");
				checkNum.setEnabled(true);
				timer.cancel();
				i=60;
			}
		};
	};

	BeHaviorInfo beHaviorInfo;
}
