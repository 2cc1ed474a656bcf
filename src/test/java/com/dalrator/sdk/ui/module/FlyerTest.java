package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.base.ShareActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.Pull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class FlyerTest {

	@Test
	public void theFlyerShowsItsPageSharesItAndAsksForALoginBeforeKeepingIt() {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "美食传单");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		final SpotliveFlyerModule flyer = (SpotliveFlyerModule) screen.getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flyer.webView != null;
			}
		});
		assertTrue(shadowOf(flyer.webView).getLastLoadDataWithBaseURL().data.contains("点心一律半价"));
		assertTrue(AppStart.texts(flyer).contains("早茶半价"));

		Pull.passClickGuard();
		flyer.findViewById(ResourceLookup.getResId("R.id.title_right")).performClick();
		assertTrue(flyer.popWindow.isShowing());
		AppStart.tapItem(flyer.popWindow.getContentView(), "分享");
		AppStart.nextActivity(ShareActivity.class);

		Pull.passClickGuard();
		flyer.findViewById(ResourceLookup.getResId("R.id.title_right")).performClick();
		AppStart.tapItem(flyer.popWindow.getContentView(), "收藏");
		AppStart.nextActivity(LoginUiActivity.class);
	}
}
