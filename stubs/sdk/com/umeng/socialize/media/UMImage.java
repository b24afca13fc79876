/* Stand-in for the Umeng share SDK's UMImage: an image to share, given by resource id or URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	private final Context context;
	private final int resourceId;
	private final String url;

	public UMImage(Context context, int resourceId) {
		this.context = context;
		this.resourceId = resourceId;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.context = context;
		this.resourceId = 0;
		this.url = url;
	}
}
