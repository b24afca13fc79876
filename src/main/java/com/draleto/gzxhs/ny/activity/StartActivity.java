/*
 * Launch screen, shown fullscreen with no title. Before any layout it sets application-wide static
 * configuration, saves the same values through ConstantDB on a background thread and initializes
 * user data. It then shows a ViewPager with one StartFragment, which receives the guide and home
 * activity classes, a package name, a version key and ad images. The tab bar is hidden. Activity
 * results are forwarded to that fragment, and the back key is swallowed. JPush is told of each
 * resume and pause.
 */
package com.draleto.gzxhs.ny.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.lib.activity.tour.ImageShotActivity;
import com.draleto.gzxhs.lib.db.ConstantDB;
import com.draleto.gzxhs.lib.entity.ConstantEntity;
import com.draleto.gzxhs.lib.frament.StartFragment;
import com.draleto.gzxhs.ny.Constant;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class StartActivity extends FragmentActivity {

	protected PagerSlidingTabStrip tabsBar;
	protected TextView activityName;
	protected ViewPager viewpager;
	protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	protected ArrayList<String> titles = new ArrayList<String>();
	protected ProgressBar pageProgress;
	private StartFragment fragment;

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set. requestWindowFeature throws
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 碎片每次都用参数重新创建，不让系统恢复保存的碎片（它们没有空构造方法）
		super.onCreate(null);
		//初始化公共变量
		initPublicVariable();
		
		// initPublicVariable has run by this point, so the statics are set before any fragment is
		// created.
		setContentView(R.layout.start_layout);

		tabsBar = (PagerSlidingTabStrip) findViewById(R.id.HorizontalScrollView1);
		tabsBar.setBackgroundColor(getResources().getColor(R.color.theme_dark));
		tabsBar.setAllCaps(true);
		tabsBar.setIndicatorColor(Color.TRANSPARENT);
		viewpager = (ViewPager) findViewById(R.id.subViewContainer);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// addFragments fills fragments and titles before the adapter is built. The adapter keeps
		// references to these same lists.
		addFragments();
		viewpager.setAdapter(new TabFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, titles));

		// 4 dp is converted to pixels for the current screen. For example, a density of 2.0 gives
		// 8 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		viewpager.setPageMargin(pageMargin);

		tabsBar.setViewPager(viewpager);

		viewpager.setCurrentItem(0);
	}

	protected void addFragments() {
		Class<GuidePageActivity> guideClazz = GuidePageActivity.class;
		Class<HomeActivity> homeClazz=HomeActivity.class;
		int[] adImages = { R.drawable.init_bg };
		// The fragment is kept in a field because onActivityResult forwards results to it.
		fragment = new StartFragment(guideClazz,homeClazz,"com.draleto.gzxhs.ny", Constant.LastAppVerKey, adImages);
		fragments.add(fragment);
		titles.add("");
		tabsBar.setVisibility(View.GONE);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// fragment is assigned only in addFragments during onCreate, so results arrive after it
		// exists.
		fragment.activityResult(requestCode, resultCode, data);
	}
	/**
	 * 初始化公共变量
	 */
	private void initPublicVariable() {
		//需要重设的变量	
		MyApplication.imgShotClazz=ImageShotActivity.class;
		MyApplication.webviewClazz=WebListDetailActivity.class;
		// These statics and the ConstantEntity below carry the same values. Changing one without
		// the other leaves the in-memory and stored configuration out of step.
		MyApplication.clientName="xhcityny";
		MyApplication.DBName="gzxhs_ny1.db";
		MyApplication.DBVersion=1;
		HostUrl.baseUrl=Constant.baseUrl;
		HostUrl.publicBaseUrl=Constant.publicBaseUrl;
		// The save runs off the main thread. It may finish after onCreate returns, and a failure
		// is only printed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ConstantEntity constantEntity=new ConstantEntity("xhcityny", "gzxhs_ny1.db", 1, Constant.baseUrl, Constant.publicBaseUrl);
					ConstantDB.getIntence().saveConstantDatas(constantEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// User data is initialized after DBName, DBVersion and the URLs have been set.
		MyApplication.getApplication().initUserData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and does nothing, so this screen cannot be left with the back key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Serves pages straight from the shared lists, which must be the same length since titles and
	 * fragments are looked up by the same position.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragmentList;
		ArrayList<String> titleList;

		public TabFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments, ArrayList<String> titles) {
			super(fm);
			this.fragmentList = fragments;
			this.titleList = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Delegates to FragmentPagerAdapter, which reports each page as unchanged, so a
			// notifyDataSetChanged does not recreate existing pages.
			return super.getItemPosition(object);
		}

	}
}
