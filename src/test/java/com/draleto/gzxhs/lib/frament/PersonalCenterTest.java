/*
 * Walks the personal centre, opened from the home's settings button, through each of its rows in
 * one test against the test server. The rows are the login gate and request dialog of 找代驾, the
 * password page, logout, cache size and clearing, the Wi-Fi-only toggle, the update check, the
 * file manager, the about page, the font size dialog and exit. The centre is built from the intent
 * the settings click started and then recreated, so every later check runs on the rebuilt
 * activity. The steps share state: the login made for the driver row supplies the phone and user
 * id the driver request carries, and logout comes before the remaining rows, which therefore run
 * with no logged-in user.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.db.PersonSetDB;
import com.draleto.gzxhs.lib.entity.ConfigInfoEntity;
import com.draleto.gzxhs.lib.uitl.Util_File;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.activity.HomeActivity;
import com.draleto.gzxhs.ny.activity.PersonalCenterActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21: the personal centre, opened by the home's settings button. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends AppDriver.WithServer {
	@Test
	public void everyRowOfThePersonalCentre() throws Exception {
		// The returned home is the context whose image cache directory receives the 2048-byte
		// file, so the cache size read later cannot be empty whatever the home's own downloads
		// have done.
		HomeActivity home = app.startToHome();
		// an image the home cached (its own downloads may still be on their way)
		Files.write(new File(Util_File.getImageCacheDir(home), "cached.png").toPath(), new byte[2048]);
		// The click only starts the centre's intent; awaitStarted waits up to 5000 ms for that
		// intent, which is then used to build the centre by hand.
		home.findViewById(R.id.btnSetting).performClick();
		// turning the screen rebuilds the centre; every row below still works
		Activity centre = Robolectric.buildActivity(PersonalCenterActivity.class, AppDriver.awaitStarted(5000)).setup().recreate().get();

		// 找代驾 asks for a login first; the login comes back to the centre
		centre.findViewById(R.id.drive).performClick();
		// With no user, the first click on the row shows this toast ("a login is needed first")
		// and starts the login screen instead of opening the dialog.
		assertEquals("使用【找代驾】功能，需先进行登录", ShadowToast.getTextOfLatestToast());
		// The same intent object is passed to receiveResult below, so the centre can match the
		// login's result to the request it made.
		Intent loginIntent = AppDriver.nextStarted();
		Activity login = AppDriver.open(loginIntent);
		((TextView) login.findViewById(R.id.etUsername)).setText("13800000000");
		((TextView) login.findViewById(R.id.etPassword)).setText("123456");
		// Login goes to the test server off the main thread, so its outcome is awaited instead of
		// being read right after the click.
		login.findViewById(R.id.btnLogin).performClick();
		// Waits up to 10 s for the login screen to finish itself, which is the sign the login
		// succeeded.
		assertTrue(AppDriver.idleUntil(10000, login::isFinishing));
		ShadowActivity shadow = shadowOf(login);
		// Robolectric does not hand a finished activity's result back on its own; this passes the
		// login's result code and data to the centre, which then shows the phone as the username.
		shadowOf(centre).receiveResult(loginIntent, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("13800000000", ((TextView) centre.findViewById(R.id.tvUsername)).getText().toString());

		centre.findViewById(R.id.drive).performClick();
		// Now logged in, the same row opens a dialog instead, and it is taken as the latest dialog
		// shown.
		Dialog drive = ShadowDialog.getLatestDialog();
		// The dialog's message field is prefilled with the logged-in phone.
		assertEquals("13800000000", ((TextView) drive.findViewById(R.id.valSMSContent)).getText().toString());
		drive.findViewById(R.id.btnSendMsg).performClick();
		// Sending starts a page asynchronously, so this waits up to 10 s for the started intent.
		Intent page = AppDriver.awaitStarted(10000);
		// The page URL is built on the test server's address, with the login phone as its query,
		// e.g. "<address>/pages/drive.html?phone=13800000000".
		assertEquals(app.server.getAddress() + "/pages/drive.html?phone=13800000000", page.getStringExtra("url"));
		// The first recorded GetDrive request must carry the user id u1 of the logged-in user.
		assertEquals("u1", app.server.getRequests("GetDrive").get(0).get("userid"));

		centre.findViewById(R.id.lleditUserpwd).performClick();
		// The password row's URL equals HostUrl.modifyPassword as is, not a path on the test
		// server like the about page below.
		assertEquals(HostUrl.modifyPassword, AppDriver.nextStarted().getStringExtra("url"));

		// Logout swaps the user panel for the login button and clears the application's loginUser,
		// all before the click returns.
		centre.findViewById(R.id.btnUnLogin).performClick();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.userInfoLay).getVisibility());
		assertEquals(null, MyApplication.getApplication().loginUser);

		// The cache size label has the id noticeSwitchFlag; it is computed asynchronously, so it
		// is polled until it ends in KB.
		TextView cache = (TextView) centre.findViewById(R.id.noticeSwitchFlag);
		assertTrue(AppDriver.idleUntil(5000, () -> cache.getText().toString().endsWith("KB")));
		centre.findViewById(R.id.btnFakeBtnCache).performClick();
		// Clearing also finishes asynchronously; the label must then read exactly "0B" and a
		// success toast must be the latest one.
		assertTrue(AppDriver.idleUntil(10000, () -> "0B".equals(cache.getText().toString())));
		assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());

		centre.findViewById(R.id.setting_toggle_WifiTransOnly).performClick();
		// The toggle is persisted at once: reading the config back from the application's
		// properties shows onlyWifiUpload set after this one click.
		ConfigInfoEntity kept = MyApplication.getApplication().getPropertiesConfig().getConfig(ConfigInfoEntity.class);
		assertTrue(kept.getOnlyWifiUpload());

		centre.findViewById(R.id.btnUpdate).performClick();
		// The update check asks the server and ends with the "already the latest version" toast,
		// polled for up to 10 s.
		assertTrue(AppDriver.idleUntil(10000, () -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast())));

		centre.findViewById(R.id.btnFakeBtnFileUpload).performClick();
		// The file upload row opens a page whose title extra is 文件管理 (file management).
		assertEquals("文件管理", AppDriver.nextStarted().getStringExtra("title"));

		centre.findViewById(R.id.btnFakeBtnAbout).performClick();
		assertEquals(app.server.getAddress() + "/pages/about.html", AppDriver.nextStarted().getStringExtra("url"));

		centre.findViewById(R.id.fontSize).performClick();
		Dialog font = ShadowDialog.getLatestDialog();
		// Picks the big size; the confirm button shares the id btnSendMsg with the driver dialog's
		// send button.
		font.findViewById(R.id.rarioBig).performClick();
		font.findViewById(R.id.btnSendMsg).performClick();
		// The confirmed size is stored as "LARGER" in the first row of PersonSetDB.
		assertEquals("LARGER", PersonSetDB.getIntence().getPersonSetDatas().get(0).getFontSize());
		centre.findViewById(R.id.fontSize).performClick();
		// Reopening the dialog must show the saved size already checked.
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rarioBig)).isChecked());

		centre.findViewById(R.id.btnFakeBtnExit).performClick();
		// Exit finishes the centre instead of leaving it open.
		assertTrue(centre.isFinishing());
	}
}
