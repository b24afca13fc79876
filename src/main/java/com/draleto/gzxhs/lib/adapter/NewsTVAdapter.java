/*
 * Binds video news entries from the inherited tvList to rows that show a preview image loaded
 * through ImageLoader, the title, and the creation date reduced by DateTimeUtil.getMonthDay. Rows
 * are inflated once and their views cached in a ViewHolder tag for reuse.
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
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.util.ArrayList;

public class NewsTVAdapter extends TVBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	public NewsTVAdapter(Context c, ArrayList<NewsEntity> items) {
		context = c;
		mInflater = LayoutInflater.from(context);
		// tvList is declared in TVBaseAdapter. The caller's list is kept by reference, not copied.
		tvList = items;
	}

	class ViewHolder {
		public ImageView iv_image;
		public TextView tv_title;
		public TextView tv_visitCount;
		
	}

	@Override
	public int getCount() {
		return tvList.size();
	}

	@Override
	public Object getItem(int position) {
		return tvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The parent is passed with attachToRoot false so the row gets layout params for that
			// parent, while the list view attaches the row itself.
			convertView = mInflater.inflate(R.layout.infonode_videoasnews_item, parent, false);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.imagePreview);
			holder.tv_title = (TextView) convertView.findViewById(R.id.newsTitle);
			holder.tv_visitCount = (TextView) convertView.findViewById(R.id.newsCommentCounts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			NewsEntity tvEntity = tvList.get(position);
			// The preview goes into the cached image view through the ImageLoader instance
			// obtained for this context.
			ImageLoader.getIntence(context).loadImgaeView(tvEntity.getImageUrl(), holder.iv_image, true);
			holder.tv_title.setText(tvEntity.getTitle());
			holder.tv_visitCount.setText(DateTimeUtil.getMonthDay(tvEntity.getCreateDate()));
			
		} catch (Exception e) {
			// On any binding failure the exception is printed and the row is returned with its
			// earlier content.
			e.printStackTrace();
		}
		
		// Stores the same holder again. For a recycled row it is already the tag, so this changes
		// nothing.
		convertView.setTag(holder);
		return convertView;
	}
	
}
