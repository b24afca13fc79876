/*
 * Builds a two-tab pager of file-management fragments; fragments and titles are filled in step, so
 * each fragment sits at the same index as its tab title.
 */
package com.draleto.gzxhs.lib.activity.filemanage;

import android.support.v4.app.Fragment;

import com.draleto.gzxhs.lib.activity.BaseNoFragmentActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.FileManageFragment;

public class FileManageActivity extends BaseNoFragmentActivity {

	@Override
	protected void addFragments(MainTopicEntity topic) {
		// The true flag goes with the first tab, titled for files already uploaded; the false
		// instance below serves the in-progress tab.
		Fragment fragmentFinish = new FileManageFragment(true);
		fragments.add(fragmentFinish);
		titles.add("已上传的文件");
		Fragment fragmentNow = new FileManageFragment(false);
		fragments.add(fragmentNow);
		titles.add("正在上传的文件");
		// A limit of 2 keeps both pages retained while switching tabs.
		viewpager.setOffscreenPageLimit(2);
	}

}
