/*
 * Parent for adapters over business entities. The rows live in a public field that callers assign
 * directly.
 */
package com.draleto.gzxhs.lib.adapter;

import android.widget.BaseAdapter;

import com.draleto.gzxhs.lib.entity.BusinessEntity;

import java.util.ArrayList;

/**
 * 商家类列表的基类：列表页直接替换或追加 businessList，再 notifyDataSetChanged
 */
public abstract class BusinessBaseAdapter extends BaseAdapter {
	public ArrayList<BusinessEntity> businessList;
}
