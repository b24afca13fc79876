/*
 * Drives AdActivity twice against the test server. On a first start it must launch the guide, and
 * then home once the guide's result comes back. On the next start its two-slide carousel must
 * reach the second slide and home must start while the splash finishes. The test then presses the
 * settings toggles and checks the saved config, the about link, the guide flag written when the
 * screen is destroyed along with its toast, and the about page title.
 */
package com.draleto.gzxhs.ny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.activity.AboutUsActivity;
import com.draleto.gzxhs.lib.activity.SystemSetActivity;
import com.draleto.gzxhs.lib.db.PersonSetDB;
import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J24: the ad splash, the settings and the about page, started directly. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest extends AppDriver.WithServer {
	@Test
	public void adSplashSettingsAndAbout() {
		// first use: the guide, the data, then home
		Activity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
		// A fresh test sandbox counts as a first use, so the splash must start the guide; the
		// result is then handed back to the splash as the guide would give it on closing.
		Intent guide = AppDriver.awaitStarted(5000);
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		shadowOf(splash).receiveResult(guide, Activity.RESULT_OK, null);
		assertEquals(HomeActivity.class.getName(), AppDriver.awaitStarted(20000).getComponent().getClassName());

		// next start: the stand-in's welcome news turn in the carousel, then home
		splash = Robolectric.buildActivity(AdActivity.class).setup().get();
		ViewPager ads = (ViewPager) splash.findViewById(R.id.vp_image_head);
		assertEquals(2, ads.getAdapter().getCount());
		final boolean[] turned = new boolean[1];
		final Intent[] next = new Intent[1];
		// turned latches through |= once slide 1 has been shown. The non-short-circuit & evaluates
		// both sides on every pass, so nextStarted is polled even while the slide has not turned
		// yet.
		AppDriver.idleUntil(20000, () -> (turned[0] |= ads.getCurrentItem() == 1) & (next[0] = AppDriver.nextStarted()) != null);
		assertTrue(turned[0]);
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ActivityController<SystemSetActivity> controller = Robolectric.buildActivity(SystemSetActivity.class).setup();
		Activity settings = controller.get();
		settings.findViewById(R.id.qcCorrectToggle).performClick();
		ConfigInfoEntity kept = MyApplication.getApplication().getPropertiesConfig().getConfig(ConfigInfoEntity.class);
		assertTrue(kept.getOnlyWifiUpload());
		settings.findViewById(R.id.abountUs).performClick();
		assertEquals(app.server.getAddress() + "/pages/about.html", AppDriver.nextStarted().getStringExtra("url"));
		settings.findViewById(R.id.ToggleButton01).performClick(); // the guide again next time
		// The guide flag and the toast are checked only after pause, stop and destroy have all run
		// on the settings screen.
		controller.pause().stop().destroy();
		assertEquals("false", PersonSetDB.getIntence().getPersonSetDatas().get(0).getHomeGuide());
		assertEquals("下次进入客户端，将重新出现新手教程！", ShadowToast.getTextOfLatestToast());

		Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.actionbarText)).getText().toString());
	}
}
