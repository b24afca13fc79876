/*
 * Inflates every guide page once, up front, and hands those same views to the ViewPager, which
 * adds and removes them as pages scroll in and out. Both ways of leaving, the last page's button
 * and the back key, go through finishGuide.
 */
package com.draleto.gzxhs.ny.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draleto.gzxhs.lib.activity.BaseActivity;
import com.draleto.gzxhs.ny.R;

import java.util.ArrayList;

/**
 * 引导页：welcome_page_0..3 四页左右滑动。最后一页的按钮或返回键结束引导，以结果返回启动页
 * （启动页把任何返回都算作引导完成）。
 */
public class GuidePageActivity extends BaseActivity {
	private static final int[] PAGES = { R.layout.welcome_page_0,
			R.layout.welcome_page_1, R.layout.welcome_page_2,
			R.layout.welcome_page_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_viewpager);

		final ArrayList<View> pages = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		for (int page : PAGES) {
			// Inflated without a parent, so each page root's layout_ attributes are dropped and
			// the ViewPager applies its own layout.
			pages.add(inflater.inflate(page, null));
		}
		// 最后一页的“进入”按钮
		pages.get(pages.size() - 1).findViewById(R.id.btnClose)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishGuide();
					}
				});

		ViewPager viewPager = (ViewPager) findViewById(R.id.welcomeViewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view is reused rather than re-inflated; ViewPager instantiates a position
				// again only after destroyItem has removed it.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finishGuide();
	}

	private void finishGuide() {
		// The result is set before finish so that it reaches the launching activity.
		setResult(RESULT_OK);
		finish();
	}
}
