/*
 * Gets a file's byte length and formats byte counts with 1024-based units and two decimals.
 */
package com.draleto.framcor.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * 文件大小工具
 */
public class TAFileInfoUtils {

	/**
	 * 文件的字节数；文件不存在时抛出 FileNotFoundException
	 */
	public static long getFileSizes(File f) throws FileNotFoundException {
		// isFile is false both for a missing path and for a directory, so both throw.
		if (!f.isFile()) {
			throw new FileNotFoundException(f.getPath());
		}
		return f.length();
	}

	/**
	 * 字节数转为可读文本，如 512B、1.50KB、2.00MB、1.20GB
	 */
	public static String FormetFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			// Locale.US keeps '.' as the decimal separator; for example 1536 bytes gives 1536/1024
			// = 1.5, shown as "1.50KB".
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
