/* Stand-in for the Baidu map SDK's MapView: a plain FrameLayout that draws no map, holding the BaiduMap whose state callers change. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap mBaiduMap = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	/** 不绘制地图，没有需要恢复的绘制 */
	public void onResume() {
	}

	/** 不绘制地图，没有需要暂停的绘制 */
	public void onPause() {
	}

	/** 不绘制地图，没有需要释放的绘制 */
	public void onDestroy() {
	}
}
