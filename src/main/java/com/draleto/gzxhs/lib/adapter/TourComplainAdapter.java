/*
 * Lists NewsEntity items from the inherited newsList as suggestion rows with a title, a summary, a
 * creation date and a replied or not-replied marker. Rows are inflated once and reused through a
 * ViewHolder stored in the view's tag.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

public class TourComplainAdapter extends NewsBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	public TourComplainAdapter(Context c, ArrayList<NewsEntity> items) {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_suggesttype_item,
					parent, false);
			holder = new ViewHolder();
			holder.ts_title = (TextView) convertView
					.findViewById(R.id.suggestTitle);
			holder.ts_summary = (TextView) convertView
					.findViewById(R.id.suggestDescription);
			holder.ts_pubTime = (TextView) convertView
					.findViewById(R.id.suggestPubdate);
			holder.ts_isReply = (TextView) convertView
					.findViewById(R.id.suggestHasReplied);
			holder.ts_noReply = (TextView) convertView
					.findViewById(R.id.suggestNotReplied);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			NewsEntity hotel = newsList.get(position);
			holder.ts_title.setText(hotel.getTitle());
			holder.ts_summary.setText(hotel.getSummary());
			// The date is shown exactly as the entity's string holds it, with no formatting.
			holder.ts_pubTime.setText(hotel.getCreateDate());

			// The comment count chooses the marker: a count above zero shows only the replied
			// view, and zero or less shows only the not-replied view. Both views are set on every
			// bind, so a recycled row never shows both markers.
			if (hotel.getCommentCout() > 0) {
				holder.ts_noReply.setVisibility(View.GONE);
				holder.ts_isReply.setVisibility(View.VISIBLE);
			} else {
				holder.ts_isReply.setVisibility(View.GONE);
				holder.ts_noReply.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder {
		public TextView ts_title;
		public TextView ts_summary;
		public TextView ts_pubTime;
		public TextView ts_isReply;
		public TextView ts_noReply;
	}

}
