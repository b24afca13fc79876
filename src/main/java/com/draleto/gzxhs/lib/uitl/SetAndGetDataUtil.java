package com.draleto.gzxhs.lib.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/** 
 * <p>描述: 客户端工具类</p>  
 */
public class SetAndGetDataUtil {
	/** 客户端数据存储器对象*/
	private static SharedPreferences sp;
	/**
	  * @Title: SetData 
	  * @Description: 将数据存到客户端
	  * @param context 上下文
	  * @param filename 要存储的文件名
	  * @param key 要存储数据的键值
	  * @param value 要存储的数值
	 */
	public static void SetData(Context context, String filename, String key,
			String value) {
		// The shared static sp is overwritten on every call, so it holds only the last file
		// opened.
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() writes synchronously and blocks the caller until the write finishes.
		editor.commit();
	}
	/**
	  * @Title: GetData 
	  * @Description: 从客户端获取数据
	  * @param context 上下文
	  * @param filename 要存取的文件名
	  * @param key 数据的键值
	  * @return 存储的数值，不存在时返回空字符串
	 */
	public static String GetData(Context context, String filename, String key) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// A missing key returns "" rather than null.
		return sp.getString(key, "");
	}
}
