/* Stand-in for the Umeng share SDK's QZoneSsoHandler: the QZone platform, keeping its app id and key. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}

	@Override
	protected String getPlatformName() {
		return "QQ空间";
	}
}
