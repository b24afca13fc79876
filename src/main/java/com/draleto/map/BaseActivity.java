/*
 * Base activity that stores itself in mContext, loads the current-city string resource into the
 * static CURRENT_CITY on every create, and shows short toasts.
 */
package com.draleto.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivity extends Activity {
	public static String CURRENT_CITY;//当前城市名称
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CURRENT_CITY = getText(R.string.current_city).toString();
	}

	/**
	 * 弹出提示类
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
