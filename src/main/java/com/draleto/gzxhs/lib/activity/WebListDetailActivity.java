/*
 * Shows one WebListDetailFragment for the "url" intent extra with the tab bar hidden. Unlike
 * WebDetailActivity, it sets the pager adapter, page margin and tab binding itself, then jumps to
 * the "index" extra.
 */
package com.draleto.gzxhs.lib.activity;

import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.WebListDetailFragment;

/**
 * 网页详情显示界面
 */
public class WebListDetailActivity extends BaseWebFragmentActivity {
	@Override
	protected void addFragments(MainTopicEntity topic) {
		// Defaults to 0 when the caller passes no index; with the single page added here, 0 is the
		// only existing position.
		int index = getIntent().getIntExtra("index",0);
		tabsBar.setVisibility(View.GONE);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.pageProgress);
		WebListDetailFragment fragment = new WebListDetailFragment(getIntent()
				.getStringExtra("url"), progressBar,WebListDetailActivity.class,activityName);
		fragments.add(fragment);
		titles.add("");
		viewpager.setOffscreenPageLimit(1);
		viewpager.setAdapter(new TabFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, titles));
		// Converts 4 dp to pixels for the current screen density, for example 8 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewpager.setPageMargin(pageMargin);
		tabsBar.setViewPager(viewpager);
		viewpager.setCurrentItem(index);
	}

}
