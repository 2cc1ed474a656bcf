package com.dalrator.sdk.ui.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class EmbeddedLoginTest {

	@Test
	public void aBoardThatNeedsALoginShowsItsLoginPagesAndGoesOnOnceLoggedIn() {
		AppStart.openApp();
		// a group's board, opened as the group list opens it
		MousekeTools.displayNextUi(105L, 10L, 10018, "", null, SpotLiveEngine.userInfo,
				AppStart.controller.get());
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		final SpotliveModule module = screen.getModuleLayout();
		assertEquals(View.VISIBLE, module.loginUiLayout.getVisibility());

		type(module, "R.id.login_viewpager_1_phone_name", "13800138000");
		type(module, "R.id.login_viewpager_1_phone_psd_value", "000000");
		module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(DalratorLoginAdapter.hasLogin());

		type(module, "R.id.login_viewpager_1_phone_psd_value", "123456");
		module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(module).contains("广州早茶攻略");
			}
		});
		assertTrue(DalratorLoginAdapter.hasLogin());
		assertEquals(View.GONE, module.loginUiLayout.getVisibility());
	}

	private static void type(SpotliveModule module, String id, String text) {
		((TextView) module.loginUiLayout.findViewById(ResourceLookup.getResId(id))).setText(text);
	}
}
