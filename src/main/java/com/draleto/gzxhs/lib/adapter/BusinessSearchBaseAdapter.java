/*
 * Filters the public list as the text in an attached EditText changes. setSearchText moves the
 * single watcher to the new field. Each edit runs filter, which matches the trimmed keyword
 * against title, phone and address of the unfiltered rows and replaces list with the matches.
 * allList keeps the source rows across edits, and filteredList lets filter notice when a page has
 * assigned a new list since the last filter.
 */
package com.draleto.gzxhs.lib.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.draleto.gzxhs.lib.entity.BusinessSearchEntity;

import java.util.ArrayList;

/**
 * 可搜索的电话、银行、快递列表的基类。
 * 输入框里的文字一变，就只显示名称、电话或地址含有该文字的行（子类把这些文字标红）；
 * 清空输入框则恢复全部。列表页替换 list 后，新的 list 成为筛选的来源。
 */
public abstract class BusinessSearchBaseAdapter extends BaseAdapter {
	public ArrayList<BusinessSearchEntity> list;
	protected EditText searchText;
	/** 筛选前的全部行 */
	private ArrayList<BusinessSearchEntity> allList;
	/** 最近一次筛选出的行，用来判断 list 是否已被外部替换 */
	private ArrayList<BusinessSearchEntity> filteredList;

	private final TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			filter(s.toString());
		}
	};

	public void setSearchText(EditText sText) {
		if (searchText != null) {
			searchText.removeTextChangedListener(watcher);
		}
		searchText = sText;
		searchText.addTextChangedListener(watcher);
	}

	private void filter(String text) {
		// If list is no longer the last filtered result, a page has put in new data, and that
		// becomes the source. Otherwise filtering keeps starting from the full set, so deleting
		// letters widens the result again.
		if (allList == null || list != filteredList) {
			allList = list;
		}
		String keyword = text.trim();
		ArrayList<BusinessSearchEntity> rows = new ArrayList<BusinessSearchEntity>();
		for (BusinessSearchEntity entity : allList) {
			if (keyword.length() == 0 || contains(entity.getTitle(), keyword)
					|| contains(entity.getPhone(), keyword) || contains(entity.getAddress(), keyword)) {
				rows.add(entity);
			}
		}
		list = rows;
		filteredList = rows;
		notifyDataSetChanged();
	}

	private static boolean contains(String value, String keyword) {
		// Matching is case sensitive, and a null field never matches.
		return value != null && value.contains(keyword);
	}
}
