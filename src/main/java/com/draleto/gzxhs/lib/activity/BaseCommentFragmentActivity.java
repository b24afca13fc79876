/*
 * Hosts a tabbed comment screen. onCreate reads a topic or news item from the intent, reports a
 * comment-view analytics event and styles the tab strip. It then lets a subclass fill the
 * fragments and titles through addFragments, after which a pager adapter over those lists is
 * attached. The tab strip follows the pager, which opens at the intent's index extra. onResume and
 * onPause pass the lifecycle on to the analytics agent.
 */
package com.draleto.gzxhs.lib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.OperateType;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;
import com.draleto.gzxhs.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class BaseCommentFragmentActivity extends FragmentActivity {
	BeHaviorInfo beHaviorInfo;
	protected ViewPager viewpager;
	protected PagerSlidingTabStrip tabsBar;

	/**
	 * Filled in addFragments. titles needs one entry per fragment, in the same order, because the
	 * adapter reads both lists by position.
	 */
	protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	protected ArrayList<String> titles = new ArrayList<String>();
	protected ProgressBar pageProgress;
	protected TextView activityName;
	private BrightnessUtil util = new BrightnessUtil();

	
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		 AnalyticsAgent.onPause(this);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 碎片每次都用参数重新创建，不让系统恢复保存的碎片（它们没有空构造方法）
		super.onCreate(null);
		setContentView(R.layout.info_viewpages_parent);
		MainTopicEntity mainTopicEntity = (MainTopicEntity) this.getIntent()
				.getSerializableExtra("topic");
		String title = getIntent().getStringExtra("title");

		// Used only when there is no topic extra; in that case NEWS must be present, because it is
		// dereferenced without a check.
		NewsEntity newsEntity = (NewsEntity) this.getIntent()
				.getSerializableExtra("NEWS");
		beHaviorInfo = new BeHaviorInfo();
		// A topic is reported by its column type and a news item by its id; both put their title
		// into the parameter text.
		if (mainTopicEntity != null) {
			beHaviorInfo.setOperateObjID(mainTopicEntity.getColumnType());// 操作对象ID
			beHaviorInfo.setServiceParm("查看" + mainTopicEntity.getTitle()+ "的评论");// 统计参数
		} else {
			beHaviorInfo.setOperateObjID(newsEntity.getId());// 操作对象ID
			beHaviorInfo.setServiceParm("查看" + newsEntity.getTitle() + "的评论");// 统计参数

		}

		beHaviorInfo.setOperateType(OperateType.Comment);// 操作类型编号

		// Applies the same night-mode dimming as BaseActivity, because this class extends
		// FragmentActivity instead.
		if(MyApplication.getApplication().getPersonSet().getNightPattern()!=null&&MyApplication.getApplication().getPersonSet().getNightPattern().equals(OperateType.nightPattern))util.setScreenBrightness(this, OperateType.NIGHT);
		AnalyticsAgent.setEvent(this, beHaviorInfo);
		AnalyticsAgent.setPageMode(false);
		tabsBar = (PagerSlidingTabStrip) findViewById(R.id.HorizontalScrollView1);
		tabsBar.setBackgroundColor(this.getResources().getColor(
				R.color.theme_dark));
		tabsBar.setAllCaps(true);
		tabsBar.setIndicatorColor(Color.TRANSPARENT);

		activityName = (TextView) findViewById(R.id.actionbarText);
		// An explicit title extra takes priority, then the topic's title; with neither, the bar
		// keeps the text from its layout.
		if (title == null) {
			if (mainTopicEntity != null) {
				activityName.setText(mainTopicEntity.getTitle());
			}
		} else
			activityName.setText(title);

		pageProgress = (ProgressBar) findViewById(R.id.pageProgress);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseCommentFragmentActivity.this.finish();
			}
		});

		viewpager = (ViewPager) findViewById(R.id.subViewContainer);

		getSupportFragmentManager().beginTransaction();

		// Subclasses fill fragments and titles here; the base version does nothing, which leaves
		// the pager empty. It runs before setAdapter so the adapter starts with the filled lists.
		addFragments(mainTopicEntity);
		
		viewpager.setAdapter(new TabFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, titles));

		// Converts 4 dp to pixels for the current density, for example 8 px at density 2.0; the
		// cast drops any fraction.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources()
						.getDisplayMetrics());
		viewpager.setPageMargin(margin);
		tabsBar.setViewPager(viewpager);

		// Defaults to the first tab; ViewPager clamps an index that is past the last page.
		int index = getIntent().getIntExtra("index", 0);
		viewpager.setCurrentItem(index);
	}

	protected void addFragments(MainTopicEntity mainTopicEntity) {

	}

	/**
	 * Keeps references to the activity's own lists rather than copies, so later changes to them
	 * are visible here.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragmentList;
		ArrayList<String> titleList;

		public TabFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> listFragment, ArrayList<String> titleList) {
			super(fm);
			this.fragmentList = listFragment;
			this.titleList = titleList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Throws if titles is shorter than the fragment list.
			return titleList.get(position);
		}

		@Override
		public Fragment getItem(int pos) {
			return fragmentList.get(pos);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		/**
		 * Delegates to the default, which reports every item as unchanged, so replacing a fragment
		 * in the list does not make the pager rebuild pages it already created.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
}
