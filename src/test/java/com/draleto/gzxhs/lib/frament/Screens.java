package com.draleto.gzxhs.lib.frament;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

/** What the tests of the column screens do as a user: pick a tab, find and tap a text. */
final class Screens {
	private Screens() {
	}

	/** Shows the tab of that title in a tabbed column screen, and returns its fragment. */
	static Fragment showTab(Activity common, String title) {
		ViewPager pager = (ViewPager) common.findViewById(R.id.subViewContainer);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		for (int i = 0; i < tabs.getCount(); i++) {
			if (title.equals(tabs.getPageTitle(i))) {
				pager.setCurrentItem(i);
				// The condition is never true, so this only lets the loopers run for a full second
				// while the tab changes and loads.
				AppDriver.idleUntil(1000, () -> false);
				return tabs.getItem(i);
			}
		}
		// No tab's title matched exactly.
		throw new AssertionError("no tab " + title);
	}

	/** The shown view under root whose text is that, or null. */
	static View withText(View root, String text) {
		// Depth first, in child order, and the whole text must match, so the first matching view
		// is returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps v as a finger would: the nearest view up from it that takes taps. */
	static void tap(View v) {
		// Climbs parents until one has a click listener; v must have such an ancestor.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
