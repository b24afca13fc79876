/*
 * Runs the home screen, a sliding menu with a left menu fragment and a center fragment. onCreate
 * first loads the stored person settings into the application-wide personSet, then init builds the
 * menu, attaches both fragments in one transaction and starts an update prompt if the application
 * reports that an upgrade is needed. showLeft depends on init having created leftFragment. The
 * back key either goes to the sliding menu or counts toward a two-press exit. Analytics are told
 * of every resume and pause.
 */
package com.draleto.gzxhs.ny.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.db.PersonSetDB;
import com.draleto.gzxhs.lib.downland.ClientUpdate;
import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.draleto.gzxhs.lib.entity.PersonSet;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.frament.LeftMenuFragment;
import com.draleto.gzxhs.ny.frament.TestHomeCenterFargment;
import com.draleto.gzxhs.view.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class HomeActivity extends FragmentActivity{

	BeHaviorInfo beHaviorInfo;
	private ViewFlipper flipper;
	private Context mContext;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	SlidingMenu mSlidingMenu; // 自定义的侧滑控件
	LeftMenuFragment leftFragment;
	private PersonSetDB personSetDB = new PersonSetDB();
	

	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	};

	protected void onCreate(Bundle savedInstanceState) {
		// 碎片每次都用参数重新创建，不让系统恢复保存的碎片（它们没有空构造方法）
		super.onCreate(null);
		setContentView(R.layout.home_base);
		mContext = HomeActivity.this;
		flipper = (ViewFlipper) findViewById(R.id.main_flipper);
		List<Object> lists=new ArrayList<Object>();
		List<PersonSet> personSetList=personSetDB.getPersonSetDatas();
		
		// Only the first stored row is used; with no rows a fresh PersonSet is made so personSet
		// is never left null for later readers.
		if (personSetList.size()>0) {
			MyApplication.getApplication().personSet=personSetList.get(0);
		}else{
			MyApplication.getApplication().personSet=new PersonSet();
			// A new settings object takes its night flag from the application's current screen
			// mode.
			MyApplication.getApplication().personSet.setNight(MyApplication.getApplication().getScreenMode());
		}
		// init runs after personSet is set, so the fragments it creates can already read it.
		init();
		AnalyticsAgent.setPageMode(false);
	}

	public void showLeft() {
		mSlidingMenu.showLeftView();
		// The left fragment reloads its column data each time the left view is shown.
		initLeftData();
	}
	public void initLeftData() {
		leftFragment.readColumnsData();
		
	}
	public void init() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		mSlidingMenu.setCanSliding(true, false);
		// 初始化左侧和中间两个视图
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.home_left,
				null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.home_center, null));
		FragmentManager fm = HomeActivity.this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		leftFragment = new LeftMenuFragment();
		transaction.replace(R.id.left_frame, leftFragment);
		
		// The center fragment gets a reference to the left fragment, and its listener is handed to
		// the sliding menu so it hears when the left view is shown or hidden.
		TestHomeCenterFargment centerFragment = new TestHomeCenterFargment(leftFragment);
		mSlidingMenu.setmOnLeftShowORHiddenListener(centerFragment.getmOnLeftShowORHiddenListener());
		transaction.replace(R.id.center_frame, centerFragment);

		// Both fragment replacements go through a single commit, which the fragment manager
		// applies asynchronously after init returns.
		transaction.commit();

		flipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out));
		
		final ConfigInfoEntity config = MyApplication.getApplication().getConfigInfo();
		// Two cases. If an upgrade is needed and the config marks it mandatory, the four-argument
		// beginUpdate is called with false. If an upgrade is needed otherwise, the three-argument
		// overload is used. If no upgrade is needed, nothing starts.
		if (MyApplication.getApplication().isNeedUpgress() && config.getIsMustUpgress()) {
			new ClientUpdate(mContext).beginUpdate(config.getUpgressPath(), config.getServerApkVersion(), config.getUpgressRemark(), false);
		}else if(MyApplication.getApplication().isNeedUpgress()){
			new ClientUpdate(mContext).beginUpdate(config.getUpgressPath(), config.getServerApkVersion(), config.getUpgressRemark());
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 显示左视图,再按一下,退出应用程序
			if (mSlidingMenu.isLeftIsShow()) {
				mSlidingMenu.showLeftView();
			} else {
				// Example: a press at 10000 ms with mExitTime 0 gives a gap over 2000, so the
				// toast shows and mExitTime becomes 10000. A second press at 11500 ms is within
				// 2000 ms and exits.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(HomeActivity.this, "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
					// After finish, System.exit also ends the whole process.
					System.exit(0);
				}
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
