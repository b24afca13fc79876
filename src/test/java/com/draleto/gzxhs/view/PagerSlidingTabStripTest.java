/*
 * Builds a three-page ViewPager in a Robolectric activity, attaches a PagerSlidingTabStrip to it
 * and checks that the strip makes one tab per page titled from the adapter, that the first tab
 * starts selected, and that clicking a tab moves both the pager and the selection to that page.
 */
package com.draleto.gzxhs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSlidingTabStripTest {

	@Test
	public void clickingATabSelectsItsPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// Each page is a plain empty View that is returned as its own key, so isViewFromObject
		// only has to compare identity.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "Tab" + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		PagerSlidingTabStrip tabsBar = new PagerSlidingTabStrip(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// The strip gets a fixed height of 48 pixels, because LayoutParams sizes are in pixels,
		// and sits above the pager, which takes the rest.
		root.addView(tabsBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 48));
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		activity.setContentView(root);
		tabsBar.setViewPager(pager);
		// Runs the tasks posted to the main looper, so layout and any work posted by setViewPager
		// finish before the strip's children are read.
		shadowOf(Looper.getMainLooper()).idle();

		// The test expects the strip's first child to be the row of tabs, with one TextView per
		// page in page order.
		LinearLayout tabs = (LinearLayout) tabsBar.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("Tab2", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(2).performClick();
		// A second idle lets the page change and the selection updates posted by the click run
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
	}
}
