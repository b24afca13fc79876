/*
 * Adapts the base class's listeners so that callbacks receive this grid type. Each setter wraps
 * the given listener in a base-class listener that passes this instance on, and null is passed
 * through to clear the listener.
 */
package com.draleto.gzxhs.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 包着GridView的下拉刷新、上拉加载容器：拖动与刷新同PullToRefreshView，监听回调传回本控件。
 */
public class PullToRefreshGridView extends PullToRefreshView {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener headerRefreshListener) {
		// The base listener type is written in full because the nested interfaces with the same
		// simple name hide it inside this class; these setters overload the base ones rather than
		// override them.
		super.setOnHeaderRefreshListener(headerRefreshListener == null ? null
				: new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						headerRefreshListener.onHeaderRefresh(PullToRefreshGridView.this);
					}
				});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener footerRefreshListener) {
		super.setOnFooterRefreshListener(footerRefreshListener == null ? null
				: new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						footerRefreshListener.onFooterRefresh(PullToRefreshGridView.this);
					}
				});
	}

	/** 下拉刷新 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshGridView view);
	}

	/** 上拉加载更多 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshGridView view);
	}
}
