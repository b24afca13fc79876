/*
 * Hands a downloaded package file to the system installer through a view intent with the
 * package-archive MIME type.
 */
package com.draleto.gzxhs.lib.appupgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * @description 安装下载好的升级包
 */
public class ApkUtil {
	private Context context;

	public ApkUtil(Context context) {
		this.context = context;
	}

	/** 交给系统安装程序打开 apk */
	public void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required because the context may not be an activity, and starting an activity from a
		// non-activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
