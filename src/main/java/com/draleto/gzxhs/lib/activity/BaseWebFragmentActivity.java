/*
 * Tabbed base activity for web-content screens, built on the same pager and tab strip setup as the
 * other base activities. Its analytics event falls back to the "title" extra when no topic is
 * passed, and it takes a "type" extra that picks the operate type code. After the event is sent,
 * onCreate styles the tab strip, sets the header text and calls the addFragments hook. The shared
 * fragments and titles lists filled there back TabFragmentPagerAdapter, and the pager opens at the
 * "index" extra.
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
import com.draleto.gzxhs.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class BaseWebFragmentActivity extends FragmentActivity
{
    protected TextView activityName;

    protected ViewPager viewpager;

    protected PagerSlidingTabStrip tabsBar;
    /**
     * Filled only inside addFragments; the adapter keeps this same list object.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Page titles by position; needs at least as many entries as fragments so getPageTitle does
     * not go out of range.
     */
    protected ArrayList<String> titles = new ArrayList<String>();
    protected ProgressBar pageProgress;
    BeHaviorInfo beHaviorInfo;
    private BrightnessUtil util = new BrightnessUtil();//动态调节屏幕亮度的类

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with the onPause report so the analytics agent receives both ends of each visible
        // period.
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 碎片每次都用参数重新创建，不让系统恢复保存的碎片（它们没有空构造方法）
        super.onCreate(null);
        setContentView(R.layout.info_viewpages_parent);

        // Any of these extras may be missing; each one is null-checked where it is read.
        MainTopicEntity topic = (MainTopicEntity) getIntent().getSerializableExtra("topic");
        final String title = getIntent().getStringExtra("title");
        final String type = getIntent().getStringExtra("type");
        // if topic is null, use the title for the click event
        beHaviorInfo = new BeHaviorInfo();
        // With a topic, its column type and title fill the event. Without one, only the title
        // "中国网事" sets a fixed object ID. The click text is then built from the title, and string
        // concatenation writes "null" when the title is also absent.
        if (topic != null)
        {
            beHaviorInfo.setOperateObjID(topic.getColumnType());
            beHaviorInfo.setServiceParm("点击进入" + topic.getTitle());
        } else
        {
            if (title != null)
            {
                if (title.equals("中国网事"))
                    beHaviorInfo.setOperateObjID("0048");
            }
            beHaviorInfo.setServiceParm("点击进入" + title);
        }
        // The comparison is made only when type is not null. "other" selects one fixed code, and
        // any other value or a missing type selects the second.
        if (type != null && type.equals("other"))
        {
            beHaviorInfo.setOperateType("999");
        } else
            beHaviorInfo.setOperateType("004");
        // && short-circuits, so equals runs only on a non-null setting; only "nightPattern" leads
        // to the brightness call with 40.
        if (MyApplication.getApplication().getPersonSet().getNightPattern() != null &&
                MyApplication.getApplication().getPersonSet().getNightPattern().equals("nightPattern"))
        {
            util.setScreenBrightness(this, 40);
        }
        // Sent after every field of the event is set, including the operate type chosen above.
        AnalyticsAgent.setEvent(this, beHaviorInfo);
        AnalyticsAgent.setPageMode(false);
        tabsBar = (PagerSlidingTabStrip) findViewById(R.id.HorizontalScrollView1);
        tabsBar.setBackgroundColor(getResources().getColor(R.color.theme_dark));
        tabsBar.setAllCaps(true);
        tabsBar.setIndicatorColor(Color.TRANSPARENT);
        activityName = (TextView) findViewById(R.id.actionbarText);
        // The header prefers the title extra, then the topic title; with neither it keeps the
        // layout's text.
        if (title == null)
        {
            if (topic != null)
                activityName.setText(topic.getTitle());
        } else
        {
            activityName.setText(title);
        }
        pageProgress = (ProgressBar) findViewById(R.id.pageProgress);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                BaseWebFragmentActivity.this.finish();
            }
        });

        viewpager = (ViewPager) findViewById(R.id.subViewContainer);

        getSupportFragmentManager().beginTransaction();

        // Subclasses fill fragments and titles here; it must run before the adapter is built from
        // those lists.
        addFragments(topic);

        viewpager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // 4 dp in pixels for this screen, e.g. 6 px at density 1.5.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewpager.setPageMargin(margin);
        tabsBar.setViewPager(viewpager);

        // Starts on page 0 unless the extra says otherwise; ViewPager clamps an index beyond the
        // last page.
        int index = getIntent().getIntExtra("index", 0);
        viewpager.setCurrentItem(index);
    }

    protected void addFragments(MainTopicEntity topic)
    {
    }

    ;

    /**
     * Static adapter that serves pages and titles straight from the activity's lists.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter
    {

        ArrayList<Fragment> fragmentList;
        ArrayList<String> titleList;

        public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles)
        {
            super(fm);
            fragmentList = fragments;
            titleList = titles;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {

            return titleList.get(position);
        }

        /**
         * FragmentPagerAdapter calls this only for a page whose fragment is not yet in the
         * manager, so each list entry is attached once.
         */
        @Override
        public Fragment getItem(int position)
        {

            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        /**
         * Delegates to the default, which keeps every existing page at its position on
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object)
        {

            return super.getItemPosition(object);
        }

    }

}
