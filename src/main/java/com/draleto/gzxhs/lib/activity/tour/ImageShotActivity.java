/*
 * Hosts a single ImageShotFragment with the page progress and tab bar hidden, handing it the topic
 * and the submit button so the fragment can drive the upload. Activity results are forwarded to
 * that fragment, so addFragments must have created it before any result arrives.
 */
package com.draleto.gzxhs.lib.activity.tour;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseFragmentActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.ImageShotFragment;

/**
 * 图片快报上传界面
 * 
 */
public class ImageShotActivity extends BaseFragmentActivity {
	ImageShotFragment fragment;

	@Override
	protected void addFragments(MainTopicEntity topic) {
		ImageButton upLoadFileBtn = (ImageButton) findViewById(R.id.btnSubmit);
		pageProgress.setVisibility(View.GONE);
		tabsBar.setVisibility(View.GONE);
		fragment = new ImageShotFragment(topic,upLoadFileBtn);
		fragments.add(fragment);
		// Left empty because the tab bar is hidden.
		titles.add("");
		viewpager.setOffscreenPageLimit(1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		fragment.shotImage(requestCode, resultCode, intent);
	}
}
