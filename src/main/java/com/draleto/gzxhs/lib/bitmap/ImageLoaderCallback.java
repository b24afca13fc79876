/*
 * Thin singleton wrapper over the shared ImageLoader that shows a caller-chosen drawable first.
 */
package com.draleto.gzxhs.lib.bitmap;

import android.content.Context;
import android.widget.ImageView;

/**
 * 带默认图的加载：先显示给定的本地图片，网络图片加载好后替换（缓存与线程同 ImageLoader）
 */
public class ImageLoaderCallback {
	private static ImageLoaderCallback instance;
	private ImageLoader imageLoader;

	private ImageLoaderCallback(Context c) {
		imageLoader = ImageLoader.getIntence(c);
	}

	public static synchronized ImageLoaderCallback getIntence(Context c) {
		if (instance == null) {
			instance = new ImageLoaderCallback(c);
		}
		return instance;
	}

	public void waterDisplayImage(String url, ImageView imageView, int defaultRes) {
		// Set before delegating: waterDisplayImage passes defaultRes 0, so this drawable stays
		// until the bitmap arrives, or stays for good when url is empty.
		imageView.setImageResource(defaultRes);
		imageLoader.waterDisplayImage(url, imageView);
	}
}
