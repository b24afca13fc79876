/*
 * Drives the account screens against the test server. One test walks from the personal centre into
 * login, registers a phone number with the SMS code the server keeps, resets its password the same
 * way, then logs in with the new password and hands the login result back to the centre itself.
 * The other test checks what stops a request before it leaves: a wrong password, each empty or
 * malformed registration field in turn, and the countdown on the verification-code button.
 */
package com.draleto.gzxhs.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.db.UserDB;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J20: log in, register with an SMS code, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppDriver.WithServer {
	/**
	 * One number serves both tests; the first test registers it, then resets its password and logs
	 * in with it.
	 */
	private static final String PHONE = "13900000001";
	@Test
	public void registerResetAndLogInFromPersonalCentre() {
		app.startToHome().findViewById(R.id.btnSetting).performClick();
		Activity centre = AppDriver.open(AppDriver.awaitStarted(5000));
		centre.findViewById(R.id.btnLogin).performClick();
		// The login intent is kept because receiveResult at the end needs the exact intent the
		// centre started for its result.
		Intent loginIntent = AppDriver.nextStarted();
		Activity login = AppDriver.open(loginIntent);

		login.findViewById(R.id.tvRegister).performClick();
		Activity register = AppDriver.open(AppDriver.nextStarted());
		type(register, R.id.userName, PHONE);
		register.findViewById(R.id.checkNum).performClick();
		// The server holds the code only once the app's request arrives, so the test waits for it
		// rather than typing null.
		AppDriver.idleUntil(10000, () -> app.server.getSmsCode(PHONE) != null);
		type(register, R.id.checkNumTxt, app.server.getSmsCode(PHONE));
		type(register, R.id.repeatPassword, "first");
		type(register, R.id.email, "a@b.cn");
		register.findViewById(R.id.registerBtn).performClick();
		// A successful registration finishes the register screen, and the toast checked next is
		// the one shown on success.
		assertTrue(AppDriver.idleUntil(10000, register::isFinishing));
		assertEquals("注册成功，请用您的手机号和密码进行登录！", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.tvForgetPassword).performClick();
		Activity forget = AppDriver.open(AppDriver.nextStarted());
		type(forget, R.id.userName, PHONE);
		forget.findViewById(R.id.checkBtn).performClick();
		AppDriver.idleUntil(10000, () -> app.server.getSmsCode(PHONE) != null);
		type(forget, R.id.checkNum, app.server.getSmsCode(PHONE));
		type(forget, R.id.repeatPassword, "second");
		forget.findViewById(R.id.submitBtn).performClick();
		// The reset screen finishes once the server accepts the code and the new password
		// "second", which the login below then uses.
		assertTrue(AppDriver.idleUntil(10000, forget::isFinishing));

		type(login, R.id.etUsername, PHONE);
		type(login, R.id.etPassword, "second");
		((CheckBox) login.findViewById(R.id.rememberAccount)).setChecked(true);
		// rememberAccount is ticked so that the stored user's remember state can be asserted true
		// at the end.
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(AppDriver.idleUntil(10000, login::isFinishing));
		ShadowActivity shadow = shadowOf(login);
		// Robolectric does not deliver a finished activity's result to its caller. The login
		// screen's result code and intent are therefore passed to the centre before its username
		// label is read.
		shadowOf(centre).receiveResult(loginIntent, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(PHONE, ((TextView) centre.findViewById(R.id.tvUsername)).getText().toString());
		assertEquals(PHONE, UserDB.getIntence().getUser().getUserName());
		assertTrue(UserDB.getIntence().getUser().getRenmeberState());
	}

	@Test
	public void wrongPasswordEmptyFieldsAndCodeCountdown() {
		// LoginActivity is built directly, so the start screen never runs and the addresses it
		// would set are copied here first.
		HostUrl.baseUrl = Constant.baseUrl; // as the start screen does
		HostUrl.publicBaseUrl = Constant.publicBaseUrl;
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etUsername, "13800000000");
		type(login, R.id.etPassword, "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		AppDriver.idleUntil(10000, () -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row holds the toast expected on clicking register, then the field and value that
		// answer it. The fourth row's "ab.cn" has no @, so the fifth click gives the bad-email
		// toast, and the fifth row types a valid address.
		Object[][] steps = { { "请输入手机号哟！", R.id.userName, PHONE }, { "请检查是否输入验证码", R.id.checkNumTxt, "1" },
				{ "为了您的安全，请设置密码", R.id.repeatPassword, "pw" }, { "请检查是否输入邮箱", R.id.email, "ab.cn" },
				{ "请输入正确邮箱", R.id.email, "a@b.cn" } };
		for (Object[] step : steps) {
			register.findViewById(R.id.registerBtn).performClick();
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
			type(register, (Integer) step[1], (String) step[2]);
		}
		// Every one of the five clicks was stopped in the app: the server saw no RegisterUser
		// request.
		assertEquals(0, app.server.getRequests("RegisterUser").size());

		Button ask = (Button) register.findViewById(R.id.checkNum);
		ask.performClick();
		assertFalse(ask.isEnabled());
		// The label shows 60 first and 59 a second later, while the button stays disabled
		// throughout.
		assertTrue(AppDriver.idleUntil(10000, () -> ask.getText().toString().equals("60秒后可重新获取")));
		assertTrue(AppDriver.idleUntil(5000, () -> ask.getText().toString().equals("59秒后可重新获取")));
		assertFalse(ask.isEnabled());
		// Setting the counter i to 1 skips the rest of the minute. At the end the button is
		// enabled, its label is restored and i is back at 60.
		register.i = 1; // the last second of the count
		assertTrue(AppDriver.idleUntil(5000, ask::isEnabled));
		assertEquals("获取验证码", ask.getText().toString());
		assertEquals(60, register.i);
	}

	/**
	 * Puts text straight into the view with that id; EditText fields work because they are
	 * TextViews.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
