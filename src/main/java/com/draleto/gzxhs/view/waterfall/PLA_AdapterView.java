/*
 * Abstract scroll view base that leaves adapter storage to subclasses and supplies item-click
 * dispatch and an empty-view toggle that reads the subclass's getAdapter.
 */
package com.draleto.gzxhs.view.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * 瀑布流列表的基类：可纵向滚动、由适配器提供子项的容器，带空视图与子项点击回调。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	private OnItemClickListener mOnItemClickListener;
	private View mEmptyView;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 子项被点击时调用监听者，返回是否有监听者 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		// Passes this view as the parent.
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	/** 适配器为空（或没有适配器）时显示emptyView、隐藏本列表，否则相反 */
	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		updateEmptyStatus();
	}

	/**
	 * Does nothing until an empty view is set; subclasses call it after each data change, and GONE
	 * takes this view out of layout so the empty view can fill the space.
	 */
	protected void updateEmptyStatus() {
		if (mEmptyView == null) {
			return;
		}
		T adapter = getAdapter();
		boolean empty = adapter == null || adapter.isEmpty();
		mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
