/*
 * Hosts a single video recording fragment inside the web fragment screen. The page progress bar
 * and tab strip are hidden, and the activity's submit button is handed to the fragment. Activity
 * results are forwarded to the fragment.
 */
package com.draleto.gzxhs.lib.activity.tv;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseWebFragmentActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.VideoRecordFragment;

public class VideoRecordActivity extends BaseWebFragmentActivity {

	private VideoRecordFragment fragment;
	@Override
	protected void addFragments(MainTopicEntity topic) {
		// The submit button lives in the activity layout, and the fragment receives the reference.
		ImageButton btnSubmit = (ImageButton) findViewById(R.id.btnSubmit);
		pageProgress.setVisibility(View.GONE);
		fragment=new VideoRecordFragment(btnSubmit);
		fragments.add(fragment);
		titles.add("");
		tabsBar.setVisibility(View.GONE);
		viewpager.setOffscreenPageLimit(1);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities the fragment launched arrive at the activity, so they are passed
		// on here.
		fragment.ActivityResult(requestCode, resultCode, data);
	}
}
