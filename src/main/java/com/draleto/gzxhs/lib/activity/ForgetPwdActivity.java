/*
 * Password reset screen. The user requests an SMS verification code for an 11-character phone
 * number, then submits phone, code and new password. Requesting a code disables the code button
 * and, once the server accepts, starts a Timer that posts a falling counter to the Handler every
 * second. The Handler updates the button text on the main thread and, at zero, re-enables the
 * button and resets the counter. L1 is shown while either request is in flight and hidden again in
 * its callbacks.
 */
package com.draleto.gzxhs.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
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

public class ForgetPwdActivity extends TopBaseActivity {

    private EditText userName;
    private EditText checkNum;
    private EditText repeatPassword;
    private Button checkBtn,submitBtn;
    /**
     * Made visible when a request starts and set back to GONE in the request's success and failure
     * callbacks.
     */
    private RelativeLayout L1;
    
    /**
     * Created anew on each successful code request and cancelled by the handler when the count
     * reaches zero.
     */
    private Timer timer;
    /**
     * Seconds left before another code can be requested; the timer task posts it and decrements
     * it, and the handler resets it to 60.
     */
    int i=60;
    /**
     * Created when the activity is instantiated on the main thread, so messages posted from the
     * Timer thread are handled there and can touch the button.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Positive values show the remaining seconds. Counting from 60, the first tick after 1
            // s shows 60, the tick at 60 s shows 1, and the tick at 61 s carries 0 and ends the
            // countdown.
            if(msg.what>0){
                checkBtn.setText(msg.what+"秒后可重新获取");
            }else{
                checkBtn.setText("获取验证码");
                checkBtn.setEnabled(true);
                timer.cancel();
                i=60;
            }
        };
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_pwd_modify);
        userName=(EditText) findViewById(R.id.userName);
        checkNum=(EditText) findViewById(R.id.checkNum);
        repeatPassword=(EditText) findViewById(R.id.repeatPassword);
        checkBtn=(Button) findViewById(R.id.checkBtn);
        submitBtn=(Button) findViewById(R.id.submitBtn);
        L1=(RelativeLayout) findViewById(R.id.L1);
        
        super.initTopButtonBack("密码修改");
        initEvent();
    }
    private void initEvent(){
        checkBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	String phoneNum=userName.getText().toString();
            	
            	 // Only the length is checked, so any 11 characters pass; anything else stops
            	 // before the button is disabled.
            	 if(phoneNum.length()!=11){
                     showToast("请检查您输入的电话号码是否正确！");
                     return;
                 }
            	// The button stays disabled until the request fails or the countdown finishes,
            	// which blocks repeated requests.
            	checkBtn.setEnabled(false);
                
                L1.setVisibility(View.VISIBLE);
                HashMap<String, Object> param=HostUrl.getIntence().getCheckPhoneNum(phoneNum);

                Type type = new TypeToken<BaseJsonData<String>>(){}.getType();
                HttpClient.getIntence().getDataFromHttpClient(type, param, new DataResponseHandler() {
                    
                    @Override
                    public void onSuccess(Object obj) {
                        // The true argument makes the timer thread a daemon, so it does not keep
                        // the process alive.
                        timer=new Timer(true);
                        
                        // count down once per second until the code can be requested again
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message=new Message();
                                // Posts the current value, then decrements it on the timer thread.
                                message.what=i--;
                                handler.sendMessage(message);
                            }
                        }, 1000, 1000);
                        
                        showToast("服务器验证码已经发送，请耐心等待！");
                        L1.setVisibility(View.GONE);
                    }
                    
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // The failure body is parsed as BaseJsonData and its data shown as the
                        // message. A null body makes fromJson return null, and malformed JSON
                        // throws. Both end in RuntimeExceptions that fall through to the generic
                        // toast.
                        Gson gson=new Gson();
                        checkBtn.setEnabled(true);
                        L1.setVisibility(View.GONE);
                        try {
                            BaseJsonData data=gson.fromJson(content, BaseJsonData.class);
                            showToast(data.getData().toString());
                        } catch (RuntimeException e) {
                            showToast("获取验证码失败！");
                        }
                    }
                    
                }); 
                
                
            }
        });
        
        submitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phoneNum=userName.getText().toString();
                String check=checkNum.getText().toString();
                String pwd=repeatPassword.getText().toString();
                // Each check runs in order, and the first one that fails shows its message and
                // returns without sending anything.
                if(phoneNum.length()<1){
                    showToast("请输入手机号哟！");
                    return;
                }
                if(phoneNum.length()!=11){
                    showToast("请检查手机号是否有误！");
                    return;
                }
                if(check.length()<1){
                    showToast("请检查是否输入验证码");
                    return ;
                }
                // The text of repeatPassword is taken as the new password and only has to be
                // non-empty.
                if(pwd.length()<1){
                    showToast("为了您的安全，请设置密码");
                    return;
                }
                
                L1.setVisibility(View.VISIBLE);
                // Request parameters are built from the phone number, verification code and new
                // password.
                HashMap<String, Object> param=HostUrl.getIntence().AlterPassword(phoneNum,check,pwd);
              
                Type type = new TypeToken<BaseJsonData<String>>(){}.getType();
                HttpClient.getIntence().getDataFromHttpClient(type, param, new DataResponseHandler() {
                    
                    @Override
                    public void onSuccess(Object obj) {
                        // On success the user is told to log in with the phone number and new
                        // password, and the screen closes.
                        showToast("密码修改成功，请用您的手机号和新密码进行登录！");
                        finish();
                        L1.setVisibility(View.GONE);
                    }
                    
                    @Override
                    public void onFailure(Throwable error, String content) {
                        showToast("修改失败！");
                        L1.setVisibility(View.GONE);
                    }
                }); 
            }
        });
    }

}
