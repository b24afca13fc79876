/*
 * Builds a centred, themed loading dialog from custom_progress and lets callers change its message
 * text.
 */
package com.draleto.gzxhs.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;

/**
 * 加载中的等待对话框（布局custom_progress：转圈加一行提示文字）。
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.custom_progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// A touch outside does not dismiss it; the back key still follows the Dialog's cancelable
		// setting.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 设置提示文字 */
	public void setMessage(String message) {
		TextView msgView = (TextView) findViewById(R.id.oaprogresstitle);
		// The view is looked up in the current content, and when it is absent the message is
		// ignored instead of throwing.
		if (msgView != null) {
			msgView.setText(message);
		}
	}
}
