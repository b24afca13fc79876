/*
 * Base activity for tabbed screens whose pages are fragments in a ViewPager. onCreate reads the
 * "topic", "title" and "index" intent extras, reports a click event to the analytics agent, styles
 * the tab strip and header, and calls the brightness helper when night pattern is on. It then
 * calls the addFragments hook, which lets a subclass fill the shared fragments and titles lists.
 * Those lists go into TabFragmentPagerAdapter, and the tab strip is bound to the pager.
 */
package com.draleto.gzxhs.lib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;
import com.draleto.gzxhs.lib.uitl.Util_Display;
import com.draleto.gzxhs.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class BaseFragmentActivity extends FragmentActivity {
	protected TextView activityName;
	protected ViewPager viewpager;
	
	protected PagerSlidingTabStrip tabsBar;
	/**
	 * Filled by addFragments and handed to the adapter by reference, one entry per page.
	 */
	protected ArrayList<Fragment> fragments=new ArrayList<Fragment>();
	/**
	 * Read by the adapter at the same positions as fragments, so it needs at least as many entries
	 * or getPageTitle throws IndexOutOfBoundsException.
	 */
	protected ArrayList<String> titles=new ArrayList<String>();
	protected ProgressBar pageProgress;	
	BeHaviorInfo beHaviorInfo;	
	/**
     * 屏幕亮度
     */
    public int brightness;
    private BrightnessUtil util = new BrightnessUtil();//动态调节屏幕亮度的类
    private int night = 30;
    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume is reported to the analytics agent and matched by the onPause report below.
        AnalyticsAgent.onResume(this);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 碎片每次都用参数重新创建，不让系统恢复保存的碎片（它们没有空构造方法）
		super.onCreate(null);
		setContentView(R.layout.info_viewpages_parent);
							 
		
		MainTopicEntity topic=(MainTopicEntity) getIntent().getSerializableExtra("topic");
		  String title =getIntent().getStringExtra("title");
		  
		    // Column type and click text are recorded only when a topic was passed; the operate
		    // type code is set in every case.
		    beHaviorInfo=new BeHaviorInfo();
			if(topic!=null){
			beHaviorInfo.setOperateObjID(topic.getColumnType());
			beHaviorInfo.setServiceParm("点击进入"+topic.getTitle());
		}
			beHaviorInfo.setOperateType("001");
	        AnalyticsAgent.setEvent(this,beHaviorInfo);
	        AnalyticsAgent.setPageMode(false);
	    
		
		
		tabsBar=(PagerSlidingTabStrip) findViewById(R.id.HorizontalScrollView1);
		tabsBar.setBackgroundColor(getResources().getColor(R.color.theme_dark));
		tabsBar.setAllCaps(true);
		tabsBar.setIndicatorColor(Color.TRANSPARENT);
		activityName=(TextView) findViewById(R.id.actionbarText);
		  // The title extra takes priority over the topic title; with neither, the header keeps
		  // the text the layout gives it.
		  if(title==null){
			  if(topic!=null)
			  activityName.setText(topic.getTitle());
		  }else {
			activityName.setText(title);
		  }
		// The null check must come first because equals is called on the stored setting; only the
		// exact value "nightPattern" leads to the brightness call with 40.
		if(MyApplication.getApplication().getPersonSet().getNightPattern()!=null){
		if(MyApplication.getApplication().getPersonSet().getNightPattern().equals("nightPattern")){
				util.setScreenBrightness(this,40);
		}
		}
		pageProgress=(ProgressBar) findViewById(R.id.pageProgress);
		
		
		ImageButton btnBack=(ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseFragmentActivity.this.finish();
			}
		});
		
		viewpager=(ViewPager) findViewById(R.id.subViewContainer);
		
		
		getSupportFragmentManager().beginTransaction();
		
		// Runs before setAdapter so the pager's first count already includes the subclass pages;
		// the base hook adds nothing, which leaves the pager empty.
		addFragments(topic);
		
		viewpager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments,titles));		
		// 4 dp is converted to pixels for the screen density, e.g. 8 px at density 2.0; the int
		// cast drops any fraction.
		int margin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewpager.setPageMargin(margin);
		tabsBar.setViewPager(viewpager);
		
		// Only this base activity sets the tab text size, using the value Util_Display.dip2px
		// returns for 14.
		tabsBar.setTextSize(Util_Display.dip2px(this, 14));
		// Defaults to the first page; ViewPager clamps an index past the last page to the last
		// one.
		int index=getIntent().getIntExtra("index", 0);
		viewpager.setCurrentItem(index);
	}
	
	protected  void addFragments(MainTopicEntity topic){};
	/**
	 * Static, so it keeps no reference to the activity; it holds the activity's own lists, not
	 * copies.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter{
		
		ArrayList<Fragment> fragmentList; 
		ArrayList<String> titleList;
		public TabFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments,ArrayList<String> titles) {
			super(fm);		
			fragmentList=fragments;
			titleList=titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			return titleList.get(position);
		}
		
		/**
		 * FragmentPagerAdapter asks for a position only when that page's fragment is not already
		 * in the manager, so each fragment comes from the prebuilt list.
		 */
		@Override
		public Fragment getItem(int position) {
			
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {			
			return fragmentList.size();
		}
		
		/**
		 * Delegates to the default, which treats every page as unchanged when notifyDataSetChanged
		 * is called.
		 */
		@Override
		public int getItemPosition(Object object) {
			
			return super.getItemPosition(object);
		}
		
		
	}
}
