/*
 * Checks a group-buy product page and paying for it. It waits for the price block and, separately,
 * the booth block before reading every text. It then takes the buy button to the pay page. The pay
 * button is tapped three times: first it leads to the login, then the payment fails, and after
 * PayTask is set to succeed it goes through.
 */
package com.dalrator.sdk.ui.module.yixiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Orders;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A YiXiang group-buy product (141) from the home row 易享商城, and buying it (10137).
 */
@RunWith(AppTestRunner.class)
public class YXProductTest {

	@Test
	public void theProductShowsItsPricesNotesAndSetMealAndIsBoughtWithAlipay() {
		UIViewAcitivity screen = ItemPath.open("易享商城", "团购虾饺皇");
		View module = screen.getModuleLayout();
		ShopSteps.waitForText(module, "门市价\t:\t¥42.0");
		// the booth block comes with its own request
		ShopSteps.waitForText(module, "陶陶居");
		List<String> texts = AppStart.texts(module);
		// The current price is shown with a leading tab and no label.
		assertTrue(texts.contains("\t38.0"));
		assertTrue(texts.contains("美团价\t:\t¥36.1"));
		assertTrue(texts.contains("已售\t520"));
		assertTrue(texts.contains("星期六、星期日"));
		assertTrue(texts.contains("10:00\t至\t22:00，节假日通用"));
		assertTrue(((TextView) ShopSteps.view(screen, "R.id.product_yx_notes_userule_value")).getText().toString()
				.startsWith("无需预约"));
		assertTrue(texts.contains("双人套餐"));
		assertTrue(texts.contains("2份"));

		ShopSteps.tap(screen, "R.id.product_yx_info_paysoon");
		UIViewAcitivity pay = AppStart.nextActivity(UIViewAcitivity.class);
		View payButton = AppStart.find(pay.getModuleLayout(), Button.class, "支付宝支付");
		// The first tap on the pay button, before any login, leads to the login.
		ItemPath.tapGuarded(payButton);
		ItemPath.logIn("13800138000", "123456");
		ItemPath.tapGuarded(payButton);
		// Without setNextPaymentPaid the payment fails and the failure dialog has to be confirmed.
		ItemPath.okDialog("支付失败");
		PayTask.setNextPaymentPaid(true);
		ItemPath.tapGuarded(payButton);
		ItemPath.okDialog("支付成功");
		assertTrue(pay.isFinishing());
		// the retry paid the order the failed try placed
		View orders = Orders.open(SpotliveTabBarRootActivity.self, "吃货订单").getModuleLayout();
		Orders.waitForText(orders, "¥38.00");
		// Exactly one row with this price, so the successful retry did not add a second order.
		assertEquals(1, Collections.frequency(AppStart.texts(orders), "¥38.00"));
	}
}
