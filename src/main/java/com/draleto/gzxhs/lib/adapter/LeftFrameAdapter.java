/*
 * Shows topic entries as rows with an icon and a title from home_left_frame_item, and decides what
 * tapping a topic opens. getView loads the icon through ImageLoader.DisplayColumns and attaches a
 * click listener to the row's drawItem_ImageShot layout, which routes on the topic's operation
 * string. 'ac' or 'cl' start the activity class given to the three-argument constructor, and 'wv'
 * opens one of two in-app web screens. 'cb' hands the URL to an external viewer, 'imc' opens
 * ImgActivity, and any other value shows a toast.
 */
package com.draleto.gzxhs.lib.adapter;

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

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;

import java.util.ArrayList;

/**
 * @Description 主题adapter
 */ 
public class LeftFrameAdapter extends BaseAdapter{
	public ArrayList<MainTopicEntity> leftEntities;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The activity opened for 'ac' and 'cl' topics. Only the three-argument constructor sets it;
	 * the two-argument one leaves it null.
	 */
	private Class<?>  clazz;
	private String left = "left";
	/**
	 * Operation codes that the click handler compares against MainTopicEntity.getOperation.
	 */
	private String AC = "ac";
	private String WV = "wv";
	private String CB = "cb";
	private String IMC = "imc";
	private String CL = "cl";
	public LeftFrameAdapter(Context c,ArrayList<MainTopicEntity> items){
		context = c;
		mInflater = LayoutInflater.from(context);
		leftEntities = items;
		
	}
	public LeftFrameAdapter(Context c,ArrayList<MainTopicEntity> items,Class<?> clazz){
		context = c;
		mInflater = LayoutInflater.from(context);
		leftEntities = items;
		this.clazz = clazz;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LeftEntity entity = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.home_left_frame_item,parent, false);
			entity = new LeftEntity();
			entity.ImageUrl = (ImageView) convertView.findViewById(R.id.drawIconImageshot);
			entity.title = (TextView) convertView.findViewById(R.id.drawTextImageshot);
			
			convertView.setTag(entity);
		}else{
			entity = (LeftEntity) convertView.getTag();
		}
		
		try{
			// Declared final so the click listener below can capture the topic for this position.
			final MainTopicEntity topicEntity = leftEntities.get(position);
			ImageLoader.getIntence(context).DisplayColumns(topicEntity.getWill1(), entity.ImageUrl, left);
            entity.title.setText((topicEntity.getTitle()));
            
            // Looked up on every bind instead of being cached in the holder. Setting a new
            // listener replaces the one a recycled row carried, so a tap always opens the topic
            // the row now shows.
            LinearLayout ImageShot = (LinearLayout) convertView.findViewById(R.id.drawItem_ImageShot);
            ImageShot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both 'ac' and 'cl' go to clazz, passing the topic's index number under
					// 'index' and the whole entity under 'topic'. That putExtra call compiles only
					// because MainTopicEntity is Serializable or Parcelable.
					if(topicEntity.getOperation().equals(AC) || topicEntity.getOperation().equals(CL)){
						Intent it = new Intent(context,clazz);
						it.putExtra("index", topicEntity.getIndexNumber());
						it.putExtra("topic", topicEntity);
						context.startActivity(it);
					}else if(topicEntity.getOperation().equals(WV)){
						// Index number 9 opens the URL in WebListDetailActivity, and any other
						// number uses WebDetailActivity. Both receive the same url, title and
						// hidden=true extras.
						if(topicEntity.getIndexNumber() == 9){
							Intent it = new Intent(context,WebListDetailActivity.class);
							it.putExtra("url", topicEntity.getWebUrl());
							it.putExtra("title", topicEntity.getTitle());
							it.putExtra("hidden", true);
							context.startActivity(it);
						}else{//网页
							Intent it = new Intent(context,WebDetailActivity.class);
							it.putExtra("url", topicEntity.getWebUrl());
							it.putExtra("title", topicEntity.getTitle());
							it.putExtra("hidden", true);
							context.startActivity(it);
						}
					}else if(topicEntity.getOperation().equals(CB)){//浏览器
						// An ACTION_VIEW intent carrying the parsed URI lets the system choose an
						// app that handles the URL's scheme.
						Uri uri = Uri.parse( topicEntity.getWebUrl() );  
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity( intent );
					}else if(topicEntity.getOperation().equals(IMC)){//图片集
						Intent it = new Intent(context,ImgActivity.class);
						it.putExtra("topic", topicEntity);
						context.startActivity(it);
					}else{
						Toast.makeText(context,"没有此栏目信息", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}catch(Exception e){
			// Exceptions while binding are only printed, and the row is returned as it is.
			e.printStackTrace();
		}
		
		
		return convertView;
	}
	
	/**
	 * Row holder for the icon view and the title, stored as the row's tag.
	 */
	class LeftEntity {
		public ImageView ImageUrl;
		public TextView title;
	}
}
