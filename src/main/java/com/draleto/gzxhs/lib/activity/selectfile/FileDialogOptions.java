package com.draleto.gzxhs.lib.activity.selectfile;

import android.app.Activity;
import android.content.Intent;

/**
 * 文件选择器的参数：从 currentPath 开始浏览，只列出 allowSelectFileType（如 "mp4|jpg|amr"）类型的文件。
 * 用 createFileDialogIntent 得到的 Intent 以 startActivityForResult 启动，选中后 RESULT_OK，
 * 在 onActivityResult 中用 readResultFile 取得所选文件的绝对路径。
 */
public class FileDialogOptions {
	/**
	 * Extra keys shared with FileDialogActivity; both sides read and write through these
	 * constants.
	 */
	static final String CURRENT_PATH = "currentPath";
	static final String ALLOW_SELECT_FILE_TYPE = "allowSelectFileType";
	static final String RESULT_FILE = "resultFile";

	/** 打开时显示的目录。 */
	public String currentPath;
	/** 可选的扩展名，以 | 分隔，区分大小写。 */
	public String allowSelectFileType;

	public Intent createFileDialogIntent(Activity activity) {
		Intent intent = new Intent(activity, FileDialogActivity.class);
		intent.putExtra(CURRENT_PATH, currentPath);
		intent.putExtra(ALLOW_SELECT_FILE_TYPE, allowSelectFileType);
		return intent;
	}

	/** 选择器返回的所选文件的绝对路径。 */
	public static String readResultFile(Intent data) {
		// Meaningful only when the result code was RESULT_OK.
		return data.getStringExtra(RESULT_FILE);
	}
}
