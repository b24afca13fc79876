/*
 * Shows one topic image full screen in a zoomable photo view, with an action bar laid over it. The
 * topic comes from the launching intent. A click event is logged to analytics before the image
 * loads. A missing topic still opens the screen with a placeholder image and an empty title.
 */
package com.draleto.gzxhs.lib.activity.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.draleto.framcor.view.photoview.PhotoView;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.TopBaseActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class ImgActivity extends TopBaseActivity {
	
	private PhotoView photoView;
	private MainTopicEntity topic;
	/**
	 * Built fresh in each onCreate and filled with the topic's column type and title when a topic
	 * is present.
	 */
	BeHaviorInfo beHaviorInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// topic may be null here; the analytics block, the image load and the title below guard it.
		topic = (MainTopicEntity) getIntent().getSerializableExtra("topic");
		beHaviorInfo = new BeHaviorInfo();
		if (topic != null) {
			beHaviorInfo.setOperateObjID(topic.getColumnType());
			beHaviorInfo.setServiceParm("点击进入" + topic.getTitle());
		}
		beHaviorInfo.setOperateType("001");
		AnalyticsAgent.setEvent(this, beHaviorInfo);

		photoView = new PhotoView(mContext);
		// The placeholder drawable stays visible until the image loader replaces it, and it is the
		// only image when there is no topic.
		photoView.setImageResource(R.drawable.listitem_icon_location);
		if (topic != null) {
			ImageLoader.getIntence(mContext).waterDisplayImage(topic.getImageUrl(),photoView);
		}
		// The photo view becomes the whole content view, so it fills the screen under the overlaid
		// bar.
		setContentView(photoView);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bar is inflated with no parent and then added as extra content above the photo view.
		// It spans the full width and takes only its own height.
		View actionBar = this.getLayoutInflater().inflate(R.layout.actionbar_general, null);
		this.addContentView(actionBar, params);
		initTopButtonBack(topic != null ? topic.getTitle() : "");
	}
}
