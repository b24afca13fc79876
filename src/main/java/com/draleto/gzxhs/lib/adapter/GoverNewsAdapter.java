/*
 * Shows topic columns, each row holding a column title with the column's news items stacked
 * underneath. For each MainTopicEntity, the row's news container is cleared and then refilled with
 * one inflated view per entry in getColumnsNews, and tapping any of these views opens
 * WebNewsDetailActivity. Tapping the column header opens a screen chosen by the column's operation
 * code: the caller-supplied commonActivity, a web page, an external viewer or an image screen.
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

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebNewsDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.util.ArrayList;

/**
 * 政务专题列表适配器
 * 
 */
public class GoverNewsAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	public ArrayList <MainTopicEntity>newsList;
	/**
	 * The activity class started for "ac" columns and for any unrecognised operation code.
	 */
	private Class<?>  commonActivity;
	public GoverNewsAdapter(Context c,ArrayList <MainTopicEntity> items,Class<?>  commonActivity){
		this.context=c;
		this.mInflater=LayoutInflater.from(context);
		this.newsList=items;	
		this.commonActivity=commonActivity;
	}
	public int getCount(){
		return newsList.size();
	}
	public Object getItem(int position){	
		return newsList.get(position);
	}
	public long getItemId(int position) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent){		
			ViewHolder holder;
			if(convertView==null){
				// Inflated with attachToRoot false, so the list adds the row itself.
				convertView=mInflater.inflate(R.layout.listview_groupcolumn_item, parent, false);
				holder=new ViewHolder();
				holder.clumnName=(TextView)convertView.findViewById(R.id.clumnName);
				holder.newsLinearLayout=(LinearLayout)convertView.findViewById(R.id.newsLinearLayout);
				holder.clumnLayout=(LinearLayout)convertView.findViewById(R.id.clumnLayout);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			try{	
				final MainTopicEntity entity =  newsList.get(position);
				holder.clumnName.setText(entity.getTitle());
				// Clearing first matters because a recycled row would otherwise keep the previous
				// column's news views and add new ones after them.
				holder.newsLinearLayout.removeAllViews();
				if(entity.getColumnsNews()!=null){
					for(int i = 0;i<entity.getColumnsNews().size();i++){
						// A final copy of the loop index is needed because the click listener
						// below captures it, while i itself keeps changing.
						final int j = i;
						// Each news view is wrapped in its own vertical LinearLayout before it
						// goes into the container.
						LinearLayout ll_horizontal=new LinearLayout(context);
						ll_horizontal.setOrientation(LinearLayout.VERTICAL);
						holder.newsLinearLayout.addView(ll_horizontal);
						View view=mInflater.inflate(R.layout.infonode_political_item, null);
						ImageView imageView=((ImageView)view.findViewById(R.id.imagePreview));
						TextView title=((TextView)view.findViewById(R.id.newsTitle));
						TextView txtDate=((TextView)view.findViewById(R.id.txtDate));
						// Entries are cast to NewsEntity. A failed cast or a null URL throws, is
						// caught below, and ends this row's loop early.
						if (((NewsEntity) entity.getColumnsNews().get(j)).getImageUrl().equals(""))
						{
							imageView.setVisibility(View.GONE);
						}
						else
						{
							imageView.setVisibility(View.VISIBLE);
							ImageLoader.getIntence(context).loadImgaeView(((NewsEntity) entity.getColumnsNews().get(j)).getImageUrl(), imageView, false);
						}
						
						title.setText(((NewsEntity) entity.getColumnsNews().get(j)).getTitle());
						// The creation date is shown in DateTimeUtil's month-day form.
						txtDate.setText(DateTimeUtil.getMonthDay(((NewsEntity) entity.getColumnsNews().get(j)).getCreateDate()));
						
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// The entity is read from the column's list at index j when the
								// click happens.
								NewsEntity newsEntity = (NewsEntity) entity.getColumnsNews().get(j);

								Intent intent = new Intent(context, WebNewsDetailActivity.class);
								// The detail screen gets the whole entity as "NEWS", plus its URL
								// and title as separate extras.
								intent.putExtra("NEWS", newsEntity);
								intent.putExtra("url", newsEntity.getWebUrl());
								intent.putExtra("title", newsEntity.getTitle());
								context.startActivity(intent);
								
							}
						});
						
						
						ll_horizontal.addView(view);
					}	
				}
					// The column header gets this column's listener whether or not it has a news list.
					holder.clumnLayout.setOnClickListener(new View.OnClickListener(){
	
						@Override
						public void onClick(View arg0){
							// "ac" and the final else do the same thing: they open commonActivity
							// with the column's index number and the entity as "topic".
							if (entity.getOperation().equals("ac"))
							{
								Intent it = new Intent(context, commonActivity);
								it.putExtra("index", entity.getIndexNumber());
								it.putExtra("topic", entity);
								context.startActivity(it);
							} else if (entity.getOperation().equals("wv"))
							{
								Intent it = new Intent(context, WebDetailActivity.class);
								it.putExtra("url", entity.getWebUrl());
								it.putExtra("title", entity.getTitle());
								// "hidden" is set only in this web-page case.
								it.putExtra("hidden", true);
								context.startActivity(it);
							} else if (entity.getOperation().equals("cb"))
							{
								// For "cb", the URL goes to whatever app handles ACTION_VIEW for
								// it.
								Uri uri = Uri.parse(entity.getWebUrl()); 
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								context.startActivity(intent);
								
							}else if(entity.getOperation().equals("imc")){
								Intent it = new Intent(context, ImgActivity.class);
								it.putExtra("topic", entity);
								context.startActivity(it);
							}
							else
							{
								Intent it = new Intent(context, commonActivity);
								it.putExtra("index", entity.getIndexNumber());
								it.putExtra("topic", entity);
								context.startActivity(it);
							}
							
							}
					});
			}catch(Exception e){
				e.printStackTrace();
			}
			convertView.setTag(holder);
			return convertView;
	}
	
	class ViewHolder{
		private TextView clumnName;
	    private LinearLayout newsLinearLayout;
	    private LinearLayout clumnLayout;
	}
}
