/*
 * Lists CommentNewEntity items as comment rows that show only the user id followed by a colon, and
 * the comment text. The public simpleList is the caller's own list, and rows are reused through a
 * ViewHolder kept in the view's tag.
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
import com.draleto.gzxhs.lib.entity.CommentNewEntity;

import java.util.ArrayList;

public class TwitterDetailAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Public and not copied, so changes made by callers appear once notifyDataSetChanged is
	 * called.
	 */
	public ArrayList<CommentNewEntity> simpleList;
	
	public TwitterDetailAdapter(Context c,  ArrayList<CommentNewEntity> items) {
		this.context = c;
		mInflater = LayoutInflater.from(this.context);
		this.simpleList = items;
	}
	
	@Override
	public int getCount() {
		return simpleList.size();
	}

	@Override
	public Object getItem(int position) {
		return simpleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.article_comment_item, parent, false);
			holder = new ViewHolder();
			holder.wy_commentUserName = (TextView) convertView.findViewById(R.id.commentUserName);
			holder.wy_detail = (TextView) convertView.findViewById(R.id.commentContent);
			holder.wy_date = (TextView) convertView.findViewById(R.id.commentPubdate);
			holder.wy_image = (ImageView) convertView.findViewById(R.id.commentUserImage);
			// date and avatar are not shown
			holder.wy_date.setVisibility(View.GONE);
			holder.wy_image.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			CommentNewEntity simple = simpleList.get(position);
			// The id is joined with a trailing colon, so an id of 42 appears as 42:.
			holder.wy_commentUserName.setText(simple.getUserId()+":");
			holder.wy_detail.setText(simple.getDetail());
		} catch (Exception e) {
		}
		
		// Stores the same holder on the row again; it was already stored when the row was first
		// inflated.
		convertView.setTag(holder);
		
		return convertView;
	}
	
	class ViewHolder {
        public TextView wy_commentUserName;
        public TextView wy_detail;
        public TextView wy_date;
        public ImageView wy_image;
        
    }

}
