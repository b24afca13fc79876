/*
 * Adapter over a public list of places that inflates one row layout per item, reusing convertView
 * when given, and fills its name and address text views.
 */
package com.draleto.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 地点列表（搜索建议或最近访问）：每行显示名称和地址。调用方直接替换 list 后 notifyDataSetChanged。
 */
public class MapSuggestAdapter extends BaseAdapter {
	/**
	 * Public and read on every call, so replacing or editing it takes effect on the next getCount
	 * or getView.
	 */
	public ArrayList<MapEntity> list;
	private LayoutInflater inflater;

	public MapSuggestAdapter(Context context, ArrayList<MapEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Not attached to parent here; the list view adds the row itself.
			convertView = inflater.inflate(R.layout.infonode_map_item, parent, false);
		}
		// Both texts are set every time, since a recycled row still shows the previous item.
		MapEntity map = list.get(position);
		((TextView) convertView.findViewById(R.id.mapDestinationName)).setText(map.getName());
		((TextView) convertView.findViewById(R.id.mapDestinationAddress)).setText(map.getAddress());
		return convertView;
	}
}
