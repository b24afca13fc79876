/*
 * Shows a swipeable gallery of the photos in the PLAPhotoListEntity passed as the "photoList"
 * extra, opening at the "index" extra. The list's title, author, summary and date appear with each
 * photo's own summary. The pager listener keeps the "n/" counter and the description in step with
 * the selected page, while the adapter loads each photo through ImageLoader into a PhotoView.
 * Buttons open comments for the list, open the upload screen when the "type" extra is 1, and save
 * the current photo from the image cache to external storage. Analytics events are sent on entry
 * and after each save.
 */
package com.draleto.gzxhs.lib.activity.tour;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.view.photoview.HackyViewPager;
import com.draleto.framcor.view.photoview.PhotoView;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseActivity;
import com.draleto.gzxhs.lib.activity.NewsCommentActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.PLAPhotoListEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

/**
 * 图片浏览
 * 
 */

public class ImageBrowsActivity extends BaseActivity {
	/**
	 * Holds the analytics event; a fresh instance replaces it for each download event.
	 */
	BeHaviorInfo beHaviorInfo;
	private Button imageDownload;// 保存图片
	private Button imageShotBtn; // 上报图片
	private TextView tvPrefixNum;
	private TextView tvTailfixNum;
	private TextView tvAuthor;
	private TextView tvStatic;
	private TextView tvPubdate;
	private TextView tvTitle;
	private TextView tvDescription;
	ViewPager hViewPager;
	/**
	 * From the "type" extra, default 1; only 1 keeps the upload button and publish date visible.
	 */
	private int type = 1;
	/**
	 * Page to open first, from the "index" extra; default 0.
	 */
	private int index = 0;
	private Button commentImage;// 评论按钮

	/**
	 * The views this listener writes to are found in initData, which runs only when photoList is
	 * non-null. Without a list no adapter is set, so no page can be selected.
	 */
	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// position is zero-based, so the third page shows "3/" before the total.
			tvPrefixNum.setText(position + 1 + "/");
			tvDescription.setText(photoList.getFiles().get(position)
					.getSummary());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	// 图片列表
	private PLAPhotoListEntity photoList;
	private MainTopicEntity topic;
	private ImageButton btnBack;

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this, "ImageBrowsActivity");
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "ImageBrowsActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		photoList = (PLAPhotoListEntity) getIntent().getSerializableExtra(
				"photoList");
		index = getIntent().getIntExtra("index", 0);
		type = getIntent().getIntExtra("type", 1);
		topic = (MainTopicEntity) getIntent().getSerializableExtra("topic");
		// The same pager view is looked up again as hViewPager in initData, so the listener
		// attached here serves both references.
		HackyViewPager mViewPage = (HackyViewPager) findViewById(R.id.imageShotPage);
		mViewPage.setOnPageChangeListener(onPageChange);
		btnBack = (ImageButton) findViewById(R.id.actionbarBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Found here rather than inside initData's wiring because initData either gives it a click
		// handler or hides it.
		imageShotBtn = (Button) findViewById(R.id.imageShotNowShot);

		commentImage = (Button) findViewById(R.id.commentImage);
		commentImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(mContext, NewsCommentActivity.class);
				Gson gson = new Gson();
				Type type = new TypeToken<NewsEntity>() {
				}.getType();
				// The JSON round-trip turns the photo list into a NewsEntity: fields whose JSON
				// names match carry across, and others stay unset. The local type here shadows the
				// field of the same name.
				NewsEntity newsEntity=gson.fromJson(gson.toJson(photoList), type);
				intent.putExtra("NEWS", newsEntity);
				intent.putExtra("isPublic", false);
				if (topic != null) {
					intent.putExtra("topic", topic);
				}
				startActivity(intent);
			}
		});
		beHaviorInfo = new BeHaviorInfo();
		// With a topic, the entry event records its column type and title; without one, only an
		// operate type is sent.
		if (topic != null) {
			beHaviorInfo.setOperateObjID(topic.getColumnType());
			beHaviorInfo.setServiceParm("点击进入" + topic.getTitle());
			beHaviorInfo.setOperateType("004");
		} else {
			beHaviorInfo.setOperateType("999");
		}
		AnalyticsAgent.setEvent(this, beHaviorInfo);
		initData();
	}

	private void initData() {
		if (photoList != null) {
			tvPrefixNum = (TextView) findViewById(R.id.imageShotPrefixNumber);
			tvTailfixNum = (TextView) findViewById(R.id.imageShotTailfixNumber);
			tvAuthor = (TextView) findViewById(R.id.imageShotAuthor);
			tvStatic = (TextView) findViewById(R.id.imageShotStatic);
			tvPubdate = (TextView) findViewById(R.id.imageShotPubdate);
			tvTitle = (TextView) findViewById(R.id.imageShotTitle);
			tvDescription = (TextView) findViewById(R.id.imageShotDescription);

			// Starts at "1/"; when index is not 0, the setCurrentItem call below fires
			// onPageSelected, which updates the counter and the description.
			tvPrefixNum.setText(new StringBuilder(String.valueOf(String
					.valueOf(1))).append("/").toString());
			// A null or empty file list still shows a total of 1, so the counter reads 1/1.
			if (null != photoList.getFiles() && photoList.getFiles().size() > 0) {
				tvTailfixNum.setText(String.valueOf(photoList.getFiles().size()));
			} else {
				tvTailfixNum.setText(String.valueOf(1));
			}
			tvAuthor.setText(photoList.getAuthor());
			tvStatic.setText(photoList.getSummary());
			tvPubdate.setText(photoList.getCreateDate());
			tvTitle.setText(photoList.getTitle());
			if (null != photoList.getFiles() && photoList.getFiles().size() > 0) {
				tvDescription
						.setText(photoList.getFiles().get(0).getSummary());
			}
			hViewPager = (HackyViewPager) findViewById(R.id.imageShotPage);
			// Without a file list no adapter is set, so the pager stays empty and index has no
			// effect.
			if (photoList.getFiles() != null) {
				hViewPager.setAdapter(new PhotoPagerAdapter(photoList
						.getFiles()));
				hViewPager.setCurrentItem(index);
			}
			if (type == 1) {
				imageShotBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								MyApplication.imgShotClazz);
						intent.putExtra("topic", topic);
						startActivity(intent);
					}
				});
			} else {
				imageShotBtn.setVisibility(View.GONE);
				tvPubdate.setVisibility(View.GONE);
			}
			imageDownload = (Button) findViewById(R.id.imageDownload);
			imageDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Checks for a null or empty list before indexing by the current page.
					if (null == photoList.getFiles() || photoList.getFiles().size() == 0) {
						showToast("图片未下载完成，操作无效");
						return;
					}
					String url = photoList.getFiles().get(hViewPager.getCurrentItem()).getFileURL();
					// Only a bitmap already in the loader's cache is saved and nothing is fetched
					// here, so a photo still loading gives the toast instead.
					Bitmap bmp = ImageLoader.getIntence(mContext).getBitmapByCache(url);
					if (bmp == null) {
						showToast("图片未下载完成，操作无效");
					} else {
						saveBitmap(bmp);
						beHaviorInfo = new BeHaviorInfo();
						beHaviorInfo.setOperateObjID(photoList.getId());
						beHaviorInfo.setOperateType("005");
						beHaviorInfo.setServiceParm("下载图片");
						AnalyticsAgent.setEvent(mContext, beHaviorInfo);
					}
				}
			});
		}
	}

	/**
	 * Writes the bitmap under a myphoto folder on external storage with a random UUID name, then
	 * asks the media scanner to index the file. If storage is not mounted or the folder cannot be
	 * created, file stays null and only a failure toast is shown.
	 */
	public void saveBitmap(Bitmap bitmap) {
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File rootFile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/myphoto");
			// Accepts a folder already present and tries mkdirs only when it is absent.
			if (rootFile.exists() || rootFile.mkdirs()) {
				file = new File(rootFile.getPath() + File.separator
						+ UUID.randomUUID().toString() + ".jpg");
			}
		} else {
			showToast("没有SDCARD,无法保存文件!");
		}
		if (file == null) {
			showToast("文件保存失败");
			return;
		}
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			showToast("文件已保存到："
					+ Environment.getExternalStorageDirectory().getPath()
					+ "/myphoto");
		} catch (Exception e) {
			e.printStackTrace();
			showToast("文件保存失败！");
		}
		// The scan broadcast lets gallery apps pick up the new file.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		sendBroadcast(intent);
	}

	@SuppressWarnings("unused")
	private class PhotoPagerAdapter extends PagerAdapter {
		public ArrayList<AttachmentEntity> data;

		public PhotoPagerAdapter(ArrayList<AttachmentEntity> photoList) {
			data = photoList;
		}

		@Override
		public int getCount() {
			// Built only with a non-null list, as initData checks before creating the adapter.
			return data.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			AttachmentEntity at = data.get(position);
			photoView.setTag(at.getFileURL());
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			ImageLoader
					.getIntence(mContext)
					.waterDisplayImage(at.getFileURL(),
							photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			AttachmentEntity at = data.get(position);
			return at.getFileName();
		}
	}

}
