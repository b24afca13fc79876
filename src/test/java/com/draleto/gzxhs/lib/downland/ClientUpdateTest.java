/*
 * Drives the app's update flow under Robolectric against the test server of AppDriver.WithServer.
 * The server config is set to report version 2.0, the check is triggered from a settings screen,
 * and the test follows the prompt dialog, the download with its progress dialog, and the installer
 * intent. The second test covers two cases. The optional prompt can be dismissed with nothing
 * downloaded. With the forced flag set, the AdActivity screen shows a must-update prompt that has
 * no later button, cannot be cancelled and keeps home from opening. Each step idles the main
 * looper before reading the latest dialog or started intent.
 */
package com.draleto.gzxhs.lib.downland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.SystemSetActivity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.Constant;
import com.draleto.gzxhs.ny.activity.AdActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J23: the upgrade prompt, the download with its progress, the install; the forced upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ClientUpdateTest extends AppDriver.WithServer {
	/**
	 * Runs before each test, so neither flow depends on Robolectric's default storage state.
	 */
	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its SD card
	}

	@Test
	public void updateFromThePersonalCentreDownloadsAndInstalls() throws Exception {
		app.startToHome().findViewById(R.id.btnSetting).performClick();
		Activity centre = AppDriver.open(AppDriver.awaitStarted(5000));
		// Set after the personal centre opens and before the tap, so the check the tap starts
		// reads 2.0.
		app.server.setConfig("serverApkVersion", "2.0");
		centre.findViewById(R.id.btnUpdate).performClick();
		// The check runs asynchronously. idleUntil runs the looper for up to ten seconds until a
		// dialog exists, and the assertion fails if none appears.
		assertTrue(AppDriver.idleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("V2.0更新内容：\n修复已知问题", shadowOf(prompt).getMessage().toString());
		// The positive button starts the download. The test then waits for the installer intent,
		// not for the download itself.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The next started intent must be a view intent on the downloaded package file.
		Intent install = AppDriver.awaitStarted(10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(22, new File(install.getData().getPath()).length()); // the stand-in's package
		// The progress dialog is read only after the installer starts. By then it must read 100%
		// and already be dismissed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("100%", ((TextView) progress.findViewById(R.id.tvUpdateProgress)).getText().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void laterIsAllowedUnlessTheUpgradeIsForced() throws Exception {
		HostUrl.baseUrl = Constant.baseUrl; // as the start screen does
		HostUrl.publicBaseUrl = Constant.publicBaseUrl;
		app.server.setConfig("serverApkVersion", "2.0");
		// This screen is built directly, so the base URLs the start screen would set are assigned
		// by hand first.
		Activity settings = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		settings.findViewById(R.id.updateLin).performClick();
		assertTrue(AppDriver.idleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		// a dialog needs a screen's window on a device
		assertEquals(settings, ((ContextWrapper) later.getContext()).getBaseContext());
		// The negative button is the later choice.
		later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(later.isShowing());
		assertEquals(later, ShadowDialog.getLatestDialog()); // nothing downloads
		// Reset so the wait below cannot match the dismissed prompt.
		ShadowAlertDialog.reset();

		// Added on top of the 2.0 version already set.
		app.server.setConfig("isMustUpgress", true);
		Activity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
		Intent guide = AppDriver.awaitStarted(5000);
		// The splash screen waits for the result of the screen it started. Feeding back RESULT_OK
		// lets it move on, after which the forced prompt is expected.
		shadowOf(splash).receiveResult(guide, Activity.RESULT_OK, null);
		assertTrue(AppDriver.idleUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示：必须更新", shadowOf(forced).getTitle().toString());
		// Hidden later button plus no cancel leaves update as the only way on.
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(forced).isCancelable());
		assertNull(AppDriver.nextStarted()); // home is not opened

		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(forced, progress);
		// For the back key, the progress dialog's onKeyDown is required to return false.
		assertFalse(progress.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Intent.ACTION_VIEW, AppDriver.awaitStarted(10000).getAction());
		// Once the installer is started, the splash screen is finishing.
		assertTrue(splash.isFinishing());
	}
}
