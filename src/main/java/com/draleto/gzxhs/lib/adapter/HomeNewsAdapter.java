/*
 * Feeds a list with MainNewsEntity items, one row per entry, each built from the
 * infonode_newstype_item layout. getView inflates a row only when no recycled view is offered,
 * keeps its child views in a HomeEntity stored as the view's tag, and then fills in the title,
 * summary, an optional feature tag, a date and a preview image. Count and item lookups read
 * straight from the list passed to the constructor, which the adapter holds by reference.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainNewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.util.ArrayList;

public class HomeNewsAdapter extends BaseAdapter{
	/**
	 * Public and the same list object the caller passed in, so the caller's changes to it change
	 * what getCount and getView see.
	 */
	public ArrayList<MainNewsEntity> leftEntities;
	private LayoutInflater mInflater;
	private Context context;
	private String home = "home";
	public HomeNewsAdapter(Context c,ArrayList<MainNewsEntity> items){
		context = c;
		mInflater = LayoutInflater.from(context);
		leftEntities = items;
	}
	
	@Override
	public int getCount() {
			return leftEntities.size();
	}

	@Override
	public Object getItem(int position) {
			return leftEntities.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HomeEntity entity = null;
		// A null convertView means there is no recycled row to reuse. The row is inflated with
		// attachToRoot false so the parent list adds it itself, and the child views are looked up
		// only this once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_newstype_item,parent, false);
			entity = new HomeEntity();
			entity.ImageUrl = (ImageView) convertView.findViewById(R.id.imagePreview);
			entity.title = (TextView) convertView.findViewById(R.id.newsTitle);
			entity.newsDescription = (TextView) convertView.findViewById(R.id.newsDescription);
			entity.txt_tag = (TextView) convertView.findViewById(R.id.txt_tag);
			entity.tv_visitCount = (TextView) convertView.findViewById(R.id.newsCommentCounts);
			convertView.setTag(entity);
		}else{
			entity = (HomeEntity) convertView.getTag();
		}
		
		// Any exception while binding, such as a bad position, is only printed, and the row is
		// still returned showing whatever it held before.
		try{
			MainNewsEntity topicEntity = leftEntities.get(position);
			entity.title.setText((topicEntity.getTitle()));
			// A null or empty feature hides the tag with INVISIBLE, which keeps its space so the
			// row does not shift. It must be reset on every bind because a recycled row may still
			// show an earlier tag.
			if(topicEntity.getFeature() != null && !topicEntity.getFeature().equals("")){
				entity.txt_tag.setVisibility(View.VISIBLE);
				entity.txt_tag.setText(topicEntity.getFeature());
			}else{
				entity.txt_tag.setVisibility(View.INVISIBLE);
			}
			entity.newsDescription.setText(topicEntity.getSummary());
			// The newsCommentCounts view gets the creation date as formatted by
			// DateTimeUtil.getMonthDay, not a count.
			entity.tv_visitCount.setText(DateTimeUtil.getMonthDay(topicEntity.getCreateDate()));
			ImageLoader.getIntence(context).loadImgaeView(topicEntity.getImageUrl(), entity.ImageUrl, false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return convertView;
	}
	/**
	 * Holds one row's child views and is saved as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class HomeEntity {
		public ImageView ImageUrl;
		public TextView title,newsDescription,txt_tag,tv_visitCount;
	}
}
