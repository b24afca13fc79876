/*
 * Checks that sendFailureMessage, called on a worker thread, only posts the failure to the main
 * looper, and that the callbacks run on the main thread once that looper runs. A handler that
 * overrides only onFailure(Throwable) receives the same error object, while one that overrides the
 * two-argument form receives the error and the body, and its one-argument override is not called.
 * Each callback records its name with @main or @other, depending on the looper it runs on.
 */
package com.draleto.gzxhs.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application is used, so none of the app's own startup runs for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataResponseHandlerTest {

	private final List<String> calls = new ArrayList<String>();

	private void record(String call) {
		// Appends "@main" when the current looper is the main looper and "@other" otherwise, e.g.
		// "one:true@main".
		calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
	}

	@Test
	public void failuresReachTheirCallbacksOnTheMainLooper() throws Exception {
		final Throwable error = new Throwable("e");
		// 只覆盖 onFailure(Throwable)：两参数形式默认转给它
		final DataResponseHandler oneArg = new DataResponseHandler() {
			@Override
			public void onFailure(Throwable e) {
				record("one:" + (e == error));
			}
		};
		// 覆盖 onFailure(Throwable, String)：收到内容
		final DataResponseHandler twoArgs = new DataResponseHandler() {
			@Override
			public void onFailure(Throwable e, String content) {
				record("two:" + (e == error) + ":" + content);
			}

			@Override
			public void onFailure(Throwable e) {
				record("one-of-two");
			}
		};
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				oneArg.sendFailureMessage(error, "body1");
				twoArgs.sendFailureMessage(error, "body2");
			}
		});
		worker.start();
		worker.join();
		// After join the worker has finished, yet nothing is recorded: both failures are only
		// queued on the main looper.
		assertTrue(calls.isEmpty());
		// Running the main looper's queue now delivers the two queued failures.
		shadowOf(Looper.getMainLooper()).idle();
		// Calls come in sending order; "one-of-two" is absent because the two-argument override
		// does not call the one-argument one.
		assertEquals(List.of("one:true@main", "two:true:body2@main"), calls);
	}
}
