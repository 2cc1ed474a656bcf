/*
 * Drives LoginUiActivity's pager pages through phone login, SMS-code registration, password reset,
 * profile editing and reading a referral code from a picked QR picture. The helpers number pages 1
 * to 3 while the pager counts from 0, so helper page 2 is pager item 1 and page 3 is item 2. The
 * field login always holds the latest login activity and must be reassigned each time showLogin
 * opens a new one. tap clicks and then idles the main looper, tapGuarded first waits out the
 * double-click guard, and each waitFor helper polls until its condition holds.
 */
package com.dalrator.sdk.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.ZXingT;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs of the full-screen login (LoginUiActivity), against the server stand-in.
 * Phone numbers differ per test, since the server's users outlive a test.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {
	/**
	 * The seeded account; logInWithPhoneAndPassword expects the username 吃货小王 for it.
	 */
	static final String SEED_PHONE = "13800138000";
	static final String SEED_PSD = "123456";

	LoginUiActivity login;
	/**
	 * Set by openLogin; logOut pauses and resumes it so the home screen goes through its lifecycle
	 * callbacks again.
	 */
	ActivityController<?> homeController;

	@Test
	public void logInWithPhoneAndPassword() {
		login = openLogin();
		type(1, "R.id.login_viewpager_1_phone_name", SEED_PHONE);
		type(1, "R.id.login_viewpager_1_phone_psd_value", "654321");
		tap(1, "R.id.login_viewpager_1_login");
		// A wrong password only shows a toast: the user stays logged out and the login screen
		// stays open.
		waitForToast("密码错误");
		assertFalse(DalratorLoginAdapter.hasLogin());
		assertFalse(login.isFinishing());

		type(1, "R.id.login_viewpager_1_phone_psd_value", SEED_PSD);
		tap(1, "R.id.login_viewpager_1_login");
		waitUntilFinished();
		assertTrue(DalratorLoginAdapter.hasLogin());
		assertEquals("吃货小王", localUser().optString("username"));
	}

	@Test
	public void registerWithSmsCodeThenLogInWithThePassword() {
		String phone = "13900000002";
		login = openLogin();
		tap(1, "R.id.registration");
		// Tapping registration moves the pager to item 1, which the helpers call page 2.
		assertEquals(1, login.loginViewpager.getCurrentItem());
		String code = askCode(phone);
		// Keeps the first five characters and bumps the sixth by one, wrapping 9 to 0, so 123456
		// becomes 123457 and 123459 becomes 123450; this expects a code of at least six
		// characters.
		String wrong = code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
		type(2, "R.id.login_viewpager_2_code_num", wrong);
		type(2, "R.id.login_viewpager_2_psd_value", "abc123");
		type(2, "R.id.login_viewpager_2_psd_value_ag", "abc123");
		tapGuarded(2, "R.id.login_viewpager_2_register");
		waitForToast("验证码错误");
		assertFalse(DalratorLoginAdapter.hasLogin());

		type(2, "R.id.login_viewpager_2_code_num", code);
		tapGuarded(2, "R.id.login_viewpager_2_register");
		// A correct code logs the new user in at once and moves to pager item 2, the profile page
		// (helper page 3).
		waitForPage(2);
		assertTrue(DalratorLoginAdapter.hasLogin());

		type(3, "R.id.login_viewpager_3_lastname", "李");
		type(3, "R.id.login_viewpager_3_firstname", "雷");
		type(3, "R.id.login_viewpager_3_display_enter", "小李");
		tapGuarded(3, "R.id.login_viewpager_3_register");
		// Saving the profile sends the pager back to item 0, the phone login page (helper page 1).
		waitForPage(0);

		type(1, "R.id.login_viewpager_1_phone_name", phone);
		type(1, "R.id.login_viewpager_1_phone_psd_value", "abc123");
		tap(1, "R.id.login_viewpager_1_login");
		waitUntilFinished();
		assertEquals(phone, localUser().optString("phone"));
		assertEquals("小李", localUser().optString("username"));
	}

	@Test
	public void resetAForgottenPasswordWithSmsCodeThenLogInWithTheNewOne() {
		String phone = "13900000003";
		SpotliveTabBarRootActivity home = register(phone, "first1");
		// Backing out of the profile page leaves registration, and logOut then runs from the home
		// screen.
		login.onBackPressed();
		logOut(home);

		home.showLogin();
		login = AppStart.nextActivity(LoginUiActivity.class);
		tap(1, "R.id.login_viewpager_1_forget_psd");
		// Forgotten password reuses page 2, with its submit button labelled 确定.
		assertEquals("确定", text(2, "R.id.login_viewpager_2_register"));
		type(2, "R.id.login_viewpager_2_code_num", askCode(phone));
		type(2, "R.id.login_viewpager_2_psd_value", "second2");
		type(2, "R.id.login_viewpager_2_psd_value_ag", "second2");
		tapGuarded(2, "R.id.login_viewpager_2_register");
		waitUntilFinished();
		assertTrue(DalratorLoginAdapter.hasLogin());

		logOut(home);
		home.showLogin();
		login = AppStart.nextActivity(LoginUiActivity.class);
		type(1, "R.id.login_viewpager_1_phone_name", phone);
		type(1, "R.id.login_viewpager_1_phone_psd_value", "first1");
		tap(1, "R.id.login_viewpager_1_login");
		// The password from before the reset must now be rejected.
		waitForToast("密码错误");
		type(1, "R.id.login_viewpager_1_phone_psd_value", "second2");
		tap(1, "R.id.login_viewpager_1_login");
		waitUntilFinished();
		assertTrue(DalratorLoginAdapter.hasLogin());
	}

	@Test
	public void editTheProfileAndReadItBack() throws Exception {
		register("13900000004", "abc123");
		tapGuarded(3, "R.id.login_viewpager_3_register");
		// Submitting an empty profile is refused with a toast, and the pager stays on item 2.
		waitForToast("请填写完整信息");
		assertEquals(2, login.loginViewpager.getCurrentItem());

		type(3, "R.id.login_viewpager_3_lastname", "张");
		type(3, "R.id.login_viewpager_3_firstname", "三");
		type(3, "R.id.login_viewpager_3_display_enter", "张老三");
		tapGuarded(3, "R.id.login_viewpager_3_register");
		// Waits for the saved last name to show up in the locally kept user info, then checks that
		// the pager has gone back to item 0.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "张".equals(localUser().optString("lastName"));
			}
		});
		assertEquals(0, login.loginViewpager.getCurrentItem());

		// the server's own answer, read again
		final String[] answer = new String[1];
		DalratorLoginAdapter.tagEditUserInfo();
		DalratorLoginAdapter.saveUserInfo(login, new GetUserInfoInterface() {
			public void afterGetUserInfo(String userInfoStr) {
				answer[0] = userInfoStr;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		JSONObject user = new JSONObject(answer[0]);
		assertEquals("张", user.getString("lastName"));
		assertEquals("三", user.getString("firstName"));
		assertEquals("张老三", user.getString("username"));
	}

	@Test
	public void theReferralCodeIsReadFromAPickedQrCodePicture() {
		String key = SpotLiveEngine.SecretKey;
		// The engine key is swapped for this test and always restored in finally, so later tests
		// see the old value.
		SpotLiveEngine.SecretKey = "53674f390dcc3";
		try {
			login = openLogin();
			tap(1, "R.id.registration");
			tap(2, "R.id.login_viewpager_2_tuijian_choose");
			ItemPath.tapButton(login, "选图扫描");
			// Supplies a picture of a QR code holding ZH0142 as the gallery's result; the page
			// should then show that text as the referral code.
			ItemPath.pick(login, "code.png", ZXingT.generateQRCode("ZH0142"));
			assertEquals("ZH0142", text(2, "R.id.login_viewpager_2_tuijian_code"));
		} finally {
			SpotLiveEngine.SecretKey = key;
		}
	}

	// ---- steps

	/** The home screen's login call opens the full-screen login. */
	LoginUiActivity openLogin() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		homeController = AppStart.controller;
		// Each test must start logged out, or showLogin would not lead to a fresh login screen.
		assertFalse(DalratorLoginAdapter.hasLogin());
		home.showLogin();
		return AppStart.nextActivity(LoginUiActivity.class);
	}

	/** A new account through page 2; leaves login on the profile page. */
	SpotliveTabBarRootActivity register(String phone, String psd) {
		login = openLogin();
		// The home activity is read after openLogin so it can be returned for a later logOut.
		SpotliveTabBarRootActivity home = SpotliveTabBarRootActivity.self;
		tap(1, "R.id.registration");
		type(2, "R.id.login_viewpager_2_code_num", askCode(phone));
		type(2, "R.id.login_viewpager_2_psd_value", psd);
		type(2, "R.id.login_viewpager_2_psd_value_ag", psd);
		tapGuarded(2, "R.id.login_viewpager_2_register");
		waitForPage(2);
		return home;
	}

	/** Back on the home screen, the user centre's 退出登录. */
	void logOut(SpotliveTabBarRootActivity home) {
		homeController.pause().resume();
		AppStart.find(home.getWindow().getDecorView(), RadioButton.class, "个人中心").performClick();
		// The exit view is looked up once and then polled until it is shown, since the user centre
		// may still be loading.
		final View exit = home.getModuleLayout().findViewById(ResourceLookup.getResId("R.id.userinfo_siji_exit_txt"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return exit.isShown();
			}
		});
		ItemPath.tapGuarded(exit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !DalratorLoginAdapter.hasLogin();
			}
		});
	}

	/** Types the phone on page 2 and taps the code button; the test reads the code off the server. */
	String askCode(final String phone) {
		type(2, "R.id.login_viewpager_2_phone_name", phone);
		tap(2, "R.id.login_for_china_getcodebtn");
		waitForToast("验证码已发送，请注意查收短信");
		// The code is read off the server for this phone; the assertion fails if no SMS was
		// recorded.
		String code = AppStart.server.lastSmsCode(phone);
		assertNotNull(code);
		return code;
	}

	View view(int page, String id) {
		// Page 1 and 2 map to their pager views, and any other number falls through to the third.
		View pageView = page == 1 ? login.loginViewpager1 : page == 2 ? login.loginViewpager2 : login.loginViewpager3;
		View view = pageView.findViewById(ResourceLookup.getResId(id));
		// The id is passed as the failure message, so a missing view names itself.
		assertNotNull(id, view);
		return view;
	}

	void type(int page, String id, String text) {
		((TextView) view(page, id)).setText(text);
	}

	String text(int page, String id) {
		return ((TextView) view(page, id)).getText().toString();
	}

	void tap(int page, String id) {
		// performClick returns true only when a click listener is attached, so tapping an inert
		// view fails here.
		assertTrue(id, view(page, id).performClick());
		AppStart.idle();
	}

	/** Taps a button that AvoidDoubleClick guards, a while after the last guarded tap. */
	void tapGuarded(int page, String id) {
		AppStart.guardPassed();
		tap(page, id);
	}

	void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Clearing the toasts stops a later waitForToast from matching this same toast again.
		ShadowToast.reset();
	}

	void waitForPage(final int page) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.loginViewpager.getCurrentItem() == page;
			}
		});
	}

	void waitUntilFinished() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** The user info the app keeps. */
	static JSONObject localUser() {
		// Unparseable or null user info yields an empty object, so optString returns "" rather
		// than throwing.
		try {
			return new JSONObject(DalratorLoginAdapter.getUserInfoStr());
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static void waitFor(Callable<Boolean> condition) {
		AppStart.waitFor(condition);
	}
}
