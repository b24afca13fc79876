/*
 * Shows a single-page screen holding a PersonalCenterFragment that is given the file-manage and
 * about-us activity classes. addFragments ignores the topic, adds one page with an empty title,
 * hides the tab bar and uses the inherited pager fields.
 */
package com.draleto.gzxhs.ny.activity;

import android.view.View;

import com.draleto.gzxhs.lib.activity.AboutUsActivity;
import com.draleto.gzxhs.lib.activity.BaseNoFragmentActivity;
import com.draleto.gzxhs.lib.activity.filemanage.FileManageActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.PersonalCenterFragment;

public class PersonalCenterActivity extends BaseNoFragmentActivity {

	@Override
	protected void addFragments(MainTopicEntity topic) {
		// The fragment is given activity classes to open, so this screen chooses which file-manage
		// and about-us screens it leads to.
		PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment(FileManageActivity.class, AboutUsActivity.class);
		fragments.add(personalCenterFragment);
		titles.add("");
		tabsBar.setVisibility(View.GONE);
		// A limit of 1 keeps neighbouring pages alive, though only one page exists here.
		viewpager.setOffscreenPageLimit(1);
	}
	
}
