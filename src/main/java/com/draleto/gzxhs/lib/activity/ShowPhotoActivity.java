/*
 * Shows a swipeable, zoomable gallery of local images passed in the Intent. The pager adapter
 * builds a PhotoView for each page when the pager asks for it, decodes the file at that entry's
 * path, and removes the view when the pager drops the page. A page-change listener and the call at
 * the end of onCreate keep the position counter in step with the visible page.
 */
package com.draleto.gzxhs.lib.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleto.framcor.view.photoview.HackyViewPager;
import com.draleto.framcor.view.photoview.PhotoView;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.FileEntity;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地图片预览：extra "photos"（FileEntity 列表，图片在 attachmentPath）从 "index" 开始，左右滑动，可缩放。
 */
public class ShowPhotoActivity extends BaseActivity {
	/**
	 * Read once in onCreate. Both the counter and the adapter use it, so its size is the page
	 * count.
	 */
	private ArrayList<FileEntity> photos;
	private TextView tvNumber;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_borwer);
		photos = (ArrayList<FileEntity>) getIntent().getSerializableExtra("photos");
		tvNumber = (TextView) findViewById(R.id.imageViewPrefixNumber);

		HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.imageShotPage);
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNumber(position);
			}
		});
		// 超出范围的 index 由 ViewPager 收拢
		viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
		// Reads the page the pager actually settled on, which differs from the requested index
		// when that index is out of range.
		showNumber(viewPager.getCurrentItem());
	}

	/** 显示“第几张/共几张”，如 2/5。 */
	private void showNumber(int position) {
		tvNumber.setText((position + 1) + "/" + photos.size());
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is built for each page requested, and its bitmap is decoded at that
			// moment.
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageBitmap(ImageLoader.getIntence(mContext).decodeFile(
					new File(photos.get(position).getAttachmentPath())));
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}
	}
}
