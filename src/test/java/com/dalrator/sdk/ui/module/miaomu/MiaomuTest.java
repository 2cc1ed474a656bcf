/*
 * Exercises the shop's product screens through the ShopSteps helpers. It covers a keyword search
 * with no match and one with matches, the logged-in user's product manager before and after
 * switching user, and a nursery product whose merchant loads separately. Lists and details fill
 * asynchronously, so each step waits for text to appear, and a tapped row's screen is taken as the
 * next started activity. The second test must log out before it logs in as the other phone.
 */
package com.dalrator.sdk.ui.module.miaomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.module.yixiang.YXProductDetailsModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Pull;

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
	public void aKeywordSearchListsTheMatchingProductsAndARowOpensTheProduct() {
		UIViewAcitivity screen = ShopSteps.open(AppStart.openApp(), "易享商城", "搜索商品");
		View module = screen.getModuleLayout();
		EditText keyword = Pull.first(module, EditText.class);
		// The hint shows that the module's first EditText is the keyword field before anything is
		// typed into it.
		assertEquals("请输入商品名称", keyword.getHint().toString());
		keyword.setText("火锅");
		AppStart.find(module, Button.class, "搜索").performClick();
		// A keyword with no match shows the empty-result text rather than an empty list; the same
		// field and button are then reused for the next search.
		ShopSteps.waitForText(module, "无搜索结果");

		keyword.setText("肠粉");
		AppStart.find(module, Button.class, "搜索").performClick();
		ShopSteps.waitForText(module, "牛肉肠粉");
		// Both products whose names contain the keyword are listed, not only the first.
		assertTrue(AppStart.texts(module).contains("鲜虾肠粉"));
		ShopSteps.tapRow(module, "牛肉肠粉");
		// this app opens the group-buy product page (141), which loads the product by its id
		UIViewAcitivity product = AppStart.nextActivity(UIViewAcitivity.class);
		assertTrue(product.getModuleLayout() instanceof YXProductDetailsModule);
		// The price line is matched with the tab-separated label and value exactly as the module
		// renders it.
		ShopSteps.waitForText(product.getModuleLayout(), "门市价\t:\t¥26.0");
	}

	@Test
	public void myProductsAreTheProductsOfMyBoothsCategoriesAndTheNextUsersAreHis() {
		SpotliveTabBarRootActivity home = ShopSteps.openAndLogIn("13800138000", "123456");
		UIViewAcitivity screen = ShopSteps.open(home, "易享商城", "我的商品");
		final MMProductManagerModule module = (MMProductManagerModule) screen.getModuleLayout();
		// Waiting on the size of showList, rather than on text, ensures all three products have
		// loaded; the text wait after it covers their rows being drawn.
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
		// The first user's list is finished before logging out, so the next open builds a new
		// list.
		screen.finish();

		// after 退出登录, 陶陶居's products, of his booth 1
		ItemPath.logOut(home);
		home.showLogin();
		ItemPath.logIn("13900000015", "123456");
		// The same menu path now loads the second user's products, and a product of the first user
		// must be missing.
		View list = ShopSteps.open(home, "易享商城", "我的商品").getModuleLayout();
		ShopSteps.waitForText(list, "虾饺皇");
		assertFalse(AppStart.texts(list).contains("榴莲酥"));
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
		// Price, stock, description and address are read from the one page once the merchant name
		// shows, so both loads have finished.
		assertTrue(texts.contains("¥320.0"));
		assertTrue(texts.contains("150"));
		assertTrue(texts.contains("树形饱满，带土球"));
		assertTrue(texts.contains("花都区苗木场1号"));
		// The exact class is compared, so a subclass of the details module would fail.
		assertEquals(MMMerchantsProductDetailsModule.class, details.getModuleLayout().getClass());
		details.finish();

		// the next product is its own, with its own merchant
		AppStart.guardPassed();
		ShopSteps.tapRow(list.getModuleLayout(), "香樟苗");
		View next = AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		ShopSteps.waitForText(next, "老钱土特产");
		assertTrue(AppStart.texts(next).contains("四季桂"));
		// The first product's merchant is absent, so the second page did not reuse the first
		// page's merchant.
		assertFalse(AppStart.texts(next).contains("绿源苗木"));
	}
}
