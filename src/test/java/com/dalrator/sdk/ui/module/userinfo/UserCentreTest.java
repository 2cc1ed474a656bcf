/*
 * Follows the user-centre tab through one session. It covers the login form shown inside the
 * centre, the user's name after login, the profile page with a refused empty save and an accepted
 * one, this build's rows, and the logout that brings the login form back. The home's
 * ActivityController is kept so pause and resume can make the centre reload after a child screen
 * closes. find, type, text and waitForText look up views by resource name through ResourceLookup.
 */
package com.dalrator.sdk.ui.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveBlankActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre (tab 个人中心, code 93): behind the login, the user's name, his profile page,
 * the rows of this build, and the logout.
 */
@RunWith(AppTestRunner.class)
public class UserCentreTest {

	@Test
	public void theCentreShowsTheUserEditsHisProfileOpensItsRowsAndLogsOut() throws Exception {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		// Read straight after openApp, before later screens replace AppStart.controller, so it
		// stays the home's controller.
		ActivityController<?> homeController = AppStart.controller;
		AppStart.find(home.getWindow().getDecorView(), RadioButton.class, "个人中心").performClick();
		AppStart.idle();
		final SpotliveModule centre = home.getModuleLayout();
		assertTrue(centre instanceof UserInfo_yuanfang);
		// Nobody is logged in yet, so the centre module shows its own login layout.
		assertEquals(View.VISIBLE, centre.loginUiLayout.getVisibility());
		type(centre.loginUiLayout, "R.id.login_viewpager_1_phone_name", "13900001501");
		type(centre.loginUiLayout, "R.id.login_viewpager_1_phone_psd_value", "123456");
		centre.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		// The user's family name appearing shows the login has finished and the centre is filled.
		waitForText(centre, "周");
		assertTrue(AppStart.texts(centre).containsAll(Arrays.asList("我的订单", "我的收藏", "购物车", "服务协议", "关于我们", "退出登录")));

		// the header opens the profile page, with the user's values
		AppStart.guardPassed();
		find(centre, "R.id.userinfo_siji_layout").performClick();
		SpotliveModule profile = AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		AppStart.idle();
		assertEquals("吃货小周", text(profile, "R.id.login_viewpager_3_display_enter"));
		// An empty display name makes the save be refused with a toast asking for complete
		// details.
		type(profile, "R.id.login_viewpager_3_display_enter", "");
		AppStart.guardPassed();
		find(profile, "R.id.login_viewpager_3_register").performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "请填写完整信息".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		type(profile, "R.id.login_viewpager_3_lastname", "李");
		type(profile, "R.id.login_viewpager_3_display_enter", "小李");
		AppStart.guardPassed();
		find(profile, "R.id.login_viewpager_3_register").performClick();
		// AppStart.controller now holds the profile screen, which finishes only once the save
		// succeeds.
		final UIViewAcitivity profileScreen = (UIViewAcitivity) AppStart.controller.get();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return profileScreen.isFinishing();
			}
		});
		// Pausing and resuming the home makes the centre show the new name.
		homeController.pause().resume();
		waitForText(centre, "李");
		// what the page does not edit stays as it was
		JSONObject user = AppStart.server().userOf("13900001501");
		// Gender and contact phone are not on the profile page, and the server record must keep
		// them after the save.
		assertEquals("M", user.getString("gender"));
		assertEquals("13900001501", user.getString("contactPhone"));

		// the rows of this build
		AppStart.guardPassed();
		AppStart.tapItem(centre, "服务协议");
		SpotliveBlankActivity agreement = AppStart.nextActivity(SpotliveBlankActivity.class);
		assertTrue(AppStart.texts(agreement.getWindow().getDecorView()).toString().contains("中国吃货用户服务协议"));
		AppStart.guardPassed();
		AppStart.tapItem(centre, "我的订单");
		AppStart.nextActivity(UIViewAcitivity.class);
		// Each row leaves its own code in the "type" entry of SpotLiveEngine.userInfo, and the
		// values are compared as they stand.
		assertEquals(10150, SpotLiveEngine.userInfo.getInt("type", 0));
		AppStart.guardPassed();
		AppStart.tapItem(centre, "关于我们");
		AppStart.nextActivity(UIViewAcitivity.class);
		assertEquals(10009, SpotLiveEngine.userInfo.getInt("type", 0));
		AppStart.guardPassed();
		AppStart.tapItem(centre, "我的收藏");
		// The favourites screen is not run here, so its intent is read from the shadow application
		// instead of taking the next activity.
		Intent favourites = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.dalrator.sdk.ui.stage.DalratorFavorites", favourites.getComponent().getClassName());

		// The home is resumed first so the centre is in the foreground again before the logout.
		homeController.pause().resume();
		AppStart.guardPassed();
		AppStart.find(centre, TextView.class, "退出登录").performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The logout is done only when the login state is cleared and the login form shows
				// again.
				return !DalratorLoginAdapter.hasLogin() && centre.loginUiLayout.getVisibility() == View.VISIBLE;
			}
		});
		assertFalse(DalratorLoginAdapter.hasLogin());
	}

	/**
	 * The name is resolved to an id on every call; if no view has that id, findViewById gives
	 * null, and type and text then throw.
	 */
	static View find(View root, String id) {
		return root.findViewById(ResourceLookup.getResId(id));
	}

	static void type(View root, String id, String text) {
		((TextView) find(root, id)).setText(text);
	}

	static String text(View root, String id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	static void waitForText(final View root, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains(text);
			}
		});
	}
}
