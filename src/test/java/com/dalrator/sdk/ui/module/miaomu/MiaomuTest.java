package com.dalrator.sdk.ui.module.miaomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Miaomu's product screens, from the home row 易享商城, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class MiaomuTest {

	@Test
	public void myProductsAreTheProductsOfMyBoothsCategories() {
		UIViewAcitivity screen = ShopSteps.open(ShopSteps.openAndLogIn("13800138000", "123456"), "易享商城", "我的商品");
		final MMProductManagerModule module = (MMProductManagerModule) screen.getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return module.showList.size() == 3;
			}
		});
		ShopSteps.waitForText(module, "榴莲酥");
		List<String> texts = AppStart.texts(module);
		assertTrue(texts.contains("牛肉肠粉"));
		assertTrue(texts.contains("红米肠"));
		assertTrue(texts.contains("我的商品"));
	}

	@Test
	public void aNurseryProductOpensWithItsStockAndItsMerchantsCard() {
		UIViewAcitivity list = ShopSteps.open(AppStart.openApp(), "易享商城", "苗木");
		ShopSteps.tapRow(list.getModuleLayout(), "香樟树");
		UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		View module = details.getModuleLayout();
		// the merchant is fetched by the product's booth id
		ShopSteps.waitForText(module, "绿源苗木");
		List<String> texts = AppStart.texts(module);
		assertTrue(texts.contains("¥320.0"));
		assertTrue(texts.contains("150"));
		assertTrue(texts.contains("树形饱满，带土球"));
		assertTrue(texts.contains("花都区苗木场1号"));
		assertEquals(MMMerchantsProductDetailsModule.class, details.getModuleLayout().getClass());
	}
}
