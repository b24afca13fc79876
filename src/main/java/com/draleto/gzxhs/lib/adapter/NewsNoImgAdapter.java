/*
 * Binds NewsEntity items from the inherited newsList to text-only rows: a title, a shortened
 * summary and the creation date formatted by DateTimeUtil.getMonthDay. Rows are inflated once and
 * then reused through a ViewHolder stored as the view's tag.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.util.ArrayList;

public class NewsNoImgAdapter extends NewsBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	MainTopicEntity topic;

	public NewsNoImgAdapter(Context c, ArrayList<NewsEntity> items,
			MainTopicEntity topic) {
		context = c;
		mInflater = LayoutInflater.from(context);
		// newsList is declared in NewsBaseAdapter. The caller's list is kept by reference, so
		// later changes to it are seen on the next refresh.
		newsList = items;
		this.topic = topic;
	}

	class ViewHolder {
		public TextView tv_title;
		public TextView tv_summary;
		public TextView tv_visitCount;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_newstype_item_noimg, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.newsTitle);
			holder.tv_summary = (TextView) convertView.findViewById(R.id.newsDescription);
			// The view with the comment-count id is used here to show the item's date.
			holder.tv_visitCount = (TextView) convertView.findViewById(R.id.newsCommentCounts);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		try {
			NewsEntity news = newsList.get(position);
			String summary = "";
			// Summaries longer than 32 characters keep their first 31 and gain "...". A
			// 40-character summary therefore shows as 34 characters, while one of exactly 32 is
			// shown whole. A null summary throws here, and the catch below leaves the row's
			// earlier text in place.
			if (news.getSummary().length() > 32) {
				summary = news.getSummary().substring(0, 31) + "...";
			} else {
				summary = news.getSummary();
			}
			holder.tv_title.setText(news.getTitle());
			holder.tv_summary.setText(summary);
			// Shows the month and day of the creation date in the view looked up by the
			// comment-count id.
			holder.tv_visitCount.setText(DateTimeUtil.getMonthDay(news
					.getCreateDate()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
