/*
 * A title-less box for requesting a driver. It shows an editable phone field prefilled from the
 * constructor, checks the number on send, and posts the user ID and phone to the server. On
 * success the returned string is opened in WebDetailActivity; on failure a toast shows the error.
 * The Context must be an Activity, because the success path casts it to one to start that page.
 */
package com.draleto.gzxhs.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;

import java.lang.reflect.Type;
import java.util.HashMap;

// 找代驾
public class FindDriveDialog extends Dialog {
	private Button btnClose, btnSendMsg;
	private EditText valSMSContent;
	private Context mContext;
	private String phone;

	public FindDriveDialog(Context context) {
		super(context);
		mContext = context;
	}

	public FindDriveDialog(Context context, String phone) {
		super(context);
		mContext = context;
		this.phone = phone;
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agent_driver_diag);
		setCanceledOnTouchOutside(false);

		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
		btnClose = (Button) findViewById(R.id.btnClose);
		valSMSContent = (EditText) findViewById(R.id.valSMSContent);
		valSMSContent.setText(phone);

		initEvent();
	}

	private void initEvent() {
		//请求找代驾的url地址
		btnSendMsg.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = valSMSContent.getText().toString().trim();
				// Checks run on trimmed text: empty shows one prompt, exactly 11 characters sends,
				// and any other length shows a check-your-number prompt; characters are counted,
				// not digits.
				if (phone.equals("")) {
					Toast.makeText(getContext(), "请输入您的联系方式！",
							Toast.LENGTH_SHORT).show();
				} else if (phone.length() == 11) {
					String userId = MyApplication.getApplication().loginUser
							.getUserId();
					sendDrive(userId, phone);
					// The dialog closes right after the request starts, before any reply; the
					// callbacks use mContext rather than the dialog's views.
					FindDriveDialog.this.dismiss();
				} else {
					Toast.makeText(getContext(), "请核对您的联系方式是否正确！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		btnClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	// 访问服务接口
	private void sendDrive(String userId, String phone) {
		HashMap<String, Object> map = HostUrl.getIntence().sendDrive(userId,
				phone);

		Type type = new TypeToken<BaseJsonData<Object>>() {
		}.getType();

		HttpClient.getIntence().getDataFromHttpClient(type, map,
				new DataResponseHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						// The success payload is cast to String and used as the page address, with
						// the title fixed as 找代驾.
						String url = (String) obj;
						Intent intent = new Intent(mContext, WebDetailActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", "找代驾");
						((Activity)mContext).startActivity(intent);
						
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						Toast.makeText(mContext,
								"网络不给力，请查看您的网络状态！" + error, Toast.LENGTH_SHORT)
								.show();
					}
				}
		);
	}
}
