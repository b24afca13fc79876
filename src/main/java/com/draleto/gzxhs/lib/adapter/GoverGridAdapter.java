/*
 * A grid adapter over a raw list that may mix NewsEntity and MainTopicEntity items. Each cell
 * shows the item's title and loads its image through ImageLoader.DisplayImage, and cells are
 * recycled through a ViewHolder tag.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

/**
 * 政务微博列表表适配器
 * 
 */
public class GoverGridAdapter extends BaseAdapter
{
	private Context				context;
	private LayoutInflater		mInflater;
	/**
	 * A raw type, so the list may hold NewsEntity or MainTopicEntity elements, and getView checks
	 * each element's class.
	 */
	public ArrayList			newsList;

	public GoverGridAdapter(Context c, ArrayList items)
	{
		this.context = c;
		this.mInflater = LayoutInflater.from(context);
		this.newsList = items;
	}

	@Override
	public int getCount()
	{
		return newsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every cell has id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.officeonline_array_node, parent, false);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.officeOnlineBtnIcon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.officeOnlineBtnText);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		try
		{
			// An element of any other class leaves the cell's title and image as they were, which
			// for a recycled cell is the previous item's content.
			Object news = newsList.get(position);
			if (news instanceof NewsEntity)
			{
				holder.tv_title.setText(((NewsEntity) news).getTitle());
				ImageLoader.getIntence(context).DisplayImage(((NewsEntity) news).getImageUrl(), holder.iv_image);
			}
			else if (news instanceof MainTopicEntity)
			{
				holder.tv_title.setText(((MainTopicEntity) news).getTitle());
				ImageLoader.getIntence(context).DisplayImage(((MainTopicEntity) news).getImageUrl(), holder.iv_image);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder
	{
		public ImageView	iv_image;
		public TextView		tv_title;
	}
}
