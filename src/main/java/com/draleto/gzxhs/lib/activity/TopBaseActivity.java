/*
 * Base for screens with a top bar. On create it lowers the window brightness to 40 when the saved
 * night mode value equals "nightPattern". It also offers a helper that sets the bar title and
 * makes the back button call finish, plus a short toast helper.
 */
package com.draleto.gzxhs.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;

/**
 * 顶部条activity
 */
public class TopBaseActivity extends BaseActivity {
	private TextView activityName;
	private ImageButton btnBack;
	public Context mContext;
	private BrightnessUtil util = new BrightnessUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this; 
		if (MyApplication.getApplication().getPersonSet().getNightPattern()!=null
				&&MyApplication.getApplication().getPersonSet().getNightPattern().equals("nightPattern")) {
			util.setScreenBrightness(this, 40); //设置夜间模式下的亮度，使屏幕变暗
		}
	}

	/**
	 * Must run after setContentView, because it looks up actionbarText and btnBack in the layout
	 * that is already set.
	 */
	protected void initTopButtonBack(String topBarTitle) {
		activityName = (TextView) findViewById(R.id.actionbarText);
		activityName.setText(topBarTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
