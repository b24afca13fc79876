/*
 * Feeds a list of NewsEntity rows that switch between two presentations inside one inflated
 * infonode_newstype_item view. A general row has a thumbnail, title, date, summary and optional
 * tag; an image row has a title, date, summary and up to three pictures. getView picks the
 * presentation from each item's list-appearance string and hides the other block with GONE, so a
 * recycled row can serve either kind. The ViewHolder caches every child of both blocks at
 * inflation, and the items sit in the newsList field inherited from NewsBaseAdapter.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.util.ArrayList;

public class MixedNewsAdapter extends NewsBaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	String type = "";
	MainTopicEntity topic;
	public MixedNewsAdapter(Context c,ArrayList<NewsEntity> items,MainTopicEntity topic){
		context = c;
		mInflater = LayoutInflater.from(context);
		// newsList is not declared in this class; it is the inherited NewsBaseAdapter field, and
		// it holds the caller's list by reference.
		newsList = items;
		this.topic = topic;
	}
	
	public MixedNewsAdapter(Context c,ArrayList<NewsEntity> items,MainTopicEntity topic,String type){
		context = c;
		mInflater = LayoutInflater.from(context);
		newsList = items;
		this.topic = topic;
		this.type = type;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
	
		// The views of both blocks are looked up here once, since any recycled row may later be
		// bound to either kind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_newstype_item,parent, false);
			holder = new ViewHolder();
			holder.itemGeneralNews = (LinearLayout) convertView.findViewById(R.id.hL);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.imagePreview);
			holder.tv_title = (TextView) convertView.findViewById(R.id.newsTitle);
			holder.tv_summary = (TextView) convertView.findViewById(R.id.newsDescription);
			holder.txt_tag = (TextView) convertView.findViewById(R.id.txt_tag);
			holder.txt_date = (TextView) convertView.findViewById(R.id.newsCommentCounts);
			holder.itemImageNews = (RelativeLayout) convertView.findViewById(R.id.itemImageNews);
			holder.ImageView01 = (ImageView) convertView.findViewById(R.id.ImageView01);
			holder.ImageView02 = (ImageView) convertView.findViewById(R.id.ImageView02);
			holder.ImageView03 = (ImageView) convertView.findViewById(R.id.ImageView03);
			holder.txt_title2 = (TextView) convertView.findViewById(R.id.textNewsTitleOnPic);
			holder.txt_date2 = (TextView) convertView.findViewById(R.id.TextView01);
			holder.TextView02 = (TextView) convertView.findViewById(R.id.TextView02);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		try{
			NewsEntity news = newsList.get(position);
			// An empty appearance string is treated as GeneralNews. An appearance that is none of
			// GeneralNews, empty or ImageNews matches no branch, so the row keeps whatever it last
			// showed.
			if(news.getListViewApperance().equals("GeneralNews") || news.getListViewApperance().equals("")){
				// Visibility is set on every bind because a recycled row may last have shown the
				// other block.
				holder.itemGeneralNews.setVisibility(View.VISIBLE);
				holder.itemImageNews.setVisibility(View.GONE);
					
				holder.tv_title.setText(news.getTitle());
				holder.txt_date.setText(DateTimeUtil.getMonthDay(news.getCreateDate()));
				String  summary = "";
				// Summaries longer than 32 characters are cut to their first 31 plus an ellipsis.
				// A 40-character summary shows 31 characters and '...', 34 in all, while one of
				// exactly 32 characters is shown whole.
				if(news.getSummary().length() > 32){
					summary = news.getSummary().substring(0,31)+"...";
				}else{
					summary = news.getSummary();
				}
				holder.tv_summary.setText(summary);
				// A null or empty feature hides the tag with INVISIBLE, keeping its space; a set
				// feature shows the tag with its text.
				if(news.getFeature() != null && (!news.getFeature().equals(""))){
					holder.txt_tag.setVisibility(View.VISIBLE);
					holder.txt_tag.setText(news.getFeature());
				}else{
					holder.txt_tag.setVisibility(View.INVISIBLE);
				}
				
				ImageLoader.getIntence(context).loadImgaeView(news.getImageUrl(), holder.iv_image, false);
			}else if(news.getListViewApperance().equals("ImageNews")){
				holder.itemImageNews.setVisibility(View.VISIBLE);
				holder.itemGeneralNews.setVisibility(View.GONE);
				holder.txt_title2.setText(news.getTitle());
				holder.txt_date2.setText(DateTimeUtil.getMonthDay(news.getCreateDate()));
				String summary = "";
				if(news.getSummary().length() > 32){
					summary = news.getSummary().substring(0,31)+"...";
				}else{
					summary = news.getSummary();
				}
				holder.TextView02.setText(summary);
				// Shows up to three images; slots left empty are made INVISIBLE. A list of zero
				// files changes nothing.
				if(news.getFiles() != null){
					// Only the first three files are used, so five files fill the same three slots
					// as three do. ImageView01 only has its picture set here; its visibility is
					// never changed.
					if(news.getFiles().size() == 2){
						ImageLoader.getIntence(context).loadImgaeView(news.getFiles().get(0).getFileURL(), holder.ImageView01, false);
						ImageLoader.getIntence(context).loadImgaeView(news.getFiles().get(1).getFileURL(), holder.ImageView02, false);
						holder.ImageView02.setVisibility(View.VISIBLE);
						holder.ImageView03.setVisibility(View.INVISIBLE);
					}else if(news.getFiles().size() >= 3){
						ImageLoader.getIntence(context).loadImgaeView(news.getFiles().get(0).getFileURL(), holder.ImageView01, false);
						ImageLoader.getIntence(context).loadImgaeView(news.getFiles().get(1).getFileURL(), holder.ImageView02, false);
						ImageLoader.getIntence(context).loadImgaeView(news.getFiles().get(2).getFileURL(), holder.ImageView03, false);
						holder.ImageView02.setVisibility(View.VISIBLE);
						holder.ImageView03.setVisibility(View.VISIBLE);
					}else if(news.getFiles().size() == 1){
						ImageLoader.getIntence(context).loadImgaeView(news.getFiles().get(0).getFileURL(), holder.ImageView01, false);
						holder.ImageView02.setVisibility(View.INVISIBLE);
						holder.ImageView03.setVisibility(View.INVISIBLE);
					}
				}
			}
			
		}catch(Exception e){
			// Binding errors are printed, and the partly bound row is still returned.
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * One holder covers both blocks, so switching a recycled row between kinds needs no new
	 * lookups.
	 */
	class ViewHolder {
		public TextView tv_title,tv_summary,txt_tag,txt_date;//新
		public LinearLayout itemGeneralNews;//新
		
		public ImageView iv_image;//通
		
		public ImageView ImageView01,ImageView02,ImageView03;//图
		public TextView txt_title2,txt_date2,TextView02;//图
		public RelativeLayout itemImageNews;//图
	}
}
