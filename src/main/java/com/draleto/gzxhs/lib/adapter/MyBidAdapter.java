/*
 * Lists NewsEntity items in rows built from infonode_hot_item, each showing a title, a creation
 * date and a summary. getView inflates a row and caches its three TextViews in a ViewHolder tag
 * only when no recycled view is passed, and then binds the item at that position. The list given
 * to the constructor is used directly for both the count and item lookups.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

public class MyBidAdapter extends BaseAdapter{
	public ArrayList<NewsEntity> bidEntities;
	private LayoutInflater mInflater;
	private Context context;

	public MyBidAdapter(Context c,ArrayList<NewsEntity> items){
		context = c;
		mInflater = LayoutInflater.from(context);
		bidEntities = items;
	}
	
	@Override
	public int getCount() {
		return bidEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return bidEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NewsEntity bidEntity;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_hot_item,parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.MultimediaTitle);
			holder.tv_time = (TextView)convertView.findViewById(R.id.MultimediaDate);
			holder.tv_detail = (TextView)convertView.findViewById(R.id.MultimediaDetail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Any binding exception is printed and swallowed, and the row is still returned.
		try{
			bidEntity = bidEntities.get(position);
			holder.tv_title.setText(bidEntity.getTitle());;
			// The creation date is shown exactly as getCreateDate returns it, without the
			// DateTimeUtil formatting the other adapters apply.
			holder.tv_time.setText(bidEntity.getCreateDate());
			holder.tv_detail.setText(bidEntity.getSummary());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_title,tv_time,tv_detail;
	}
}
