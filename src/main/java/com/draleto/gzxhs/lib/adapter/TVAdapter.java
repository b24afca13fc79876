/*
 * Shows NewsEntity items from the inherited tvList as rows, each with an image loaded through
 * ImageLoader and a title. A visit-count view is filled on every bind but stays hidden. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

public class TVAdapter extends TVBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	public TVAdapter(Context c, ArrayList<NewsEntity> items) {
		this.context = c;
		mInflater = LayoutInflater.from(this.context);
		this.tvList = items;
	}

	@Override
	public int getCount() {
		return tvList.size();
	}

	@Override
	public Object getItem(int position) {
		return tvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.infonode_arraytype_item, parent, false);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.arrayPicimageview);
			holder.tv_title = (TextView) convertView.findViewById(R.id.arrayPicTitle);
			holder.tv_visitCount = (TextView) convertView.findViewById(R.id.arrayPic);
			// Hidden only once, when the row is created, so every later reuse of the row keeps the
			// count hidden even though its text is still set below.
			holder.tv_visitCount.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			NewsEntity tvEntity = tvList.get(position);
			ImageLoader.getIntence(context).loadImgaeView(tvEntity.getImageUrl(), holder.iv_image, true);
			holder.tv_title.setText(tvEntity.getTitle());
			holder.tv_visitCount.setText(String.valueOf(tvEntity.getBrowseCout()));
		} catch (Exception e) {
			// A binding failure is printed and the row is returned as far as it got.
			e.printStackTrace();
		}

		convertView.setTag(holder);
		
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_image;
		public TextView tv_title;
		public TextView tv_visitCount;
	}
}
