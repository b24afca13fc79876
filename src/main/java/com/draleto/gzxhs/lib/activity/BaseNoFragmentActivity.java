/*
 * Tabbed base activity like the fragment one, but its analytics event always uses a generic
 * service text and a fixed operate type. onCreate reports that event, sets the header from the
 * "title" or "topic" extra, and calls the brightness helper in night pattern. It then lets
 * addFragments fill the shared fragments and titles lists. Those lists back the pager adapter, and
 * the page given by the "index" extra is selected.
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
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;
import com.draleto.gzxhs.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class BaseNoFragmentActivity extends FragmentActivity {
	protected TextView activityName;

	protected ViewPager viewpager;

	protected PagerSlidingTabStrip tabsBar;
	/**
	 * Shared by reference with the pager adapter; subclasses append pages here inside
	 * addFragments.
	 */
	protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Must line up with fragments by position, since getPageTitle indexes it with positions
	 * counted from fragments.
	 */
	protected ArrayList<String> titles = new ArrayList<String>();
	protected ProgressBar pageProgress;
	BeHaviorInfo beHaviorInfo;
	/**
	 * 屏幕亮度
	 */
	public int brightness;
	private BrightnessUtil util = new BrightnessUtil();// 动态调节屏幕亮度的类
	private int night = 30;

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are each forwarded to the analytics agent so it can pair them for this
		// screen.
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 碎片每次都用参数重新创建，不让系统恢复保存的碎片（它们没有空构造方法）
		super.onCreate(null);
		setContentView(R.layout.info_viewpages_parent);

		MainTopicEntity topic = (MainTopicEntity) getIntent()
				.getSerializableExtra("topic");
		String title = getIntent().getStringExtra("title");
	
		// The topic supplies only the object ID here; the service text and operate type are the
		// same fixed values whether or not a topic was passed.
		beHaviorInfo = new BeHaviorInfo();
		if (topic != null) {
			beHaviorInfo.setOperateObjID(topic.getColumnType());
		}
		beHaviorInfo.setOperateType("999");
		beHaviorInfo.setServiceParm("其他");
		AnalyticsAgent.setEvent(this, beHaviorInfo);
		AnalyticsAgent.setPageMode(false);

		tabsBar = (PagerSlidingTabStrip) findViewById(R.id.HorizontalScrollView1);
		tabsBar.setBackgroundColor(getResources().getColor(R.color.theme_dark));
		tabsBar.setAllCaps(true);
		tabsBar.setIndicatorColor(Color.TRANSPARENT);
		activityName = (TextView) findViewById(R.id.actionbarText);
		// A passed title wins; with no title and no topic the header text is left as the layout
		// set it.
		if (title == null) {
			if (topic != null)
				activityName.setText(topic.getTitle());
		} else {
			activityName.setText(title);
		}
		
		// equals is only reached after the null check, so a missing setting skips the brightness
		// call.
		if (MyApplication.getApplication().getPersonSet().getNightPattern() != null) {
			if (MyApplication.getApplication().getPersonSet()
					.getNightPattern().equals("nightPattern")) {
				util.setScreenBrightness(this, 40);
			}
		}
		pageProgress = (ProgressBar) findViewById(R.id.pageProgress);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseNoFragmentActivity.this.finish();
			}
		});

		viewpager = (ViewPager) findViewById(R.id.subViewContainer);

		getSupportFragmentManager().beginTransaction();

		// The hook must fill both lists before the adapter is created below; the empty default
		// gives a pager with zero pages.
		addFragments(topic);

		viewpager.setAdapter(new TabFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, titles));
		// The 4 dp page gap becomes pixels for the current density, e.g. 12 px at density 3.0.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		viewpager.setPageMargin(margin);
		tabsBar.setViewPager(viewpager);

		// Without the extra the first page is shown; an index past the end is clamped by ViewPager
		// to the last page.
		int index = getIntent().getIntExtra("index", 0);
		viewpager.setCurrentItem(index);
	}

	protected void addFragments(MainTopicEntity topic) {
	};

	/**
	 * Returns pages and titles straight from the lists it was given, so a later change to those
	 * lists is only seen after notifyDataSetChanged.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> fragmentList;
		ArrayList<String> titleList;

		public TabFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments, ArrayList<String> titles) {
			super(fm);
			fragmentList = fragments;
			titleList = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titleList.get(position);
		}

		/**
		 * Called by FragmentPagerAdapter only for pages not yet added to the fragment manager.
		 */
		@Override
		public Fragment getItem(int position) {

			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

	}
}
