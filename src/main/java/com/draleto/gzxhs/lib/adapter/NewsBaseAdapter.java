/*
 * Common parent for news adapters; the rows are held in the public newsList field, which callers
 * assign directly.
 */
package com.draleto.gzxhs.lib.adapter;

import android.widget.BaseAdapter;

import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

/**
 * 新闻类列表的基类：列表页直接替换或追加 newsList，再 notifyDataSetChanged
 */
public abstract class NewsBaseAdapter extends BaseAdapter {
	public ArrayList<NewsEntity> newsList;
}
