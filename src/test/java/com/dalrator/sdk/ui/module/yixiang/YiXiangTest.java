package com.dalrator.sdk.ui.module.yixiang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.Pull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The YiXiang shop's screens, from the home row 易享商城, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class YiXiangTest {

	@Test
	public void theBranchFlyerShowsItsPageAndItsButtonOffersToCallTheBranch() {
		UIViewAcitivity screen = ShopSteps.open(AppStart.openApp(), "易享商城", "广州分公司");
		View flyer = screen.getModuleLayout();
		assertNotNull(Pull.first(flyer, WebView.class));
		AppStart.find(flyer, Button.class, "我要加盟").performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("02088886666"));
	}

	@Test
	public void theReviewsPageOffersTheUsersBoothsAndShowsTheChosenBoothsReviews() {
		UIViewAcitivity screen = ShopSteps.open(ShopSteps.openAndLogIn("13800138000", "123456"), "易享商城", "口碑");
		View module = screen.getModuleLayout();
		// the user's one booth heads the page, and its reviews are asked for
		ShopSteps.waitForText(module, "点都德");
		ShopSteps.waitForText(module, "回复");
		assertTrue(AppStart.texts(module).contains("评价时间\t:\t"
				+ MousekeTools.getDateFromTime(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd")));
	}

	@Test
	public void theConsumptionListShowsTheUsersProductsWithPriceAndDate() {
		SpotliveTabBarRootActivity home = ShopSteps.openAndLogIn("13800138000", "123456");
		UIViewAcitivity screen = ShopSteps.open(home, "易享商城", "消费列表");
		View module = screen.getModuleLayout();
		ShopSteps.waitForText(module, "牛肉肠粉");
		assertTrue(AppStart.texts(module).contains("¥22.0"));
		assertTrue(AppStart.texts(module).contains("2015-09-24"));
		assertTrue(AppStart.texts(module).contains("红米肠"));
	}
}
