/* Stand-in for the Umeng share SDK's UMSsoHandler: a share platform; addToSocialSDK registers it (one per platform name, the last added kept) for the share panel. */
package com.umeng.socialize.sso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

public abstract class UMSsoHandler {
	private static final Map<String, UMSsoHandler> sAdded = new LinkedHashMap<String, UMSsoHandler>();
	protected final Context mContext;
	protected final String mAppId;
	protected final String mAppKey;

	protected UMSsoHandler(Context context, String appId, String appKey) {
		mContext = context;
		mAppId = appId;
		mAppKey = appKey;
	}

	/** 分享面板上显示的平台名 */
	protected abstract String getPlatformName();

	public void addToSocialSDK() {
		sAdded.put(getPlatformName(), this);
	}

	/** 已添加的平台名，按首次添加的顺序 */
	public static List<String> getAddedPlatforms() {
		return new ArrayList<String>(sAdded.keySet());
	}
}
