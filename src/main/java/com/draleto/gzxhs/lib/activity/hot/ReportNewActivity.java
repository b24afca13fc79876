/*
 * Hosts a single report fragment in the base fragment activity's pager. It hides the progress
 * indicator, the tab bar and the title-bar submit button. addFragments supplies the one fragment,
 * and onActivityResult forwards results to it.
 */
package com.draleto.gzxhs.lib.activity.hot;

import android.content.Intent;
import android.view.View;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseFragmentActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.ReportNewFragment;

/**
 * 事实报料界面：承载 ReportNewFragment（它从 Intent 读 "topicId"，标题栏显示 "title"）。
 */
public class ReportNewActivity extends BaseFragmentActivity {
	ReportNewFragment fragment;

	@Override
	protected void addFragments(MainTopicEntity topic) {
		pageProgress.setVisibility(View.GONE);
		tabsBar.setVisibility(View.GONE);
		// 提交按钮在片段自己的页面里，标题栏的提交按钮不用
		findViewById(R.id.btnSubmit).setVisibility(View.GONE);
		fragment = new ReportNewFragment();
		fragments.add(fragment);
		// The empty title goes with the single fragment; it would only show in the tab bar, which
		// is hidden.
		titles.add("");
		viewpager.setOffscreenPageLimit(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 片段用本 Activity 启动拍摄、录音和文件选择，结果原样转交给它
		fragment.activityResult(requestCode, resultCode, intent);
	}
}
