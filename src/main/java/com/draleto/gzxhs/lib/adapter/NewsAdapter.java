/*
 * Supplies NewsEntity rows in one of two styles, chosen by the type string given at construction.
 * 'image' gives a picture banner with a title from the imagenew layout; any other value, including
 * the default empty string, gives the text row from infonode_newstype_item. In the image style,
 * each picture's height is set to half the display width before the image is loaded. Both styles
 * share one ViewHolder class but fill different fields, and the items live in the newsList field
 * inherited from NewsBaseAdapter.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.util.ArrayList;

public class NewsAdapter extends NewsBaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Empty unless the four-argument constructor passes a value; only the exact string 'image'
	 * switches the layout.
	 */
	String type = "";
	MainTopicEntity topic;
	public NewsAdapter(Context c,ArrayList<NewsEntity> items,MainTopicEntity topic){
		context = c;
		mInflater = LayoutInflater.from(context);
		newsList = items;
		this.topic = topic;
	}
	
	public NewsAdapter(Context c,ArrayList<NewsEntity> items,MainTopicEntity topic,String type){
		context = c;
		mInflater = LayoutInflater.from(context);
		newsList = items;
		this.topic = topic;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The style depends on the adapter's type, not on the item, so all rows share one layout
		// as long as type stays the same, and recycled views match it.
		if(type.equals("image")){
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.imagenew,parent, false);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView.findViewById(R.id.image);
				holder.tv_title = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			try{
				// The height is worked out from the default display's width on every bind. A
				// display 1080 pixels wide gives images 540 pixels high, a 2:1 banner.
				WindowManager wm = (WindowManager) context
	                    .getSystemService(Context.WINDOW_SERVICE);
	 
	        	int width = wm.getDefaultDisplay().getWidth();
	        	int higth = width/2;
				// The cast holds only when the image sits in a LinearLayout, whose children carry
				// LinearLayout.LayoutParams. setLayoutParams is called afterwards so the changed
				// height takes effect.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_image.getLayoutParams();
				params.height=higth;
				holder.iv_image.setLayoutParams(params);
				NewsEntity news = newsList.get(position);
				holder.tv_title.setText(news.getTitle());;
				
				// Image rows load through DisplayImage, while text rows use loadImgaeView with
				// false.
				ImageLoader.getIntence(context).DisplayImage(news.getImageUrl(), holder.iv_image);
			}catch(Exception e){
				e.printStackTrace();
			}

		}else{
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.infonode_newstype_item,parent, false);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView.findViewById(R.id.imagePreview);
				holder.tv_title = (TextView) convertView.findViewById(R.id.newsTitle);
				holder.tv_summary = (TextView) convertView.findViewById(R.id.newsDescription);
				holder.tv_visitCount = (TextView) convertView.findViewById(R.id.newsCommentCounts);
				holder.txt_tag = (TextView) convertView.findViewById(R.id.txt_tag);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			try{
				NewsEntity news = newsList.get(position);
				String  summary = "";
				// Summaries over 32 characters become their first 31 plus '...', so a 50-character
				// summary is shown as 34 characters.
				if(news.getSummary().length() > 32){
					summary = news.getSummary().substring(0,31)+"...";
				}else{
					summary = news.getSummary();
				}
					holder.tv_title.setText(news.getTitle());;
				// The tag is hidden with INVISIBLE for a null or empty feature, and it is reset on
				// every bind because rows are recycled.
				if(news.getFeature() != null && !news.getFeature().equals("")){
					holder.txt_tag.setVisibility(View.VISIBLE);
					holder.txt_tag.setText(news.getFeature());
				}else{
					holder.txt_tag.setVisibility(View.INVISIBLE);
				}
					holder.tv_summary.setText(summary);
					// The newsCommentCounts view gets the creation date as formatted by
					// DateTimeUtil.getMonthDay.
					holder.tv_visitCount.setText(DateTimeUtil.getMonthDay(news.getCreateDate()));
				ImageLoader.getIntence(context).loadImgaeView(news.getImageUrl(), holder.iv_image, false);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return convertView;
	}

	/**
	 * Which fields get filled depends on the style: image rows fill only iv_image and tv_title.
	 */
	class ViewHolder {
		public TextView tv_title,tv_summary,tv_visitCount,txt_tag;
		public ImageView iv_image;
	}
}
