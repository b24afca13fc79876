/*
 * Binds groups of news items to list rows. Each row shows the group time through
 * DateTimeUtil.getFriendTime, then the group's first item as a large image with its title. The
 * remaining items follow as rows built in code, each with a two-line title and a 50dp thumbnail,
 * separated by one-pixel gray lines. Taps on the top image or on any item row pass that item's
 * NewsGroupListEntity to the ClickListener given at construction. Rows are reused through a
 * ViewHolder tag, and the container of extra items is cleared and rebuilt on every bind.
 */
package com.draleto.gzxhs.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.NewsGroupEntity;
import com.draleto.gzxhs.lib.entity.NewsGroupListEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;
import com.draleto.gzxhs.lib.uitl.Util_Display;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class NewsGroupAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Width of the top image in pixels. Its height is derived as width / 2.3 when a row is first
	 * inflated.
	 */
	private int topImageWidth;
	private LayoutInflater mInflater;
	/**
	 * Called from the click handlers set in getView, so it must be non-null by the time a user
	 * taps a news item.
	 */
	private ClickListener clickListener;
	public interface ClickListener{
		public void onClick(NewsGroupListEntity item);
    }
	
	public ArrayList<NewsGroupEntity> list;
	
	public NewsGroupAdapter(Context c, ArrayList<NewsGroupEntity> items,ClickListener clicklistner,int width) {
		context = c;
		mInflater = LayoutInflater.from(context);
		list = items;
		clickListener=clicklistner;
		topImageWidth=width;
	}

	class ViewHolder {
		public TextView tv_time;
		public ImageView iv_image;
		public TextView tv_title;
		public LinearLayout ll_news;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
                    R.layout.xinhuapubdate_1st_node, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.xinhuaGroupTime);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.xinhua_topicnews_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.xinhua_topicnews_title);
            holder.ll_news = (LinearLayout) convertView.findViewById(R.id.xinhua2ndList);
            // The division is done in double and then truncated. For example, 460 gives a height
            // of 200, and 500 gives 217 (from 217.39). These params are RelativeLayout params, so
            // they fit only while the image's parent in the inflated layout is a RelativeLayout.
            RelativeLayout.LayoutParams topparams=new RelativeLayout.LayoutParams(topImageWidth, (int) ((int) topImageWidth/2.3));
            holder.iv_image.setLayoutParams(topparams);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final NewsGroupEntity group = list.get(position);
			// A group with an empty news list binds nothing, so the row's views keep whatever they
			// showed before.
			if(group.getNewsList().size()>0){
					holder.tv_time.setText(DateTimeUtil.getFriendTime(group.getGroupCreateDate()));
					ImageLoader.getIntence(context).loadImgaeView( group.getNewsList().get(0).getOrgImageUrl(), holder.iv_image,true);
					holder.tv_title.setText(group.getNewsList().get(0).getTitle());
					// The listener is set again on every bind so it captures this position's
					// group, not the group a recycled row showed earlier.
					holder.iv_image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							clickListener.onClick(group.getNewsList().get(0));
						}
					});
				// Recycled rows still hold the item rows of their previous group, and without this
				// the new rows would be appended after them.
				holder.ll_news.removeAllViews();
				// Starts at 1 because item 0 is already shown as the top image and title. A group
				// of four items gives three rows here.
				for (int i = 1; i < group.getNewsList().size(); i++) {
					final NewsGroupListEntity news = group.getNewsList().get(i);
					// The row layout and its title share this params object. With weight 1, the
					// title takes the width left after the fixed 50dp thumbnail.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

					LinearLayout layout1 = new LinearLayout(context);
					layout1.setBackgroundResource(R.drawable.general_btn_bg);
					layout1.setPadding(10, 10, 10, 10);
					layout1.setOrientation(LinearLayout.HORIZONTAL);
					layout1.setLayoutParams(layoutParams);
					layout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onClick(news);
						}
					});

					TextView textView = new TextView(context);
					textView.setPadding(0, 0, Util_Display.dip2px(context, 6), 0);
					// Two lines are always reserved, so every item row has the same text height
					// whatever the title length.
					textView.setLines(2);
					textView.setLayoutParams(layoutParams);
					textView.setText(news.getTitle());
					// The size of 16dp is passed through Util_Display's dip2px and px2sp because
					// setTextSize(float) takes scaled-pixel units.
					textView.setTextSize(Util_Display.px2sp(context, Util_Display.dip2px(context, 16)));
					textView.setLineSpacing(0, 1.2f);
					textView.setTextColor(Color.parseColor("#000000"));
					textView.setGravity(Gravity.CENTER_VERTICAL);
					layout1.addView(textView);

					// 设置图片
					ImageView imageView = new ImageView(context);
					// The thumbnail is a fixed 50dp square, and CENTER_CROP fills it by cropping
					// whatever the source aspect ratio is.
					LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
							Util_Display.dip2px(context, 50),
							Util_Display.dip2px(context, 50));
					imageView.setLayoutParams(iparams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getIntence(context).loadImgaeView(news.getImageUrl(), imageView, false);
					layout1.addView(imageView);

					TextView line = new TextView(context);
					LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1, 1.0f);
					lineparams.setMargins(0, Util_Display.dip2px(context, 2), 0, Util_Display.dip2px(context, 2));
					line.setLayoutParams(lineparams);
					line.setBackgroundColor(Color.GRAY);
					// Each separator is added before its item row, so the list of extra items
					// starts with a line directly under the top item.
					holder.ll_news.addView(line);
					holder.ll_news.addView(layout1);
				}
			  return convertView;
			}
		} catch (Exception e) {
			// A failure part-way through the loop leaves any item rows already added, and the row
			// is returned as it stands.
			e.printStackTrace();
		}

		return convertView;
	}
}
