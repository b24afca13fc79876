/*
 * Sets the brightness of one activity's window, leaving the system setting untouched.
 */
package com.draleto.gzxhs.lib.uitl;

import android.app.Activity;
import android.view.WindowManager;

/**
 * @description 调节当前窗口的屏幕亮度（不改系统设置）
 */
public class BrightnessUtil {

	/**
	 * @param brightness 0-255，与系统亮度设置同一刻度，如夜间模式的 40
	 */
	public void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps the 0-255 scale to the window's 0-1 range; for example, 40 / 255 gives about 0.157.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
