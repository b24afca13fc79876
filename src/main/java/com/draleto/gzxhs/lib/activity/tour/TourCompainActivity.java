/*
 * Opens a topic's complaint list as a single-page fragment screen, passing the topic id to the
 * fragment and showing the topic title.
 */
package com.draleto.gzxhs.lib.activity.tour;

import android.view.View;

import com.draleto.gzxhs.lib.activity.BaseFragmentActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.TourComplaintsFragment;

public class TourCompainActivity extends BaseFragmentActivity {
	@Override
	protected void addFragments(MainTopicEntity topic) {
		TourComplaintsFragment pFragment=new TourComplaintsFragment(topic.getId());
		fragments.add(pFragment);
		titles.add(topic.getTitle());
		// There is only one page, so the tab strip is hidden.
		tabsBar.setVisibility(View.GONE);
		viewpager.setOffscreenPageLimit(1);
	}
}
