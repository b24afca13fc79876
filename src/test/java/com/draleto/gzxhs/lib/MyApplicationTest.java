/*
 * Robolectric test that starts the manifest's application and checks its singleton, its mission
 * service after the main looper runs, the user data sent with requests, and the upgrade check
 * against the config's server version and next tip time.
 */
package com.draleto.gzxhs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startsFromTheManifestWithUserDataAndUpgradeRule() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Same instance as the static accessor.
		assertTrue(app == MyApplication.getApplication());
		// Runs queued startup work before the service is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.missionService != null);

		// what every request sends as userInfo
		JsonObject user = new Gson().toJsonTree(app.getSendUserData()).getAsJsonObject();
		assertEquals("V1.0", user.get("appVersion").getAsString());
		assertEquals("02", user.get("mobileOS").getAsString());

		// a first start keeps the app's own version as the server's: no upgrade
		ConfigInfoEntity config = app.getConfigInfo();
		assertEquals("1.0", config.getServerApkVersion());
		assertFalse(app.isNeedUpgress());
		config.setServerApkVersion("2.0");
		// A server version above the app's turns the check on.
		assertTrue(app.isNeedUpgress());
		// a later tip time puts the prompt off
		config.setNextTipTime(System.currentTimeMillis() + 60000);
		assertFalse(app.isNeedUpgress());
	}
}
