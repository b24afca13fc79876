/*
 * Builds a horizontal row of equal-weight vertical LinearLayouts inside the scrolling base view
 * and fills them from a ListAdapter. Each setAdapter call and each data notification run
 * layoutItems, which clears the columns, asks the adapter for every view in order, measures it at
 * the column width and appends it to the column whose summed measured height is lowest so far.
 * Views from the previous pass are kept and offered back as convertView when the adapter has a
 * single view type. Each child gets a click listener that reports its position through
 * performItemClick, and the empty view is updated at the end of each pass.
 */
package com.draleto.gzxhs.view.waterfall;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.draleto.gzxhs.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流：适配器的子项依次放进当前最矮的一列（列数由plaColumnNumber设置，横屏用
 * plaLandscapeColumnNumber），整体纵向滚动。数据变化时按适配器重新排列。
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	/**
	 * The scroll view's only child, holding the columns side by side.
	 */
	private final LinearLayout mColumnsLayout;
	private final LinearLayout[] mColumns;
	/**
	 * Running sum of measured child heights per column within one pass, reset to 0 at its start.
	 */
	private final int[] mColumnHeights;
	/**
	 * Views from the last pass, indexed by adapter position, reused as convertView.
	 */
	private final List<View> mItemViews = new ArrayList<View>();
	private ListAdapter mAdapter;

	/**
	 * Both notifications rebuild all items; there is no partial update.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		// Defaults to 2 columns.
		int columns = a.getInt(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape falls back to the portrait value when its own attribute is missing.
			columns = a.getInt(R.styleable.PinterestLikeAdapterView_plaLandscapeColumnNumber, columns);
		}
		int paddingLeft = a.getDimensionPixelSize(R.styleable.PinterestLikeAdapterView_plaColumnPaddingLeft, 0);
		int paddingRight = a.getDimensionPixelSize(R.styleable.PinterestLikeAdapterView_plaColumnPaddingRight, 0);
		a.recycle();
		// At least one column, so the width division and the shortest-column search always have a
		// column to use.
		columns = Math.max(1, columns);

		// Lets the column row stretch to fill the viewport when the content is shorter.
		setFillViewport(true);
		mColumnsLayout = new LinearLayout(context);
		mColumnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		mColumnsLayout.setPadding(paddingLeft, 0, paddingRight, 0);
		addView(mColumnsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mColumns = new LinearLayout[columns];
		mColumnHeights = new int[columns];
		for (int i = 0; i < columns; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 gives every column an equal share of the row.
			mColumnsLayout.addView(mColumns[i], new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Keeps the old adapter's changes from reaching this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Views made by the old adapter are not offered as convertView to the new one.
		mItemViews.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Also runs with a null adapter, which just empties the columns.
		layoutItems();
	}

	/** 宽度未知（还没布局）时按屏幕宽度估算每列的宽度 */
	private int columnWidth() {
		// On a 1080 px wide view with no padding and 2 columns each column is 540 px; the clamp
		// keeps the measure width positive on a very narrow view.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		width -= mColumnsLayout.getPaddingLeft() + mColumnsLayout.getPaddingRight();
		return Math.max(1, width / mColumns.length);
	}

	/** 重新取各子项的view，依次放进最矮的一列 */
	private void layoutItems() {
		for (int i = 0; i < mColumns.length; i++) {
			mColumns[i].removeAllViews();
			mColumnHeights[i] = 0;
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// 只有一种子项类型时，沿用上次同位置的view作为convertView
		boolean reuse = mAdapter != null && mAdapter.getViewTypeCount() == 1;
		List<View> views = new ArrayList<View>(count);
		int widthSpec = MeasureSpec.makeMeasureSpec(columnWidth(), MeasureSpec.EXACTLY);
		for (int position = 0; position < count; position++) {
			// Strict comparison means ties go to the lower index; heights {300, 200, 200} choose
			// column 1.
			int column = 0;
			for (int i = 1; i < mColumns.length; i++) {
				if (mColumnHeights[i] < mColumnHeights[column]) {
					column = i;
				}
			}
			// Offered only while that position existed in the last pass.
			View convertView = reuse && position < mItemViews.size() ? mItemViews.get(position) : null;
			View child = mAdapter.getView(position, convertView, mColumns[column]);
			// A view that still has a parent cannot be added again, so it is detached first.
			if (child.getParent() != null) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed positive layout height is measured exactly; otherwise (no params,
			// MATCH_PARENT or WRAP_CONTENT) the child measures at its natural height.
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			// Measured now, before layout, because the running height decides where the next item
			// goes.
			mColumnHeights[column] += child.getMeasuredHeight();
			mColumns[column].addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					lp != null && lp.height > 0 ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT));
			// Final copy for the listener; the id is looked up at click time from the adapter
			// current then.
			final int itemPosition = position;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, itemPosition, mAdapter.getItemId(itemPosition));
				}
			});
			views.add(child);
		}
		// Replaced only after the loop, so the convertView lookups above still see the previous
		// pass.
		mItemViews.clear();
		mItemViews.addAll(views);
		// The adapter's count may have changed, so the empty view is toggled again.
		updateEmptyStatus();
	}
}
