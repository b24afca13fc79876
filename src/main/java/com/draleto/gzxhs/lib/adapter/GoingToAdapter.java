/*
 * Lists NewsEntity places, each row showing a title, a summary, an image and a location button
 * that starts a map search. The location button is looked up again on each bind and shown only
 * when both coordinates are non-empty. Its click handler checks that both coordinates parse as
 * numbers before calling JSInterface.mapSearch, and shows a toast otherwise.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.JSInterface;

import java.util.ArrayList;

/**
 * 走进适配器
 * 
 */
public class GoingToAdapter extends NewsBaseAdapter {
	private Context context;
	private LayoutInflater mInflater;

	public GoingToAdapter(Context c, ArrayList<NewsEntity> items) {
		this.context = c;
		this.mInflater = LayoutInflater.from(context);
		// Held by reference in the inherited newsList field.
		this.newsList = items;
	}

	public int getCount() {
		return newsList.size();
	}

	public Object getItem(int position) {
		return newsList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hardcore_gointo_item,
					parent, false);
			holder = new ViewHolder();
			holder.zj_title = (TextView) convertView
					.findViewById(R.id.gointoTitleGeneral);
			holder.zj_scenicSumamary = (TextView) convertView
					.findViewById(R.id.gointoAbsGeneral);
			holder.zj_scenic = (ImageView) convertView
					.findViewById(R.id.gointoImg_General);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception in this block is swallowed without logging, and the row is returned partly
		// bound.
		try {
			final NewsEntity scenic = newsList.get(position);
			holder.zj_title.setText(scenic.getTitle());
			holder.zj_scenicSumamary.setText(scenic.getSummary());
			ImageLoader.getIntence(context).loadImgaeView(scenic.getImageUrl(),
					holder.zj_scenic, false);
			// Looked up on every bind instead of being kept in the ViewHolder.
			ImageButton btnLocation = (ImageButton) convertView
					.findViewById(R.id.btnLocation);

			// A null coordinate throws here, which ends binding for the row before the button gets
			// its listener.
			if (scenic.getLatitude().equals("")
					|| scenic.getLongitude().equals("")) {
				btnLocation.setVisibility(View.GONE);
			} else {
				btnLocation.setVisibility(View.VISIBLE);
			}
			if (btnLocation != null) {
				// The anonymous listener captures this bind's entity, so a recycled row's button
				// targets the item it now shows.
				btnLocation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!(scenic.getLongitude() == null
								|| scenic.getLatitude() == null
								|| scenic.getLongitude().trim() == "" || scenic
								.getLatitude().trim() == "")) {
							// For example, a longitude of "106.7" passes, while "abc" throws
							// NumberFormatException and falls through to the toast below.
							try {
								// 校验经纬度是否为数字，解析失败时提示定位错误
								Double.valueOf(scenic.getLongitude().trim())
										.doubleValue();
								Double.valueOf(scenic.getLatitude().trim())
										.doubleValue();
								// The untrimmed strings are passed on, latitude first and then
								// longitude, with the title as the label.
								new JSInterface(context).mapSearch(
										scenic.getLatitude(),
										scenic.getLongitude(), scenic.getTitle());
							} catch (Exception ex) {

								ex.printStackTrace();
								Toast.makeText(context, "定位错误，请刷新后再试！",
										Toast.LENGTH_SHORT).show();
							}
						} else {

							Toast.makeText(context, "定位错误，请刷新后再试！",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView zj_scenic;
		public TextView zj_title;
		public TextView zj_scenicSumamary;
	}
}
