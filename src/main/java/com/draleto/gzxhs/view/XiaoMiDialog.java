/*
 * Dialog with a settings button and a close button, both of which dismiss it; the settings button
 * first opens a vendor permission editor for this app's package and falls back to the platform's
 * app-details screen when no activity handles that action.
 */
package com.draleto.gzxhs.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.draleto.gzxhs.lib.R;

/**
 * 小米手机首次进入首页时的提示：小米系统默认禁止应用自启动，推送会收不到，
 * 提示用户到系统的权限管理里把本应用加入白名单。
 */
public class XiaoMiDialog extends Dialog {

	public XiaoMiDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tosetwhitelist);

		findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPermissionSetting();
				dismiss();
			}
		});
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 打开小米的应用权限页，没有该页面时打开系统的应用详情页 */
	private void openPermissionSetting() {
		Context context = getContext();
		String pkg = context.getPackageName();
		// Vendor-specific action; where nothing handles it, startActivity throws
		// ActivityNotFoundException and the catch branch runs.
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", pkg);
		// The dialog's context need not be an Activity, so the activity is started in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + pkg));
			detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(detail);
		}
	}
}
