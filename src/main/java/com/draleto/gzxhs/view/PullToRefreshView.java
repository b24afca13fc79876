/*
 * Handles each touch gesture in two steps. First, onInterceptTouchEvent takes the gesture from the
 * child list once isRefreshViewScroll sees a drag past the touch slop in an allowed direction.
 * Then onTouchEvent turns the total drag into the header's top margin. The header and the footer
 * each run a small state machine (pull, release, refreshing) that drives their arrow, text and
 * progress bar. The listener fires on entering refreshing, and the matching complete call returns
 * to pull and collapses. While either one is refreshing, no new drag is taken over.
 */
package com.draleto.gzxhs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;

/**
 * 下拉刷新、上拉加载更多的容器。<br>
 * 纵向排列：头部(refresh_header)、布局里的列表(AdapterView / ScrollView等)、尾部(refresh_footer)。
 * 头部以负的topMargin藏在上方，拖动时改变这个topMargin：变大露出头部，变小把列表上推露出尾部。
 * 列表已在顶部时下拉超过头部高度、松手即刷新；已在底部时上拉超过尾部高度、松手即加载更多。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * The direction of the current drag; isRefreshViewScroll fixes it once it accepts the drag,
	 * and down and release reset it.
	 */
	private static final int PULL_NONE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** 头部移动距离与手指移动距离之比 */
	private static final float DRAG_RATE = 0.5f;

	private View mHeaderView;
	private View mFooterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	/** 按下（或开始拖动）时的y坐标 */
	private int mLastMotionY;
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// The minimum movement before a drag counts, so taps and small jitters reach the list.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A margin of minus the header's height hides the header just above the top edge; this is
		// the resting value every collapse returns to.
		params.topMargin = -mHeaderViewHeight;
		// 构造时布局里的子view还没加进来，头部排在最前
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added last, after the XML children, so it sits below the content; it exists only once
		// inflation from XML has finished.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	private static int measureHeight(View child) {
		android.view.ViewGroup.LayoutParams p = child.getLayoutParams();
		// A positive layout height from the layout file is measured exactly, while wrap_content or
		// match_parent is measured without a limit; a root that declares 60dp measures to 60dp in
		// pixels.
		int heightSpec = p != null && p.height > 0
				? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
		return child.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 尾部排在占满高度的列表之后，LinearLayout只给它剩下的0高度，这里按它自己的高度重新量
		if (mFooterView != null) {
			int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			mFooterView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mFooterViewHeight, MeasureSpec.EXACTLY));
		}
	}

	/** 布局里的列表：头尾之外第一个可见的子view */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView && child.getVisibility() == View.VISIBLE) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the gesture: the child gets a cancel, and later events come to
			// onTouchEvent.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 是否由本控件接管这次拖动：列表在顶部时向下拖、在底部时向上拖，且没有正在进行的刷新。
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Deltas under the slop, and any drag during a refresh, are left to the child.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		View content = getContentView();
		// canScrollVertically(-1) being false means the content is at its top; a downward drag is
		// taken only when a header listener is set, and null content counts as unscrollable.
		if (deltaY > 0 && mOnHeaderRefreshListener != null
				&& (content == null || !content.canScrollVertically(-1))) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		// Likewise for an upward drag at the bottom, taken only when a footer listener is set.
		if (deltaY < 0 && mOnFooterRefreshListener != null
				&& (content == null || !content.canScrollVertically(1))) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// When no child took the down event, moves arrive here without passing through
			// onInterceptTouchEvent, so the same takeover test runs here.
			if (mPullState == PULL_NONE && !isRefreshViewScroll(y - mLastMotionY)) {
				break;
			}
			// 按从开始拖动到现在的总距离算，避免逐次取整的误差
			int topMargin = -mHeaderViewHeight + (int) ((y - mLastMotionY) * DRAG_RATE);
			if (mPullState == PULL_DOWN_STATE) {
				// Clamped so that a pull-down dragged back past its start cannot lift the content.
				headerPrepareToRefresh(Math.max(topMargin, -mHeaderViewHeight));
			} else {
				// Clamped the other way so that a pull-up never reveals the header.
				footerPrepareToRefresh(Math.min(topMargin, -mHeaderViewHeight));
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is handled like a release, so a cancelled drag past the threshold still starts
		// a refresh.
		case MotionEvent.ACTION_CANCEL:
			int margin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// A margin of 0 means the header is fully shown; short of that, it springs back to
				// the resting margin.
				if (margin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// The footer is fully shown once the margin reaches -(header + footer). For
				// example, a 60 px header, a 50 px footer and a 220 px upward drag give -170,
				// which is past -110, so it loads.
				if (-margin >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	private void headerPrepareToRefresh(int topMargin) {
		setHeaderTopMargin(topMargin);
		// The text and arrow change only when the threshold is crossed, not on every move.
		if (topMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (topMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int topMargin) {
		setHeaderTopMargin(topMargin);
		boolean release = -topMargin >= mHeaderViewHeight + mFooterViewHeight;
		if (release && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (!release && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Settles at exactly the header's height whatever the overshoot, keeping the header
		// visible during the refresh.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the footer exactly in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 显示头部的刷新状态并通知监听者（代码触发的刷新） */
	public void runHeaderRefresh() {
		// Also calls the header listener, so a refresh started from code triggers the same load as
		// a pull.
		headerRefreshing();
	}

	/** 刷新结束，收起头部 */
	public void onHeaderRefreshComplete() {
		mHeaderState = PULL_TO_REFRESH;
		mHeaderImageView.setRotation(0);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		// The header margin also positions the footer, so collapsing is skipped while a footer
		// load is holding the view up.
		if (mFooterState != REFRESHING) {
			setHeaderTopMargin(-mHeaderViewHeight);
		}
	}

	/** 刷新结束，收起头部，并在头部显示上次刷新的时间 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setText(lastUpdated);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		} else {
			// Null hides the last-updated line instead of leaving old text shown.
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
		onHeaderRefreshComplete();
	}

	/** 加载更多结束，收起尾部 */
	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		mFooterImageView.setRotation(0);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		// Mirrors the header case: a running header refresh keeps its margin.
		if (mHeaderState != REFRESHING) {
			setHeaderTopMargin(-mHeaderViewHeight);
		}
	}

	private int getHeaderTopMargin() {
		// LayoutParams here resolves to LinearLayout.LayoutParams, which is the type the header
		// was added with in init.
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a layout, and that layout pass is what moves the
		// header and the content.
		mHeaderView.setLayoutParams(params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		// Without a listener, a drag in the matching direction is never taken over.
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 下拉刷新 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载更多 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
