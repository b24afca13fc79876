/*
 * Reuses the complaint-list adapter unchanged for suggestion items; the constructor only passes
 * its arguments through.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;

import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

/**
 * 建议列表：与投诉列表同一行样式（标题、摘要、时间、已回复/未回复）
 */
public class AdviceSuggestionsAdapter extends TourComplainAdapter {

	public AdviceSuggestionsAdapter(Context c, ArrayList<NewsEntity> items) {
		super(c, items);
	}
}
