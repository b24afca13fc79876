/*
 * Draws a scrollable row of tabs bound to a ViewPager. setViewPager builds one TextView tab per
 * adapter page and installs a page listener. That listener records the current page and scroll
 * fraction, scrolls the strip and invalidates it, and onDraw reads the same fields to place the
 * indicator. Selection changes and the text-style setters all go through updateTabStyles, which
 * recomputes every tab's look from the fields.
 */
package com.draleto.gzxhs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;

/**
 * ViewPager的标签栏：每页一个标签（文字取自适配器的getPageTitle），点标签翻到该页，
 * 当前页的标签文字高亮，标签下的指示条随翻页滑动，标签栏自动滚动让当前标签可见。
 * 外观由psts*属性设置。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Unselected text is white with alpha 0xB3, about 70% opaque; the selected tab is fully
	 * opaque.
	 */
	private static final int TEXT_COLOR = 0xB3FFFFFF;
	private static final int TEXT_COLOR_SELECTED = 0xFFFFFFFF;

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Taken from the adapter in setViewPager; every loop and draw uses it rather than the
	 * container's child count.
	 */
	private int tabCount;

	/** 当前页及其向下一页滑过的比例，用来画指示条 */
	private int currentPosition = 0;
	/**
	 * The fraction, from 0 to 1, that the pager has moved from currentPosition toward the next
	 * page, as reported by onPageScrolled.
	 */
	private float currentPositionOffset = 0f;
	/**
	 * The page whose tab is highlighted; it can differ from currentPosition while a swipe is in
	 * progress.
	 */
	private int selectedPosition = 0;
	private int lastScrollX = 0;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int tabBackgroundResId = R.drawable.background_tab;
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;
	private int tabTextSize;

	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab container stretch to full width when the tabs are narrower than the strip,
		// which the weighted layout used with shouldExpand needs.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; this keeps the indicator, underline and dividers
		// drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(20);
		scrollOffset = dp(52);
		// No attribute sets the text size, so it stays 14sp unless setTextSize is called.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		a.recycle();

		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** 绑定ViewPager并按它的适配器生成标签；ViewPager须已设置适配器 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Replaces any listener previously set through setOnPageChangeListener on this pager; a
		// later call there would replace this one and stop the strip from tracking pages.
		pager.setOnPageChangeListener(new PageListener());

		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
		// Deferred until after layout, when the tabs' left edges are known; before layout every
		// tab reports a left of 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// position is captured per tab, so a click jumps straight to that page.
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// With shouldExpand every tab gets width 0 and weight 1, so the tabs share the width
		// equally; otherwise each tab wraps its text.
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, params);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setBackgroundResource(tabBackgroundResId);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setAllCaps(textAllCaps);
			tab.setSelected(i == selectedPosition);
			tab.setTextColor(i == selectedPosition ? TEXT_COLOR_SELECTED : TEXT_COLOR);
		}
	}

	/** 滚动标签栏，让position的标签（加上偏移）停在scrollOffset处 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab at rest sits flush at 0; any other target lands scrollOffset pixels
		// from the left edge, so the previous tab stays partly visible. For example, a tab left of
		// 400, an offset of 0 and a scrollOffset of 156 give a scrollX of 244.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		// Skips scrollTo when the target is unchanged, since onPageScrolled calls this on every
		// frame of a swipe.
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();

		// 指示条：在当前标签与下一个标签之间按翻页比例插值
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Linear interpolation: a current tab spanning 0-200, a next tab spanning 200-450 and an
		// offset of 0.5 give an indicator from 100 to 325. The last tab has no next tab, so
		// interpolation is skipped there.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// Draws tabCount - 1 dividers, each at a tab's right edge and inset vertically by
		// dividerPadding.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			// Scrolls by the same fraction of the current tab's width, so the strip follows the
			// finger; the null check covers a position with no tab.
			scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the swipe settles, snaps the strip so the current tab is at its resting
			// position.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
		}
	}

	public void setAllCaps(boolean textAllCaps) {
		this.textAllCaps = textAllCaps;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		// The colour is used only in onDraw, so a redraw is enough and the tab views need no
		// update.
		invalidate();
	}

	/** 标签文字大小，单位像素 */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}
}
