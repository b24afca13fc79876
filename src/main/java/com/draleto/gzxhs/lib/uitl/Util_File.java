/*
 * Locates the app's cache and camera directories and creates each one on access. It uses external
 * storage when that is mounted and an app-private folder otherwise. Sizes are summed recursively
 * and formatted in 1024-based units, and deletion removes a tree depth-first.
 */
package com.draleto.gzxhs.lib.uitl;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * @description 缓存与拍摄文件夹、文件大小、删除
 * 缓存都在 XHSCache 下（image 图片缓存，web 网页缓存），清理缓存删除整个 XHSCache；
 * 拍摄的照片和视频另放，清理缓存不会删掉待上传的文件。
 */
public class Util_File {

	/** 存储卡可用时在存储卡上，否则在应用自己的目录下 */
	private static File getRootDir(Context context, String externalName, File internal) {
		File dir;
		// The storage state is checked on every call, so the returned location follows it; if the
		// card is unmounted later, a different directory comes back.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), externalName);
		} else {
			dir = internal;
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static File getSubDir(File parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 全部缓存的根目录 */
	public static File getAllCacheDir(Context context) {
		return getRootDir(context, "XHSCache", new File(context.getCacheDir(), "XHSCache"));
	}

	/** 图片缓存目录（清理后调用会重新建立） */
	public static File getImageCacheDir(Context context) {
		return getSubDir(getAllCacheDir(context), "image");
	}

	/** 网页缓存目录（清理后调用会重新建立） */
	public static File getWebCacheDir(Context context) {
		return getSubDir(getAllCacheDir(context), "web");
	}

	/** 拍照、录像的保存目录 */
	public static File getCamerPathDir(Context context) {
		return getRootDir(context, "XHSCamera", new File(context.getFilesDir(), "camera"));
	}

	/** 文件或文件夹（含子文件夹）的大小，格式化为 B、KB、MB、GB */
	public static String getAutoFileOrFilesSize(String filePath) {
		return FormetFileSize(getSize(new File(filePath)));
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when the directory cannot be listed, and such a directory counts
		// as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/** 格式化文件大小，如 1536 为 1.50KB */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each threshold is a power of 1024: 1023 gives 1023B, 1048576 gives 1.00MB, and zero or a
		// negative size gives 0B. The decimal separator follows the default locale.
		if (fileS <= 0) {
			return "0B";
		} else if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "GB";
	}

	/**
	 * 删除文件或整个文件夹
	 * @return 删除成功（或本就不存在）返回 true
	 */
	public static boolean deleteFile(String filePath) {
		return delete(new File(filePath));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return true;
		}
		boolean ok = true;
		// Children are deleted first, so the directory is empty when its own delete runs. A failed
		// child does not stop the others, but it makes the result false.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				ok &= delete(child);
			}
		}
		return file.delete() && ok;
	}
}
