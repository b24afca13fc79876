/*
 * Fills the base comment page with a single NewsCommentFragment built from the "NEWS" extra, and
 * hides the tab bar because there is only one page.
 */
package com.draleto.gzxhs.lib.activity;

import android.view.View;

import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.frament.NewsCommentFragment;

public class NewsCommentActivity extends BaseCommentFragmentActivity {

	@Override
	protected void addFragments(MainTopicEntity mainTopicEntity) {
		String title = getIntent().getStringExtra("title");

		// Without a "title" extra the header falls back to "评论"; a title that is given is not
		// applied here.
		if (title == null) {
			activityName.setText("评论");
		}
		NewsEntity entity = (NewsEntity) getIntent().getSerializableExtra("NEWS");

		NewsCommentFragment newsCommentFragment = new NewsCommentFragment(entity,NewsCommentContentActivity.class);
		fragments.add(newsCommentFragment);
		titles.add("");
		tabsBar.setVisibility(View.GONE);
		viewpager.setOffscreenPageLimit(1);
	}
	
}
