/*
 * Checks the points-and-cash checkout for two users. checkout clears the product left over in
 * BaseProductDetailsModule, opens the points product page and taps buy. That tap leads to the
 * login, and tapping buy again after logIn opens the checkout. One user's points are too few and
 * are refused; the other's order is placed and paid.
 */
package com.dalrator.sdk.ui.module.yxbb;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The points-and-cash checkout (10099), as the points product page of 全民服务 opens it.
 */
@RunWith(AppTestRunner.class)
public class YXBBOrderTest {

	/** The product page's buy button, behind the login of the user; gives the checkout. */
	static UIViewAcitivity checkout(String phone) {
		// a product an earlier test's list handed on to a page that never took it
		BaseProductDetailsModule.currentProduct = null;
		// Both static fields are cleared before the page opens, so it loads its own product.
		BaseProductDetailsModule.currentProductId = null;
		UIViewAcitivity page = ItemPath.open("全民服务", "积分兑换");
		ShopSteps.waitForText(page.getModuleLayout(), "全民保温杯");
		// This first tap, made before the login, leads to the login; the second tap opens the
		// checkout.
		ShopSteps.tap(page, "R.id.qm_point_money_soon");
		ItemPath.logIn(phone, "123456");
		ShopSteps.tap(page, "R.id.qm_point_money_soon");
		return AppStart.nextActivity(UIViewAcitivity.class);
	}

	@Test
	public void tooFewPointsAreRefused() {
		UIViewAcitivity checkout = checkout("13800138000");
		// The price is waited for so that the checkout has loaded before the post is tapped.
		ShopSteps.waitForText(checkout.getModuleLayout(), "70.0");
		ShopSteps.tap(checkout, "R.id.yxbb_check_order_bottom_post");
		ItemPath.okDialog("积分不足");
	}

	@Test
	public void enoughPointsPlaceTheOrderAndTheMoneyIsPaidWithAlipay() {
		UIViewAcitivity checkout = checkout("13900001100");
		View module = checkout.getModuleLayout();
		ShopSteps.waitForText(module, "核对订单");
		assertTrue(AppStart.texts(module).contains("30"));
		// The payment is marked to succeed before posting, so the Alipay step after the order
		// completes and the checkout closes.
		PayTask.setNextPaymentPaid(true);
		ShopSteps.tap(checkout, "R.id.yxbb_check_order_bottom_post");
		ItemPath.okDialog("预约支付成功!");
		assertTrue(checkout.isFinishing());
	}
}
