/*
 * Lists NewsEntity items in rows built from infonode_fac_item, each showing a title, a summary and
 * a browse count. getView reuses a recycled row and its ViewHolder tag when one is given;
 * otherwise it inflates the row and caches the three text views. It then binds the item at that
 * position from the list given to the constructor.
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

public class HospitalAdapter extends BaseAdapter{
	
	public ArrayList<NewsEntity> newsEntities;
	private LayoutInflater mInflater;
	private Context context;

	public HospitalAdapter(Context c,ArrayList<NewsEntity> items){
		context = c;
		mInflater = LayoutInflater.from(context);
		newsEntities = items;
	}
	
	@Override
	public int getCount() {
		return newsEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return newsEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NewsEntity newsEntity;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_fac_item,parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.facTitle);
			holder.tv_summary = (TextView) convertView.findViewById(R.id.facDescription);
			holder.tv_visitCount = (TextView) convertView.findViewById(R.id.facVisitCounts);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A failure while binding is printed and swallowed, so the row keeps the text it had when
		// it was recycled.
		try{
			newsEntity = newsEntities.get(position);
			holder.tv_title.setText(newsEntity.getTitle());;
			holder.tv_summary.setText(newsEntity.getSummary());
			// String.valueOf turns the count into text, because a bare int passed to setText would
			// be read as a string resource id.
			holder.tv_visitCount.setText(String.valueOf(newsEntity.getBrowseCout()));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * The three TextViews of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		public TextView tv_title,tv_summary,tv_visitCount;
	}
}
