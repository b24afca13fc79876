/* Stand-in for the Umeng share SDK's UMWXHandler: the WeChat platform (or WeChat moments when set to the circle), keeping its app id and secret. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context, appId, appSecret);
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	protected String getPlatformName() {
		return toCircle ? "微信朋友圈" : "微信";
	}
}
