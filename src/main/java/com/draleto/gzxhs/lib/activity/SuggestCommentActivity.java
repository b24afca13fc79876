/*
 * Shows one SuggestCommentFragment built from the given topic entity as a single page, with an
 * empty title and the tab bar hidden.
 */
package com.draleto.gzxhs.lib.activity;

import android.view.View;

import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.SuggestCommentFragment;

public class SuggestCommentActivity extends BaseWebFragmentActivity {
	@Override
	protected void addFragments(MainTopicEntity mainTopicEntity) {
		SuggestCommentFragment suggestCommentFragment = new SuggestCommentFragment(mainTopicEntity);
		fragments.add(suggestCommentFragment);
		titles.add("");
		tabsBar.setVisibility(View.GONE);
		viewpager.setOffscreenPageLimit(1);
	}
	
}
