/*
 * Binds MainTopicEntity items to the left-menu rows (home_left_frame_item), each with an icon
 * loaded by ImageLoader under the "left" tag and a title. A tap on the drawItem_ImageShot layout
 * picks a destination from the item's operation code. "ac" and "cl" go to CommonActivity. "wv"
 * goes to a web detail screen, with index 9 choosing the list variant. "cb" goes to the system
 * viewer for the URL. "imc" goes to ImgActivity. Anything else shows a toast.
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
import android.widget.Toast;

import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.ny.R;

import java.util.ArrayList;

public class LeftFrameAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private String left = "left";
	/**
	 * Exposed publicly and read on every call, so any change to its contents needs a
	 * notifyDataSetChanged on this adapter.
	 */
	public ArrayList<MainTopicEntity> leftEntities;

	public LeftFrameAdapter(Context ctx, ArrayList<MainTopicEntity> items) {
		context = ctx;
		mInflater = LayoutInflater.from(context);
		leftEntities = items;
	}

	@Override
	public int getCount() {
		return leftEntities.size();
	}

	@Override
	public Object getItem(int index) {
		return leftEntities.get(index);
	}

	@Override
	public long getItemId(int index) {
		// A constant 0 for every position, so no stable per-item id exists.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LeftEntity entity;
		// The view holder is created only when a new row is inflated. Recycled rows get it back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_left_frame_item,
					parent, false);
			entity = new LeftEntity();
			entity.ImageUrl = (ImageView) convertView
					.findViewById(R.id.drawIconImageshot);
			entity.title = (TextView) convertView.findViewById(R.id.drawTextImageshot);
			convertView.setTag(entity);
		} else {
			entity = (LeftEntity) convertView.getTag();
		}
		// Binding failures are caught and printed instead of crashing the list, and the row is
		// returned anyway.
		try {
			final MainTopicEntity topicEntity = leftEntities.get(position);
			ImageLoader.getIntence(context).DisplayColumns(
					topicEntity.getWill1(), entity.ImageUrl,left);
			entity.title.setText(topicEntity.getTitle());
			final LinearLayout linearLayout = (LinearLayout) convertView
					.findViewById(R.id.drawItem_ImageShot);	
			// The click listener is replaced on each bind so it captures the current topicEntity,
			// not one from an earlier use of the row.
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (topicEntity.getOperation().equals("ac")
							||topicEntity.getOperation().equals("cl") ) {
						Intent it = new Intent(context, CommonActivity.class);
						// The item's index number and its full entity go to CommonActivity as
						// extras.
						it.putExtra("index", topicEntity.getIndexNumber());
						it.putExtra("topic", topicEntity);
						context.startActivity(it);
					}else if (topicEntity.getOperation().equals("wv")) {
						// For "wv", index number 9 goes to WebListDetailActivity, and any other
						// value goes to WebDetailActivity, each with url, title and hidden=true.
						if(topicEntity.getIndexNumber()==9){
							Intent it = new Intent(context,WebListDetailActivity.class);
							it.putExtra("url", topicEntity.getWebUrl());
							it.putExtra("title", topicEntity.getTitle());
							it.putExtra("hidden", true);
							context.startActivity(it);
						}else{
							Intent it = new Intent(context,WebDetailActivity.class);
							it.putExtra("url", topicEntity.getWebUrl());
							it.putExtra("title", topicEntity.getTitle());
							it.putExtra("hidden", true);
							context.startActivity(it);
						}
					}else if(topicEntity.getOperation().equals("cb")){
						// "cb" leaves the URL to the system: ACTION_VIEW resolves it to an app
						// that can open it.
						Uri uri = Uri.parse(topicEntity.getWebUrl());
						Intent intent=new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}else if(topicEntity.getOperation().equals("imc")){	
						// ImgActivity gets only the topic entity, with no index extra.
						Intent it = new Intent(context, ImgActivity.class);
						it.putExtra("topic", topicEntity);
						context.startActivity(it);
					}else{
						Toast.makeText(context, "没有此栏目信息", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class LeftEntity {
		public ImageView ImageUrl;
		public TextView title;
	}



}
