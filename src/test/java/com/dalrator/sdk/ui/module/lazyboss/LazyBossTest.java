/*
 * Covers two shop flows. In the first, a shop owner takes the cash for a cash-on-delivery order
 * from the order list, and the sum must appear in today's income. In the second, a buyer moves a
 * usual purchase into the cart, pays for it and sees the order; carts and usual purchases must
 * stay apart between users after logout. Both flows run on the in-app screens through the
 * ShopSteps, ItemPath and Orders helpers and wait on the texts those screens show.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.ui.module.lazyboss.bean.IncomeInfo;
import com.dalrator.sdk.ui.module.lazyboss.tools.IncomeInfoTools;
import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Orders;
import com.dalrator.test.Pull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LazyBossTest {

	@Test
	public void theShopTakesTheCashOfAnOrderFromItsListAndTheSumGoesIntoTodaysIncome() {
		UIViewAcitivity list = Orders.open("店铺订单", "13800138000");
		// The order number is awaited first because the list fills from the server.
		ShopSteps.waitForText(list.getModuleLayout(), "LB0001");
		assertTrue(AppStart.texts(list.getModuleLayout()).contains("货到付款"));
		ShopSteps.tapRow(list.getModuleLayout(), "LB0001");
		UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		View module = details.getModuleLayout();
		// the order's history, as the server keeps it
		ShopSteps.waitForText(module, "买家已下单，货到付款");
		// tapped twice before the answer, the cash is taken once
		Button confirm = AppStart.find(module, Button.class, "确认收款");
		AppStart.guardPassed();
		confirm.performClick();
		confirm.performClick();
		// okDialog waits for and confirms the dialog; after that the button must be gone and the
		// status must read paid.
		ItemPath.okDialog("已确认收款");
		List<String> texts = AppStart.texts(module);
		assertTrue(texts.contains("订单状态: 已付款") && !texts.contains("确认收款"));
		// Today's income is read with the details activity as context; 54.0 for both real income
		// and amount due shows the single collection counted once.
		IncomeInfo today = IncomeInfoTools.getIncomeInfosToday(details);
		assertEquals(54.0, today.getRealIncome(), 0.001);
		assertEquals(54.0, today.getDueFrom(), 0.001);
	}

	@Test
	public void aUsualPurchasePutInTheCartIsOrderedFromTheCartAndPaid() {
		// a clean start: the logout empties the cart
		SpotliveTabBarRootActivity home = ShopSteps.openAndLogIn("13900000016", "123456");
		// Logs out right after logging in so that the cart and the usual purchases start empty.
		ItemPath.logOut(home);
		UIViewAcitivity usual = ShopSteps.open(home, "易享商城", "常用采购");
		ItemPath.logInHere(usual.getModuleLayout(), "13900000016", "123456");
		ShopSteps.waitForText(usual.getModuleLayout(), "暂无常用采购");
		// Each screen is closed before it is reopened, so the next open gives a new activity.
		usual.finish();

		AppStart.tapItem(home.getWindow().getDecorView(), "全民服务");
		UIViewAcitivity services = AppStart.nextActivity(UIViewAcitivity.class);
		UIViewAcitivity page = ShopSteps.open(services, "积分兑换");
		ShopSteps.waitForText(page.getModuleLayout(), "全民保温杯");
		// Tapping the favourite icon is what puts the item into the usual purchases checked next.
		ShopSteps.tap(page, "R.id.qm_point_money_favorite");

		usual = ShopSteps.open(home, "易享商城", "常用采购");
		ShopSteps.waitForText(usual.getModuleLayout(), "全民保温杯");
		// The row's right icon adds the item to the cart, and the title's cart button then opens
		// the cart.
		ShopSteps.tap(usual, "R.id.goods_item_right_icon");
		ShopSteps.tap(usual, "R.id.title_cat");
		UIViewAcitivity cart = AppStart.nextActivity(UIViewAcitivity.class);
		assertTrue(AppStart.texts(cart.getModuleLayout()).contains("全民保温杯"));
		cart.finish();

		View decor = home.getWindow().getDecorView();
		cart = openCart(home);
		View module = cart.getModuleLayout();
		// One + makes the count 2, and the total of 200.00 means a unit price of 100.00.
		AppStart.find(module, Button.class, "+").performClick();
		assertTrue(AppStart.texts(module).contains("合计: ¥200.00"));
		// a count of 0 is not taken: the row shows the cart's count
		EditText count = Pull.first(module, EditText.class);
		count.setText("0");
		assertEquals("2", count.getText().toString());
		assertTrue(AppStart.texts(module).contains("合计: ¥200.00"));
		ItemPath.tapGuarded(AppStart.find(module, Button.class, "去结算"));
		// The first attempt ends in 支付失败; marking the next payment as paid before the 支付宝支付 tap
		// lets the second attempt succeed.
		ItemPath.okDialog("支付失败");
		PayTask.setNextPaymentPaid(true);
		ItemPath.tapGuarded(AppStart.find(module, Button.class, "支付宝支付"));
		ItemPath.okDialog("支付成功");
		assertTrue(cart.isFinishing());

		// After payment the cart is empty and the food orders list shows the paid order of 200.00.
		ShopSteps.waitForText(openCart(home).getModuleLayout(), "购物车中无产品");
		AppStart.find(decor, RadioButton.class, "订单").performClick();
		ItemPath.tap(decor, "吃货订单");
		View orders = AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		ShopSteps.waitForText(orders, "¥200.00");
		assertTrue(AppStart.texts(orders).contains("已支付"));

		// after 退出登录, another user's usual purchases and cart hold none of the first one's
		AppStart.find(decor, RadioButton.class, "首页").performClick();
		// The first user puts the item in the cart again before logging out, so the second user's
		// empty cart shows that the logout cleared it.
		usual = ShopSteps.open(home, "易享商城", "常用采购");
		ShopSteps.waitForText(usual.getModuleLayout(), "全民保温杯");
		ShopSteps.tap(usual, "R.id.goods_item_right_icon");
		usual.finish();
		ItemPath.logOut(home);
		usual = ShopSteps.open(home, "易享商城", "常用采购");
		ItemPath.logInHere(usual.getModuleLayout(), "13900000014", "123456");
		ShopSteps.waitForText(usual.getModuleLayout(), "暂无常用采购");
		usual.finish();
		ShopSteps.waitForText(openCart(home).getModuleLayout(), "购物车中无产品");
	}

	/** 个人中心 › 购物车. */
	static UIViewAcitivity openCart(SpotliveTabBarRootActivity home) {
		// The tab is selected first so that the cart item is looked up in home's current module.
		AppStart.find(home.getWindow().getDecorView(), RadioButton.class, "个人中心").performClick();
		AppStart.guardPassed();
		AppStart.tapItem(home.getModuleLayout(), "购物车");
		return AppStart.nextActivity(UIViewAcitivity.class);
	}
}
