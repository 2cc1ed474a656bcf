/*
 * Follows one flyer item through its whole life: showing its page, sharing from the title bar's
 * pop-up, becoming a favourite after a login, and being given up from the favourites hub.
 * favourite() opens the pop-up, taps 收藏 and waits for the toast it is given. Entry 1 of functions
 * holds the 收藏 icon, which is checked after each change.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.DalratorFavorites;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.ShareActivity;
import com.dalrator.sdk.ui.view.popwindow.Function;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FlyerTest {

	@Test
	public void theFlyerShowsItsPageSharesItIsKeptAfterALoginAndGivenUpFromTheFavourites() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		AppStart.tapItem(home.getWindow().getDecorView(), "美食传单");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		final SpotliveFlyerModule flyer = (SpotliveFlyerModule) screen.getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// webView is null until the flyer's content is set up, so it is polled before use.
				return flyer.webView != null;
			}
		});
		assertTrue(shadowOf(flyer.webView).getLastLoadDataWithBaseURL().data.contains("点心一律半价"));
		assertTrue(AppStart.texts(flyer).contains("早茶半价"));

		AppStart.guardPassed();
		flyer.findViewById(ResourceLookup.getResId("R.id.title_right")).performClick();
		assertTrue(flyer.popWindow.isShowing());
		AppStart.tapItem(flyer.popWindow.getContentView(), "分享");
		AppStart.nextActivity(ShareActivity.class);

		AppStart.guardPassed();
		flyer.findViewById(ResourceLookup.getResId("R.id.title_right")).performClick();
		AppStart.tapItem(flyer.popWindow.getContentView(), "收藏");
		// The first 收藏 tap, made without a login, leads to the login done here; favourite() then
		// taps 收藏 again.
		ItemPath.logIn("13800138000", "123456");

		// kept: the server keeps the favourite and the icon follows
		favourite(flyer, "收藏成功");
		assertEquals(ResourceLookup.getResId("R.drawable.favorite_success"), ((Function) flyer.functions.get(1)).imgRes);

		// the user centre's 我的收藏 opens the hub; its flyer tab lists the flyer, which is given up there
		AppStart.find(home.getWindow().getDecorView(), RadioButton.class, "个人中心").performClick();
		AppStart.guardPassed();
		// After the 个人中心 tab is chosen, 我的收藏 is found in the home screen's module layout.
		AppStart.tapItem(home.getModuleLayout(), "我的收藏");
		DalratorFavorites hub = AppStart.nextActivity(DalratorFavorites.class);
		hub.findViewById(ResourceLookup.getResId("R.id.favorites_flyer")).performClick();
		TabHost host = hub.getTabHost();
		assertEquals("THREE", host.getCurrentTabTag());
		// Robolectric's TabHost starts no tab activity: start the tab's intent as the TabHost would
		Intent tabIntent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		// setup() takes the tab's activity through create, start and resume, so its module layout
		// exists when it is read.
		UIViewAcitivity tab = Robolectric.buildActivity(UIViewAcitivity.class, tabIntent).setup().get();
		assertTrue(tab.getModuleLayout() instanceof SpotliveFavoriteModule);
		AppStart.tapItem(tab.getWindow().getDecorView(), "美食传单");
		SpotliveFlyerModule kept = (SpotliveFlyerModule) AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		// Tapping 收藏 on a kept flyer takes it back: the toast is 取消收藏 and the icon returns to
		// favorite_flyer_icon.
		favourite(kept, "取消收藏");
		assertEquals(ResourceLookup.getResId("R.drawable.favorite_flyer_icon"), ((Function) kept.functions.get(1)).imgRes);
	}

	/**
	 * Each call taps 收藏 once, so repeated calls switch the favourite on and off.
	 */
	private static void favourite(SpotliveFlyerModule flyer, final String toast) {
		AppStart.guardPassed();
		flyer.findViewById(ResourceLookup.getResId("R.id.title_right")).performClick();
		AppStart.tapItem(flyer.popWindow.getContentView(), "收藏");
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
