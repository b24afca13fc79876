/*
 * Renders a list of NewsEntity items as rows with a title, a summary, a friendly time, a comment
 * count and up to two attachment images. The list is the caller's own list, held in the newsList
 * field inherited from NewsBaseAdapter. getView inflates each row once, caches its child views in
 * a ViewHolder stored as the row's tag, and refills the holder whenever the row is reused.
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
import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.util.ArrayList;

public class SimpleWordAdapter extends NewsBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Keeps the caller's list itself rather than a copy; the same context is later handed to
	 * ImageLoader.
	 */
	public SimpleWordAdapter(Context c, ArrayList<NewsEntity> items) {
		this.context = c;
		mInflater = LayoutInflater.from(this.context);
		this.newsList = items;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views looked up once; a recycled row brings its holder back through its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.infonode_twittertype_item, parent, false);
			holder = new ViewHolder();
			holder.wy_title = (TextView) convertView
					.findViewById(R.id.twitterTitle);
			holder.wy_summary = (TextView) convertView
					.findViewById(R.id.twitterAbstract);
			holder.wy_time = (TextView) convertView
					.findViewById(R.id.twitterTime);
			holder.wy_comment = (TextView) convertView
					.findViewById(R.id.twitterCounts);
			holder.wy_img1 = (ImageView) convertView
					.findViewById(R.id.twitterImg1);
			holder.wy_img2 = (ImageView) convertView
					.findViewById(R.id.twitterImg2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			NewsEntity simple = newsList.get(position);

			holder.wy_title.setText(simple.getTitle());
			holder.wy_summary.setText(simple.getSummary());
			holder.wy_time.setText(DateTimeUtil.getFriendTime(simple
					.getCreateDate()));
			holder.wy_comment.setText(String.valueOf(simple.getCommentCout()));
			// Both images are hidden first so a reused row does not keep images from an earlier
			// item. For example, three attachments show the first two images, and one attachment
			// shows only the first.
			holder.wy_img1.setVisibility(View.GONE);
			holder.wy_img2.setVisibility(View.GONE);
			if(simple.getFiles()!=null && simple.getFiles().size()>0){
				holder.wy_img1.setVisibility(View.VISIBLE);
				ImageLoader.getIntence(context).loadImgaeView(((AttachmentEntity) simple.getFiles().get(0)).getFileURL(), holder.wy_img1, true);
				if(simple.getFiles().size()>1){
					holder.wy_img2.setVisibility(View.VISIBLE);
					ImageLoader.getIntence(context).loadImgaeView(((AttachmentEntity) simple.getFiles().get(1)).getFileURL(), holder.wy_img2, true);
				}
				
			}
		} catch (Exception e) {
			// A failure while binding, such as a file entry that is not an AttachmentEntity, is
			// printed and the partly filled row is still returned.
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		public TextView wy_title;
		public TextView wy_summary;
		public TextView wy_time;
		public TextView wy_comment;
		public ImageView wy_img1;
		public ImageView wy_img2;

	}

}
