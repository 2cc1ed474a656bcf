/*
 * Opens a buyer's orders in another build by changing SpotLiveEngine.SecretKey before the app
 * starts, then either pays the down payment of a made-to-order product or deletes an unpaid order.
 * The key is static, so it is saved when the test object is built and restored after each test;
 * without that, it would carry into later tests.
 */
package com.dalrator.sdk.ui.module.sape;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * SAPE order details (10111) from the SAPE build's order list (全部订单, 10110), for the buyer.
 */
@RunWith(AppTestRunner.class)
public class SapeOrderTest {
	/**
	 * Saved per instance, before openOrder changes it, so the restore puts back this build's key.
	 */
	private final String key = SpotLiveEngine.SecretKey;

	@After
	public void backToThisBuild() {
		SpotLiveEngine.SecretKey = key;
	}

	/** The buyer's order, opened from the SAPE build's order list. */
	static UIViewAcitivity openOrder(String invoiceNumber) {
		// Set before the app opens, so the home and the order list shown are those of that build.
		SpotLiveEngine.SecretKey = "56309a34593c4";
		SpotliveTabBarRootActivity home = ShopSteps.openAndLogIn("13900000013", "123456");
		// The order list is reached through the orders tab and then its menu entry; waiting for
		// the unpaid state means every caller starts from an unpaid order.
		AppStart.find(home.getWindow().getDecorView(), RadioButton.class, "订单").performClick();
		UIViewAcitivity list = ShopSteps.open(home, "全部订单");
		ShopSteps.tapRow(list.getModuleLayout(), invoiceNumber);
		UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		ShopSteps.waitForText(details.getModuleLayout(), "待付款");
		return details;
	}

	@Test
	public void theBuyerPaysTheDownPaymentOfAMadeToOrderProductWithAlipay() {
		UIViewAcitivity details = openOrder("SP0001");
		// The measurement data appear as a tab-separated label and value.
		assertTrue(AppStart.texts(details.getModuleLayout()).contains("量体数据\t:\t胸围96"));
		PayTask.setNextPaymentPaid(true);
		ShopSteps.tap(details, "R.id.subsidy_order_details_ok");
		// Once Alipay succeeds, the state turns to prepaid and both amounts, ¥60.00 and ¥140.00,
		// are shown.
		ShopSteps.waitForText(details.getModuleLayout(), "已预付");
		assertTrue(AppStart.texts(details.getModuleLayout()).contains("¥60.00"));
		assertTrue(AppStart.texts(details.getModuleLayout()).contains("¥140.00"));
	}

	@Test
	public void anUnpaidOrderIsDeleted() {
		UIViewAcitivity details = openOrder("SP0002");
		ShopSteps.tap(details, "R.id.subsidy_order_details_delete");
		// Two dialogs in order: the confirmation, then the success notice, after which the screen
		// finishes.
		ItemPath.okDialog("确认删除订单吗?");
		ItemPath.okDialog("订单删除成功!");
		assertTrue(details.isFinishing());
	}
}
