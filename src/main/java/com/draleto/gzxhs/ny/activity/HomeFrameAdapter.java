/*
 * Binds MainTopicEntity items to rows that show a title and an image, with the image loaded
 * through ImageLoader under the "home" tag. Tapping a row's fnXinhuaPubdate layout opens a screen
 * chosen by the item's operation code. "ac" and "cl" open CommonActivity. "wv" opens a web page
 * screen, with index 9 selecting the list variant. "cb" hands the URL to the system viewer. "imc"
 * opens ImgActivity. Any other code only shows a toast.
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

public class HomeFrameAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private String home = "home";
	private Context context;
	/**
	 * Public and read on every getCount and getView, so a caller that changes this list must
	 * notify the adapter.
	 */
	public ArrayList<MainTopicEntity> leftEntities;

	public HomeFrameAdapter(Context ctx, ArrayList<MainTopicEntity> items) {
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeEntity entity;
		// The holder is built once per inflated row and kept in the view's tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.testhome_menuview_item,
					parent, false);
			entity = new HomeEntity();
			entity.ImageUrl = (ImageView) convertView
					.findViewById(R.id.image);
			entity.title = (TextView) convertView.findViewById(R.id.txtXinH);
			convertView.setTag(entity);
		} else {
			entity = (HomeEntity) convertView.getTag();
		}
		// Any exception while binding is printed, and the row is still returned, possibly showing
		// the previous item's content.
		try {
			
			final MainTopicEntity topicEntity = leftEntities.get(position);
			entity.title.setText(topicEntity.getTitle());
			ImageLoader.getIntence(context).DisplayColumns(topicEntity.getWill1(), entity.ImageUrl,home);
			final LinearLayout linearLayout = (LinearLayout) convertView
					.findViewById(R.id.fnXinhuaPubdate);
			

			// A new listener is set on every bind, so a recycled row always routes by the item it
			// currently shows.
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (topicEntity.getOperation().equals("ac") || topicEntity.getOperation().equals("cl")) {
						
						Intent it = new Intent(context, CommonActivity.class);
						// CommonActivity receives the item's index number and the whole topic
						// entity.
						it.putExtra("index", topicEntity.getIndexNumber());
						it.putExtra("topic", topicEntity);
						context.startActivity(it);
						
					}else if (topicEntity.getOperation().equals("wv")) {
						// Index 9 chooses WebListDetailActivity, and any other index chooses
						// WebDetailActivity. Both get the url, the title and hidden=true.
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
						// The web URL is parsed and passed to ACTION_VIEW, so whichever installed
						// app handles that URI opens it.
						Uri uri = Uri.parse(topicEntity.getWebUrl());
						Intent intent=new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}else if(topicEntity.getOperation().equals("imc")){	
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

	class HomeEntity {
		public ImageView ImageUrl;
		public TextView title;
	}



}
