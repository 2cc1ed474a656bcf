package com.dalrator.sdk.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.SpotliveFavoriteModule;
import com.dalrator.sdk.ui.module.SpotliveFlyerModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FavoritesTest {

	@Test
	public void aFlyerKeptAfterTheLoginShowsUnderItsKindInTheHubAndOpensFromThere() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		AppStart.tapItem(home.getWindow().getDecorView(), "美食传单");
		SpotliveFlyerModule flyer = (SpotliveFlyerModule) AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		tapFavorite(flyer);
		final LoginUiActivity login = AppStart.nextActivity(LoginUiActivity.class);
		((TextView) login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_name"))).setText("13800138000");
		((TextView) login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_psd_value"))).setText("123456");
		login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		tapFavorite(flyer);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// the user centre's 我的收藏 opens the hub; its flyer tab hosts the flyer favourites
		AppStart.find(home.getWindow().getDecorView(), RadioButton.class, "个人中心").performClick();
		AppStart.guardPassed();
		AppStart.tapItem(home.getModuleLayout(), "我的收藏");
		DalratorFavorites hub = AppStart.nextActivity(DalratorFavorites.class);
		hub.findViewById(ResourceLookup.getResId("R.id.favorites_flyer")).performClick();
		TabHost host = hub.getTabHost();
		assertEquals("THREE", host.getCurrentTabTag());
		// Robolectric's TabHost starts no tab activity: start the tab's intent as the TabHost would
		Intent tabIntent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		UIViewAcitivity tab = Robolectric.buildActivity(UIViewAcitivity.class, tabIntent).setup().get();
		assertTrue(tab.getModuleLayout() instanceof SpotliveFavoriteModule);
		AppStart.tapItem(tab.getWindow().getDecorView(), "美食传单");
		assertTrue(AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout() instanceof SpotliveFlyerModule);
	}

	static void tapFavorite(SpotliveFlyerModule flyer) {
		flyer.findViewById(ResourceLookup.getResId("R.id.title_right")).performClick();
		AppStart.tapItem(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收藏");
	}
}
