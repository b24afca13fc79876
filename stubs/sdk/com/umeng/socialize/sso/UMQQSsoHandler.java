/* Stand-in for the Umeng share SDK's UMQQSsoHandler: the QQ platform, keeping its app id and key. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}

	@Override
	protected String getPlatformName() {
		return "QQ";
	}
}
