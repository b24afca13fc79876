/*
 * Single-page web viewer whose addFragments hook hides the tab bar and adds one WebDetailFragment.
 * The fragment is built from the "url" intent extra, the page progress bar and the inherited title
 * view, and it gets an empty tab title.
 */
package com.draleto.gzxhs.lib.activity;

import android.view.View;
import android.widget.ProgressBar;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.WebDetailFragment;

/**
 * 网页详情显示界面
 */
public class WebDetailActivity extends BaseWebFragmentActivity {
	@Override
	protected void addFragments(MainTopicEntity topic) {
		tabsBar.setVisibility(View.GONE);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.pageProgress);
		@SuppressWarnings("rawtypes")
		WebDetailFragment fragment = new WebDetailFragment(getIntent()
				.getStringExtra("url"), progressBar, activityName,
				NewsCommentContentActivity.class, this);
		fragments.add(fragment);
		titles.add("");
		viewpager.setOffscreenPageLimit(1);
	}

}
