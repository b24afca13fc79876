/*
 * Exposes native actions to JavaScript in WebView pages: playing video or audio, browsing images,
 * dialing, opening a map, showing toasts, finishing the host screen with a result, and opening
 * login. bind decides per URL whether a page may reach these methods. It registers a new instance
 * as jsObj and the supplied refresh object as jsRefresh only for server URLs, and removes both
 * otherwise, so it has to run before each load. Each exposed method packs its arguments into
 * entity objects or Intent extras and starts an activity from the stored context. The two methods
 * that finish the screen also record an analytics event through the shared beHaviorInfo field.
 */
package com.draleto.gzxhs.lib.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.draleto.gzxhs.lib.activity.LoginActivity;
import com.draleto.gzxhs.lib.activity.hot.MediaPlayerActivity;
import com.draleto.gzxhs.lib.activity.tour.ImageBrowsActivity;
import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.PLAPhotoListEntity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;
import com.draleto.map.LocationActivity;

import java.util.ArrayList;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class JSInterface {
	
	 //可以定义自由的方法，只要通过“js文件名.方法名”即可在js中调用
	 private Context context;
	 /**
	  * Reassigned with a new object before each analytics event, so it only holds the most recent
	  * one.
	  */
	 BeHaviorInfo beHaviorInfo;
	 public JSInterface(Context context) {
	 this.context = context;
	 
	 }
	 /**
	  * 只有本客户端服务器上的网页拿到 jsObj 和 jsRefresh（refresh）；加载别的网页前拿掉这两个接口
	  */
	 public static void bind(WebView webView, String url, Object refresh) {
		 // A new JSInterface is built for each bind call with the WebView's context, which becomes
		 // the context every exposed method starts activities from and, in registerBack and
		 // toastAndFinsh, casts to Activity.
		 if (Util_Network.isServerUrl(url)) {
			 webView.addJavascriptInterface(new JSInterface(webView.getContext()), "jsObj");
			 webView.addJavascriptInterface(refresh, "jsRefresh");
		 } else {
			 webView.removeJavascriptInterface("jsObj");
			 webView.removeJavascriptInterface("jsRefresh");
		 }
	 }
	 /**
	 * 调用本地播放器播放视频
	 * @param title  视频标题
	 * @param fmsUrl  视频播放地址
	 */
	 @JavascriptInterface
	 public void openVideo(String title,String fmsUrl){
		 // The player receives a one-item list and start index 0, so only this video is queued.
		 ArrayList<VideoInfoData> videoInfos=new ArrayList<VideoInfoData>();
		 VideoInfoData data=new VideoInfoData();
		 data.setTitle(title);
		 data.setUrl(fmsUrl);
		 videoInfos.add(data);
		 
		 Intent intent= new Intent(context, VideoViewPlayingActivity.class);
		 intent.putExtra("videos",videoInfos);
		 intent.putExtra("index", 0);
		 context.startActivity(intent);
	 }
	 /**
	 * 调用本地播放器播放音频
	 * @param title 音频标题
	 * @param url  音频播放地址
	 */
	 @JavascriptInterface
	 public void openMedia(String title,String url){
		 // As with video, the audio player gets a single-entry list and starts at position 0.
		 ArrayList<FileEntity> fmedias=new ArrayList<FileEntity>();
		 FileEntity fileEntity=new FileEntity();
		 fileEntity.setFileName(title);
		 fileEntity.setAttachmentPath(url);
		 fmedias.add(fileEntity);
		 Intent intent= new Intent(context, MediaPlayerActivity.class);
		 intent.putExtra("medias",fmedias);
		 intent.putExtra("index", 0);
		 context.startActivity(intent);
	 }
	 //查看图片，同时传入图片id和栏目id
	 @JavascriptInterface
	 public void openNewPicture(String title,String detail,String createDate,int index,String[] urls,String id,String columnId){
		 PLAPhotoListEntity photoListEntity=new PLAPhotoListEntity();
		 ArrayList<AttachmentEntity> fileEntities=new ArrayList<AttachmentEntity>();
		 // Each URL becomes one attachment in the same order, so index refers to a position in
		 // urls; a null array throws here.
		 for (String url:urls) {
			 AttachmentEntity attachmentEntity=new AttachmentEntity();
			 attachmentEntity.setFileURL(url);
			 fileEntities.add(attachmentEntity);
		}
		 // Unlike openPicture, the photo list here also carries the image id and column id.
		 photoListEntity.setId(id);
         photoListEntity.setColumnId(columnId);
		 photoListEntity.setFiles(fileEntities);
		 photoListEntity.setDetail(detail);
		 photoListEntity.setTitle(title);
		 photoListEntity.setCreateDate(createDate);
		 Intent intent= new Intent(context, ImageBrowsActivity.class);
		 intent.putExtra("photoList", photoListEntity);
		 intent.putExtra("index", index);
		 intent.putExtra("type", 0);
		 context.startActivity(intent);
	 }
	 
	 /**
	  * 查看图片
	  */
	 @JavascriptInterface
	 public void openPicture(String title,String detail,String createDate,int index,String[] urls){
		 PLAPhotoListEntity photoListEntity=new PLAPhotoListEntity();
		 ArrayList<AttachmentEntity> fileEntities=new ArrayList<AttachmentEntity>();
		 for (String url:urls) {
			 AttachmentEntity attachmentEntity=new AttachmentEntity();
			 attachmentEntity.setFileURL(url);
			 fileEntities.add(attachmentEntity);
		}
		 photoListEntity.setFiles(fileEntities);
		 photoListEntity.setDetail(detail);
		 photoListEntity.setTitle(title);
		 photoListEntity.setCreateDate(createDate);
		 Intent intent= new Intent(context, ImageBrowsActivity.class);
		 intent.putExtra("photoList", photoListEntity);
		 intent.putExtra("index", index);
		 intent.putExtra("type", 0);
		 context.startActivity(intent);
	 }
	 
	 @JavascriptInterface
	 public void callTel(String tel){
		 if (!tel.trim().equals("")) {
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
			context.startActivity(intent);
		}
	 }
	 @JavascriptInterface
	 public void mapSearch(String latitude,String longitude,String name){
		 if (!Util_Network.isNetworkAvailable(context)) {
				Toast toast1 = Toast.makeText(context, "没有网络连接，无法使用地图", Toast.LENGTH_SHORT);
				toast1.show();
	    	} else {
	    		// Coordinates arrive as strings; text that is not a number throws
	    		// NumberFormatException here, before the map opens.
	    		double tempLongitude = new Double(longitude).doubleValue();
	    		double tempLatitude = new Double(latitude).doubleValue();
	    		Intent intent= new Intent(context, LocationActivity.class);
	    		intent.putExtra("latitude", tempLatitude);
	    		intent.putExtra("longitude", tempLongitude);
	    		intent.putExtra("isSearch", true);
	    		intent.putExtra("address", name);
	    		context.startActivity(intent);
	    	}
	 }
	 @JavascriptInterface
	 public void registerBack(String userId,String userName,String passWord,String msg){
		 // An empty message skips the toast, but the event, result and finish still happen.
		 if (!msg.equals("")) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		 
		  /**
     	  * 注册
     	  */
     	 beHaviorInfo=new BeHaviorInfo();
     	 beHaviorInfo.setOperateObjID("");
     	 beHaviorInfo.setOperateType("023");
     	 beHaviorInfo.setServiceParm("用户注册");
     	 AnalyticsAgent.setEvent(context,beHaviorInfo);
		// The context is cast to Activity, so this only works when the page is hosted by an
		// Activity; result code 1 is handed back to whichever screen started this one.
		Activity activity=(Activity) context;
		 activity.setResult(1);
		 activity.finish();
	 }
	 @JavascriptInterface
	 public void toastAndFinsh(String msg,int type){
		 if (!msg.equals("")) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		 }
		 
		 // type 1 logs the password-recovery event; any other value logs the generic event.
		 if (type == 1) {
			 /**
	     	  * 找回密码
	     	  */
	     	 beHaviorInfo=new BeHaviorInfo();
	     	 beHaviorInfo.setOperateObjID("");
	     	 beHaviorInfo.setOperateType("026");
	     	 beHaviorInfo.setServiceParm("找回密码");
	     	 AnalyticsAgent.setEvent(context,beHaviorInfo);
		}else {
			 /**
	     	  * 其他
	     	  */
	     	 beHaviorInfo=new BeHaviorInfo();
	     	 beHaviorInfo.setOperateObjID("");
	     	 beHaviorInfo.setOperateType("999");
	     	 beHaviorInfo.setServiceParm("其他");
	     	 AnalyticsAgent.setEvent(context,beHaviorInfo);
		}
		 
		Activity activity=(Activity) context;
		// Result -1 equals Activity.RESULT_OK, which is distinct from the 1 returned by
		// registerBack.
		activity.setResult(-1);
		activity.finish();
	 }
	 
	 @JavascriptInterface
	 public void toastString(String msg){
		 if (!msg.equals("")) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		 }
	 }
	 
	 @JavascriptInterface
	 public void login(){
		Intent intent= new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	 }
}
