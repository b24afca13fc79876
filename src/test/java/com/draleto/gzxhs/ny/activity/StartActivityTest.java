/*
 * Drives the launcher, StartActivity, against the test server through several starts. On a first
 * start it shows the guide while caches fill, and it holds the home screen back until the guide
 * returns. A later start re-logs in a remembered user. Other cases cover stored ad pages, rebuilds
 * during the splash and a forced upgrade prompt. Tests read the screens the app starts from
 * AppDriver's queue, either waiting with awaitStarted or draining it with nextStarted loops so
 * earlier launches cannot satisfy later checks.
 */
package com.draleto.gzxhs.ny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.draleto.gzxhs.lib.CrashHandler;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.UserDB;
import com.draleto.gzxhs.lib.db.WeatherDb;
import com.draleto.gzxhs.lib.entity.MainNewsEntity;
import com.draleto.gzxhs.lib.entity.UserBaseEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppDriver.WithServer {
	/** The launcher on the device; returns the screen it starts. */
	private Intent launch() {
		// The controller is dropped; only the screen the launcher starts matters, and it is
		// awaited for up to 20 seconds.
		Robolectric.buildActivity(StartActivity.class).setup();
		return AppDriver.awaitStarted(20000);
	}

	private static String screen(Intent it) {
		// This is null-safe, so a test can assert null when nothing was started in time.
		return it == null ? null : it.getComponent().getClassName();
	}

	@Test
	public void firstStartShowsGuideWhileLoadingCachesThenHome() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent guide = AppDriver.awaitStarted(20000);
		assertEquals(GuidePageActivity.class.getName(), screen(guide));
		// while the guide shows, the server's hot news, weather, columns and config reach the caches
		assertTrue(AppDriver.idleUntil(20000, () -> MainTopicDb.getIntence().getColumns("home").size() == 11
				&& WeatherDb.getIntence().getWeatherDatas().size() == 1
				&& MainTopicDb.getIntence().getMainNews(true).size() == 2
				&& !app.server.getRequests("GetConfig").isEmpty()));
		assertEquals("新闻资讯", MainTopicDb.getIntence().getColumns("home").get(0).getTitle());
		assertEquals("城关镇", WeatherDb.getIntence().getWeatherDatas().get(0).getCity());
		assertEquals("县里召开春耕生产动员会", MainTopicDb.getIntence().getMainNews(false).get(0).getTitle());
		// home waits for the guide
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertNull(AppDriver.nextStarted());

		GuidePageActivity page = AppDriver.open(guide);
		ViewPager pager = (ViewPager) page.findViewById(R.id.welcomeViewPager);
		// The test moves to the last of the four pages and idles so the change settles before
		// clicking close.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		page.findViewById(R.id.btnClose).performClick();
		assertTrue(page.isFinishing());
		// The guide was built apart from the launcher, so its result code and intent are passed
		// back by hand. Only after this does the launcher start home and finish.
		shadowOf(start).receiveResult(guide, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(HomeActivity.class.getName(), screen(AppDriver.awaitStarted(20000)));
		assertTrue(start.isFinishing());
		// The start also installed CrashHandler as the default handler for uncaught exceptions.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}

	@Test
	public void laterStartChecksConfigAndLogsStoredUserInAgain() {
		app.startToHome();
		// This is the baseline, so the relaunch can be checked for exactly one more config
		// request.
		int configs = app.server.getRequests("GetConfig").size();
		MyApplication application = MyApplication.getApplication();

		// a user who logged in with "remember": kept in UserDB and logged in again at start
		UserBaseEntity user = new UserBaseEntity();
		user.setUserId("u1");
		user.setUserName("xiaoming");
		user.setUserPwd("123456");
		user.setRenmeberState(true);
		// setRenmeberState(true) marks this stored user to be logged in again when the app starts.
		UserDB.getIntence().saveUser(user);
		assertEquals(HomeActivity.class.getName(), screen(launch()));
		assertEquals(configs + 1, app.server.getRequests("GetConfig").size());
		assertTrue(AppDriver.idleUntil(10000, () -> application.loginUser != null));
		// The login request's data field is JSON text, and the check looks for the stored user
		// name inside it.
		assertTrue(app.server.getRequests("Login").get(0).get("data").contains("\"userName\":\"xiaoming\""));
		assertEquals("xiaoming", application.loginUser.getUserName());

		// a stored password the server no longer takes: asked, refused, nobody logged in
		application.loginUser = null;
		user.setUserPwd("654321");
		UserDB.getIntence().saveUser(user);
		assertEquals(HomeActivity.class.getName(), screen(launch()));
		// The result is ignored; the next line checks the second request directly.
		AppDriver.idleUntil(10000, () -> app.server.getRequests("Login").size() == 2);
		assertTrue(app.server.getRequests("Login").get(1).get("data").contains("\"userPwd\":\"654321\""));
		// A condition that never holds simply idles 2 seconds, giving a late answer time to set
		// loginUser before the check.
		AppDriver.idleUntil(2000, () -> false);
		assertNull(application.loginUser);
	}

	@Test
	public void anAdPageOpensItsOwnAddressWhenAnEarlierAdHasNoImage() throws Exception {
		app.startToHome();
		// two stored ads: the first has no image, the second's is on the device
		File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.png");
		// Sixteen bytes are enough for the file to exist on the device.
		Files.write(image.toPath(), new byte[16]);
		ArrayList<MainNewsEntity> ads = new ArrayList<>();
		for (String ad : new String[] {"{id:'a1',webUrl:'http://a1/',orgImageUrl:'',files:[]}",
				"{id:'a2',webUrl:'http://a2/',orgImageUrl:'" + image.getAbsolutePath() + "',files:[]}"}) {
			ads.add(new Gson().fromJson(ad, MainNewsEntity.class));
		}
		// The launcher built next shows one pager page per stored ad.
		assertTrue(MainTopicDb.getIntence().saveMainWelComeEntitys(ads));

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewPager pager = (ViewPager) start.findViewById(R.id.vp_image_head);
		assertEquals(2, pager.getAdapter().getCount());
		// This drains launches from setup, so the next intent read comes from the clicks.
		while (AppDriver.nextStarted() != null) {
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only tagged pages are clicked. The first intent they start must carry the second
			// ad's own web address, even though the first ad comes earlier without an image.
			if (pager.getChildAt(i).getTag() != null) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals("http://a2/", AppDriver.nextStarted().getDataString());
	}

	@Test
	public void turningTheScreenDuringTheSplashOpensHomeOnce() {
		// turned while the first start loads, and again once the home screen is due
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup().recreate();
		Intent guide = shadowOf(start.get()).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), screen(guide));
		// Result code 0 with no data reports the guide as closed cancelled.
		shadowOf(start.get()).receiveResult(guide, 0, null);
		// Reflection reads the private isStartNextActivity flag on the activity's fragment field,
		// waiting until the launcher has decided to move on.
		assertTrue(AppDriver.idleUntil(20000, () -> ReflectionHelpers.<Boolean>getField(
				ReflectionHelpers.getField(start.get(), "fragment"), "isStartNextActivity")));
		while (AppDriver.nextStarted() != null) {
		}
		// A second rebuild at this point must not launch home twice: one home intent arrives, then
		// none within 3 seconds.
		start.recreate();
		assertEquals(HomeActivity.class.getName(), screen(AppDriver.awaitStarted(20000)));
		assertNull(AppDriver.awaitStarted(3000));
	}

	@Test
	public void forcedUpgradeStopsAtThePrompt() {
		app.startToHome();
		app.server.setConfig("serverApkVersion", "2.0");
		app.server.setConfig("isMustUpgress", true);

		// turned while the config loads (the server answers once it is released): one prompt, on
		// the rebuilt screen
		synchronized (app.server) {
			// Leaving the synchronized block releases the server, so the config answer arrives
			// only after recreate has run.
			Robolectric.buildActivity(StartActivity.class).setup().recreate();
		}
		assertTrue(AppDriver.idleUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示：必须更新", shadowOf(prompt).getTitle().toString());
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("V2.0"));
		// The prompt cannot be dismissed, and no screen follows it.
		assertFalse(shadowOf(prompt).isCancelable());
		assertNull(AppDriver.awaitStarted(3000));
		// This counts every AlertDialog shown in the test. Exactly one means the screen destroyed
		// by recreate showed no prompt of its own.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
	}
}
