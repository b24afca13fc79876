package com.draleto.gzxhs.ny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.ny.activity.GuidePageActivity;
import com.draleto.gzxhs.ny.activity.HomeActivity;
import com.draleto.gzxhs.ny.activity.StartActivity;
import com.draleto.stub.BackendServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as a user does, under Robolectric, against the backend stand-in on this machine:
 * the settings point at the stand-in before the first screen, and started screens are opened with
 * the intents the app gave them.
 */
public class AppDriver {
	/**
	 * A new server for each driver. Every address below is read back from it, not fixed.
	 */
	public final BackendServer server;

	/** A test against the stand-in: a driver (with its server) made before each test, the server stopped after. */
	public abstract static class WithServer {
		protected AppDriver app;

		/**
		 * A fresh driver for each test, so each test gets its own server and freshly set static
		 * urls.
		 */
		@Before
		public void startServer() throws IOException {
			app = new AppDriver();
		}

		@After
		public void stopServer() {
			// @After runs even when the test fails, so the server is always stopped.
			app.server.stop();
		}
	}

	public AppDriver() throws IOException {
		server = new BackendServer(0);
		// These static fields must be set before any screen is built, or screens read the old
		// values.
		Constant.baseUrl = server.getBaseUrl();
		Constant.publicBaseUrl = server.getPublicBaseUrl();
		HostUrl.baseUrl = null;
		HostUrl.publicBaseUrl = null;
		HostUrl.registerUrl = server.getAddress() + "/portal/Port/page/registerMasterPage.aspx";
		HostUrl.modifyPassword = server.getAddress() + "/portal/Port/page/ModifyPasswordMastertPage_New.aspx";
		HostUrl.forgetPassword = server.getAddress() + "/portal/Port/page/ForgetPasswordMasterPage_New.aspx";
	}

	/** Runs the main looper, its delayed tasks included, until done or the time is up. */
	public static boolean idleUntil(long millis, BooleanSupplier done) {
		// The deadline is wall-clock time. Each pass also advances the looper by 100 ms, so
		// delayed tasks come due.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// done is checked before the deadline, so a condition met on the last pass still
			// counts.
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The short sleep lets background threads, such as network calls, post their
				// results.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * Calls a method of an object the page's script reaches, as the WebView bridge would: only an
	 * annotated one, and on the bridge's own thread.
	 */
	public static void jsCall(WebView web, String name, String method) throws Exception {
		Object target = shadowOf(web).getJavascriptInterface(name);
		// getMethod finds only public methods with no parameters. Any other name throws
		// NoSuchMethodException.
		Method m = target.getClass().getMethod(method);
		// WebView exposes only @JavascriptInterface methods to the page, so this call is refused
		// the same way.
		if (!m.isAnnotationPresent(JavascriptInterface.class)) {
			throw new AssertionError(method + " is not reachable from the page");
		}
		// The call runs on its own thread. A failure inside it comes back wrapped in an
		// ExecutionException, and a call taking over 10 s gives a TimeoutException.
		FutureTask<Object> call = new FutureTask<>(() -> m.invoke(target));
		new Thread(call).start();
		call.get(10, TimeUnit.SECONDS);
	}

	/** The next screen the app started, or null. */
	public static Intent nextStarted() {
		// getNextStartedActivity removes the intent from the queue, so each start is seen only
		// once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start a screen, and returns its intent. */
	public static Intent awaitStarted(long millis) {
		final Intent[] next = new Intent[1];
		// The lambda stores its find in the array. On timeout this returns null.
		idleUntil(millis, () -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The class comes from the intent's component. An implicit intent, such as
			// ACTION_VIEW, has none and fails here.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** From the launcher: the splash, the guide on a first start (paged to its end), then home. */
	public HomeActivity startToHome() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The splash starts either the guide, on a first start, or home directly.
		Intent next = awaitStarted(20000);
		if (next != null && next.getComponent().getClassName().equals(GuidePageActivity.class.getName())) {
			GuidePageActivity guide = open(next);
			ViewPager pager = (ViewPager) guide.findViewById(R.id.welcomeViewPager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			ShadowLooper.idleMainLooper();
			guide.findViewById(R.id.btnClose).performClick();
			ShadowActivity shadow = shadowOf(guide);
			// Robolectric does not deliver results by itself. The guide's result is handed to the
			// splash, which then goes on to home.
			shadowOf(start).receiveResult(next, shadow.getResultCode(), shadow.getResultIntent());
			next = awaitStarted(20000);
		}
		if (next == null || !next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
			throw new AssertionError("home not reached: " + next);
		}
		return open(next);
	}

	/** Clicks the home tile of this title once home shows it; returns the intent it started. */
	public static Intent clickTile(HomeActivity home, String title) {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// -1 means not found yet. The lambda stores the index, and storing any i >= 0 also ends
		// the wait.
		int[] at = {-1};
		idleUntil(20000, () -> {
			// The adapter stays null until home has loaded its tiles.
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
				if (title.equals(((MainTopicEntity) grid.getAdapter().getItem(i)).getTitle())) {
					return (at[0] = i) >= 0;
				}
			}
			return false;
		});
		if (at[0] < 0) {
			throw new AssertionError("no tile " + title);
		}
		// getView with a null convertView builds a new row. The click goes to that row's child,
		// not to a view laid out in the grid.
		grid.getAdapter().getView(at[0], null, grid).findViewById(R.id.fnXinhuaPubdate).performClick();
		return awaitStarted(5000);
	}

	/** Clicks the home tile of this title, and opens the screen it starts. */
	public static <T extends Activity> T openTile(HomeActivity home, String title) {
		return open(clickTile(home, title));
	}

	/** Turns a tabbed screen's pager to page i, and returns that page's view. */
	public static View page(Activity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.subViewContainer);
		pager.setCurrentItem(i);
		ShadowLooper.idleMainLooper();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The text of the view with this id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the screen's view with this id. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A finger dragged over the view from one height to another in small steps, then lifted. */
	public static void drag(View view, int fromY, int toY) {
		// All events share the down time t, and each move is 10 ms later. toY - fromY must be a
		// multiple of 10 for the loop to stop. For example, 100 to 130 moves to 110, 120 and 130,
		// then lifts.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		int step = toY > fromY ? 10 : -10;
		for (int y = fromY + step; y != toY + step; y += step) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
