/*
 * Opens the order screens through Orders.open and checks which order numbers each tab lists. The
 * tab helper clicks the parent of a tab's title, then idles the looper so the list is redrawn
 * before its texts are read again. For example, CH0002 is expected only under 待付款 and CH0003 only
 * under 已支付.
 */
package com.dalrator.sdk.neworder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.Orders;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The user's orders from the server stand-in, under 订单.
 */
@RunWith(AppTestRunner.class)
public class OrderListsTest {

	@Test
	public void myOrdersAreSplitByTheLocalTabs() {
		UIViewAcitivity screen = Orders.open("我的订单");
		View root = screen.getModuleLayout();
		Orders.waitForText(root, "CH0002");
		// Before any tab is chosen, both CH0002 and CH0003 are listed.
		assertTrue(AppStart.texts(root).contains("CH0003"));

		tab(root, "待付款");
		List<String> texts = AppStart.texts(root);
		assertTrue(texts.contains("CH0002"));
		assertFalse(texts.contains("CH0003"));
		assertFalse(texts.contains("CH0008"));

		tab(root, "已支付");
		texts = AppStart.texts(root);
		assertTrue(texts.contains("CH0003"));
		assertFalse(texts.contains("CH0002"));

		tab(root, "已完成");
		texts = AppStart.texts(root);
		assertTrue(texts.contains("CH0006"));
		assertFalse(texts.contains("CH0003"));
	}

	@Test
	public void thePlainListShowsEachOrderWithItsStateAndTotal() {
		UIViewAcitivity screen = Orders.open("全部订单");
		View root = screen.getModuleLayout();
		Orders.waitForText(root, "CH0004");
		List<String> texts = AppStart.texts(root);
		// The texts are passed as the failure message, so a failing run shows everything the
		// screen held.
		assertTrue(texts.toString(), texts.contains("配送中"));
		assertTrue(texts.toString(), texts.contains("¥78.00"));
	}

	private static void tab(View root, String name) {
		((View) AppStart.find(root, TextView.class, name).getParent()).performClick();
		AppStart.idle();
	}
}
