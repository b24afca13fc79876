package com.draleto.gzxhs.lib.uitl;

import android.content.Context;

/**
 * @description 屏幕尺寸换算
 */
public class Util_Display {

	/** dip 转为像素 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 10dp at density 1.75 is 17.5, which
		// becomes 18.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 像素转为 sp */
	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 图片宽度：屏幕宽度减去两边共 marginDip 的边距
	 * @param marginDip 边距（dip），0 为整屏宽
	 * @return 宽度（像素）
	 */
	public static int calcuateImgSize(Context context, int marginDip) {
		// The margin is subtracted once in total, not per side. A margin wider than the screen
		// gives a negative width.
		return context.getResources().getDisplayMetrics().widthPixels - dip2px(context, marginDip);
	}
}
