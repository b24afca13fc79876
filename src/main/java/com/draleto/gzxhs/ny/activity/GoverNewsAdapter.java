/*
 * List adapter in which each row is a menu topic: a column header with its title, followed by one
 * inflated row per item in the topic's column news. Tapping a news row opens WebNewsDetailActivity
 * with that news entity, its URL and its title. Tapping the column area dispatches on the topic's
 * operation code, using the activity class given to the constructor for "ac" and unknown codes.
 * Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.draleto.gzxhs.ny.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;
import com.draleto.gzxhs.ny.R;

import java.util.ArrayList;

public class GoverNewsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private Class<?> commonActivity;
	/**
	 * The constructor stores the caller's list directly without copying, so changes made through
	 * this public field or by the caller are what the adapter shows.
	 */
	public ArrayList<MainTopicEntity> newsList;

	public GoverNewsAdapter(Context ctx, ArrayList<MainTopicEntity> items,Class<?> commonActivity) {

		context = ctx;

		mInflater = LayoutInflater.from(context);

		newsList = items;

		this.commonActivity=commonActivity;
	}

	public int getCount() {

		return newsList.size();

	}

	public Object getItem(int arg0) {
		return newsList.get(arg0);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;// 用于重用控件，避免重复创建

		// Views are inflated and looked up only for a fresh row; a recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.listview_groupcolumn_item, parent, false);

			holder = new ViewHolder();
			holder.clumnName=(TextView)convertView.findViewById(R.id.clumnName);
			holder.newsLinearLayout=(LinearLayout)convertView.findViewById(R.id.newsLinearLayout);
			holder.clumnLayout=(LinearLayout)convertView.findViewById(R.id.clumnLayout);
			convertView.setTag(holder); // 设置tag

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final MainTopicEntity entity=newsList.get(position);
			holder.clumnName.setText(entity.getTitle());

			// A recycled row still holds the previous topic's news views, so they are cleared
			// before this topic's items are added.
			holder.newsLinearLayout.removeAllViews();
			// When getColumnsNews() is null, no news views are added; the header still gets this
			// topic's click listener below.
			if(entity.getColumnsNews()!=null) {

				for (int i = 0; i < entity.getColumnsNews().size(); i++) {
					// j is a final copy of i so the click listener below reads the news item at
					// this row's own position.
					final int j=i;
					LinearLayout ll_horizontal=new LinearLayout(context);
					ll_horizontal.setOrientation(LinearLayout.VERTICAL);
					holder.newsLinearLayout.addView(ll_horizontal);
					View view = mInflater.inflate(R.layout.infonode_political_item, null);
					ImageView imageView = (ImageView) view.findViewById(R.id.imagePreview);
					TextView title = (TextView) view.findViewById(R.id.newsTitle);
					TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
					// An empty image URL hides the preview instead of loading it; otherwise
					// ImageLoader fills the freshly inflated image view.
					if (entity.getColumnsNews().get(j).getImageUrl().equals("")) {
						imageView.setVisibility(View.GONE);
					} else {
						imageView.setVisibility(View.VISIBLE);
						ImageLoader.getIntence(context).loadImgaeView(entity.getColumnsNews().get(j).getImageUrl(), imageView, false);
					}
					title.setText(entity.getColumnsNews().get(j).getTitle());
					txtDate.setText(DateTimeUtil.getMonthDay(entity.getColumnsNews().get(j).getCreateDate()));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NewsEntity newsEntity = entity.getColumnsNews().get(j);
							Intent intent = new Intent(context, WebNewsDetailActivity.class);
							intent.putExtra("NEWS", newsEntity);
							intent.putExtra("url", newsEntity.getWebUrl());
							intent.putExtra("title", newsEntity.getTitle());
							context.startActivity(intent);

						}
					});
					ll_horizontal.addView(view);
				}
			}
				holder.clumnLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "ac" and any unrecognised operation both open commonActivity with the
						// topic and its index number; "wv" opens the URL in WebDetailActivity with
						// the hidden flag, "cb" hands the parsed URL to the system viewer, and
						// "imc" opens ImgActivity with the topic.
						if(entity.getOperation().equals("ac")){
							Intent it = new Intent(context, commonActivity);
							it.putExtra("index", entity.getIndexNumber());
							it.putExtra("topic", entity);
							context.startActivity(it);
						}else if(entity.getOperation().equals("wv")){
							Intent it = new Intent(context, WebDetailActivity.class);
							it.putExtra("url", entity.getWebUrl());
							it.putExtra("title", entity.getTitle());
							it.putExtra("hidden", true);
							context.startActivity(it);
						}else if(entity.getOperation().equals("cb")){
							Uri uri = Uri.parse(entity.getWebUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(intent);
						}else if(entity.getOperation().equals("imc")){
							Intent it=new Intent(context, ImgActivity.class);
							it.putExtra("topic",entity);
							context.startActivity(it);
						}
						else{
							Intent it = new Intent(context, commonActivity);
							it.putExtra("index", entity.getIndexNumber());
							it.putExtra("topic", entity);
							context.startActivity(it);
						}
					}
				});
		}catch (Exception e){
			// Any exception while binding is only printed, so the row is returned with whatever
			// was bound before the failure.
			e.printStackTrace();
		}
		convertView.setTag(holder);
		return convertView;
	}


	class ViewHolder {
		private LinearLayout clumnLayout;
		private LinearLayout newsLinearLayout;
		private TextView clumnName;
	}
}
