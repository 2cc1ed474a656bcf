package com.dalrator.sdk.ui.module.yixiang;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The YiXiang shop's screens, from the home row 易享商城, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class YiXiangTest {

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
