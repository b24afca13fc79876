/*
 * Common parent for the video grid adapters; the rows are news entities held in the public tvList
 * field.
 */
package com.draleto.gzxhs.lib.adapter;

import android.widget.BaseAdapter;

import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

/**
 * 视频类宫格的基类：列表页直接替换或追加 tvList，再 notifyDataSetChanged
 */
public abstract class TVBaseAdapter extends BaseAdapter {
	public ArrayList<NewsEntity> tvList;
}
