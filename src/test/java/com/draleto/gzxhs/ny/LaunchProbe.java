/*
 * Starts the app through AppDriver against a local BackendServer and walks it to the home screen.
 * It then prints the visible text of the home centre frame, and of the left menu after its button
 * is pressed. The server is stopped in finally, so it is stopped even if a step throws.
 */
package com.draleto.gzxhs.ny;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draleto.gzxhs.ny.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Not a *Test class (surefire skips it): AppLauncher runs it to start the program and show home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchProbe {
	@Test
	public void launch() throws Exception {
		AppDriver app = new AppDriver();
		try {
			HomeActivity home = app.startToHome();
			// The condition is never true, so this just runs the main looper for the full three
			// seconds and lets late data fill the screen before it is printed.
			AppDriver.idleUntil(3000, () -> false);
			System.out.println("SHOWN ACTIVITY: " + home.getClass().getName());
			System.out.println("HOME (centre):");
			dump(home.findViewById(R.id.center_frame), "  ");
			home.findViewById(R.id.btnLeftMenu).performClick();
			AppDriver.idleUntil(1000, () -> false);
			System.out.println("LEFT MENU (after the menu button):");
			dump(home.findViewById(R.id.left_frame), "  ");
		} finally {
			app.server.stop();
		}
	}

	/**
	 * Prints text depth-first and skips hidden views together with everything under them. Adapter
	 * rows are built with getView, and each adapter level adds a further "- " to the indent.
	 */
	private static void dump(View v, String indent) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				dump(adapter.getView(i, null, (ViewGroup) v), indent + "- ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
