/* Stand-in for the Umeng share SDK's UMSocialService: keeps the share text, image and media (the last set, with its target URL); openShare lists the added platforms in a plain dialog. */
package com.umeng.socialize.controller;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
	private final String descriptor;
	private String shareContent;
	private UMImage shareImage;
	private UMediaObject shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	/** 第二个参数调用方都传false，不使用；选中平台只关闭对话框，不会真正分享 */
	public void openShare(Activity activity, boolean unused) {
		List<String> platforms = UMSsoHandler.getAddedPlatforms();
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(platforms.toArray(new String[0]), null)
				.setNegativeButton("取消", null).show();
	}
}
