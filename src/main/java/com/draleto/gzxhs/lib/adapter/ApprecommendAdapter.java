/*
 * Binds a list of news entities to rows showing an image, a title, a summary, a share button and a
 * download button. getView inflates a row or reuses a recycled one, caching its child views in a
 * ViewHolder stored as the view tag. It then attaches click listeners that capture that row's
 * entity. The share listener first registers platform handlers through Share(), then fills the
 * share service with the entity's content, opens the share panel and logs an analytics event. The
 * download listener opens the entity's feature string as a URI, and the context is cast to
 * Activity for sharing, so it must be one.
 */
package com.draleto.gzxhs.lib.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.ArrayList;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class ApprecommendAdapter extends NewsBaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	MainTopicEntity topic;

	/**
	 * Keeps the given list by reference, so getCount and getView always read its current contents.
	 */
	public ApprecommendAdapter(Context c, ArrayList<NewsEntity> items) {
		super();
		this.context = c;
	
		mInflater = LayoutInflater.from(context);
		this.newsList = items;
		this.topic = topic;
	}

	@Override
	public int getCount() {
		return this.newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id of 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is nothing to recycle; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_apprecommend_item,
					parent, false);

			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.tourImage);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tourParkName);
			holder.tv_summary = (TextView) convertView
					.findViewById(R.id.tourParkDescription);
			holder.shareBtn = (ImageButton) convertView
					.findViewById(R.id.shareBtn);
			holder.downBtn = (ImageButton) convertView
					.findViewById(R.id.downBtn);
			convertView.setTag(holder);
		} else

		{
			holder = (ViewHolder) convertView.getTag();

		}

		// Any exception while binding, such as a null field on the entity, is printed, and the row
		// is returned partly bound instead of breaking the list.
		try {
			// Declared final so both listeners capture this row's entity; the listeners are
			// replaced on every bind, so a recycled row never acts on the entity it showed before.
			final NewsEntity tvEntity = this.newsList.get(position);

			ImageLoader.getIntence(context).loadImgaeView(
					tvEntity.getImageUrl(), holder.iv_image, true);

			holder.tv_title.setText(tvEntity.getTitle());
			holder.tv_summary.setText(tvEntity.getSummary());

			holder.shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置分享内容

					Share();
					// Share() has just added the platform handlers; the service fetched here under
					// a fixed descriptor is then given the title, icon and media.
					final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
					final BeHaviorInfo beh = new BeHaviorInfo();
					
					mController.setShareContent(tvEntity.getTitle());
					
					mController.setShareImage(new UMImage(context,
							R.drawable.ic_launcher));

					// setShareMedia is called three times on this controller: first with an image
					// built from the web URL, then with circleMedia, then with qqShareContent.
					mController.setShareMedia(new UMImage(context, tvEntity
							.getWebUrl()));

					// The panel is opened before the circle and QQ content below are built, so
					// those settings reach the controller only after openShare has been called.
					mController.openShare((Activity) context, false);
					 
			        CircleShareContent circleMedia = new CircleShareContent();
			        // Circle text joins the title and summary with a newline; for example, "Park"
			        // and "Open daily" become "Park\nOpen daily".
			        circleMedia.setShareContent(tvEntity.getTitle()+"\n"+tvEntity.getSummary());
			        circleMedia.setTitle(tvEntity.getTitle());
			        UMImage localImage = new UMImage(context, R.drawable.ic_launcher);
			        circleMedia.setShareImage(localImage);
			        circleMedia.setTargetUrl(tvEntity.getWebUrl());
			        mController.setShareMedia(circleMedia);
			        
			        QQShareContent qqShareContent = new QQShareContent();
			        qqShareContent.setShareContent(tvEntity.getSummary());
			        qqShareContent.setTitle(tvEntity.getTitle());
			        qqShareContent.setShareImage(new UMImage(context, R.drawable.ic_launcher));
			        qqShareContent.setTargetUrl(tvEntity.getWebUrl());
		
			        mController.setShareMedia(qqShareContent);
			        
					// Logs the share as an event tied to the entity id, using a fixed operate type
					// and a fixed service parameter.
					beh.setOperateObjID(tvEntity.getId());
					beh.setOperateType("008");
					beh.setServiceParm("社会化平台");
					
					AnalyticsAgent.setEvent(context, beh);
				}
			});

			holder.downBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty or null feature string gives no usable link, so nothing is opened.
					String feature = tvEntity.getFeature();
					if (TextUtils.isEmpty(feature)) {
						return;
					}
					Uri uri = Uri.parse(feature);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// With no app able to handle the URI, startActivity throws
					// ActivityNotFoundException; catching it turns the click into a no-op instead
					// of a crash.
					try {
						context.startActivity(it);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sets the tag again to the same holder, so rows from both branches carry it.
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		public ImageButton downBtn;
		public ImageButton shareBtn;
		public ImageView iv_image;

		public TextView tv_title;
		public TextView tv_summary;

	}

	// 分享
	private void Share() {
		// Called on every share click, so all these handlers are created and added again each
		// time: WeChat and circle, QQ and Qzone, SMS, then email.
		weiXinSSO();
		txQQ();
		addSMS();
		addEmail();
	}	
	
	private void txQQ() {
		// QQ and Qzone are both set up from the same app id and key string resources.
		String appId = context.getString(R.string.qq_app_id);
		String appKey = context.getString(R.string.qq_app_key);
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,
				appId, appKey);
		qqSsoHandler.addToSocialSDK();

		String qZoneAppId = context.getString(R.string.qq_app_id);
		String qZoneKey = context.getString(R.string.qq_app_key);
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				(Activity) context, qZoneAppId, qZoneKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * Two handlers share the same credentials; the second is switched to circle mode, so both
	 * WeChat targets are registered.
	 */
	public void weiXinSSO() {

		String appID = context.getString(R.string.wx_app_id);
		String appSecret = context.getString(R.string.wx_app_key);
		UMWXHandler wxHandler = new UMWXHandler((Activity) context, appID,
				appSecret);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler((Activity) context, appID,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	private void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}
	
	private void addEmail() {
		// 添加email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}
}
