/*
 * Drives the shop-side order change screen from the shop's order list to its last dialog. It
 * checks three cases: an unchanged order, a cash order with edited, deleted and added goods, and
 * an online-paid order that has to be placed again. Each test reaches ModifyOrderActivity through
 * openModify, which walks the list, the order's row and its details, then taps the change button.
 * submit, text, row and field then read and edit that screen, either by resource name or by the
 * goods name shown. Row children are addressed by index, so the tests depend on the order of the
 * row layout.
 */
package com.dalrator.sdk.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.zhongguochihuo.order.ChihuoOrdersTest;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Orders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shop changes an order not paid yet (ModifyOrderActivity), from its LazyBoss order list and
 * the order's details (10152).
 */
@RunWith(AppTestRunner.class)
public class ModifyOrderTest {

	@Test
	public void aCashOrderTakesNewCountsDeletedAndAddedGoodsAndItsNote() throws Exception {
		ModifyOrderActivity modify = openModify("CH0005");
		// The controller is kept here because opening the shop page below makes
		// AppStart.nextActivity replace AppStart.controller with the shop's, and this screen must
		// still be paused and resumed later.
		ActivityController<?> modifyController = AppStart.controller;
		View root = modify.getWindow().getDecorView();
		Orders.waitForText(root, "鲜虾肠粉");
		submit(modify);
		// Submitting with nothing edited only raises the dialog saying the order matches the
		// original; it is dismissed before any edit, so the later dialogs are the latest ones.
		AppStart.waitFor(ChihuoOrdersTest.dialogSays("您的订单和原始订单相同"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Index 2 of a row is the count and index 1 the price, as the change list below shows:
		// writing 1 here becomes "数量 2→1" and writing 20 at index 1 becomes "单价 26.00→20.00";
		// child 3, clicked next, is the delete button.
		field(root, "鲜虾肠粉", 2).setText("1");
		((ViewGroup) row(root, "虾饺皇")).getChildAt(3).performClick();
		AppStart.idle();
		// more goods: the tip, the order's shop, a product put into the cart there, and back
		AppStart.find(root, AyButton.class, "添加商品").performClick();
		// The add button first shows a tip dialog, and its positive button is what opens the shop
		// page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UIViewAcitivity shop = AppStart.nextActivity(UIViewAcitivity.class);
		// Once the product shows, its add icon is searched for on the parent of what row returns,
		// one level up from the name's row.
		Orders.waitForText(shop.getModuleLayout(), "流沙包");
		((View) row(shop.getModuleLayout(), "流沙包").getParent())
				.findViewById(ResourceLookup.getResId("R.id.goods_item_right_icon")).performClick();
		shop.finish();
		// Pausing and resuming the kept controller brings the modify screen back as returning from
		// the shop would, so it can take in what was put into the cart.
		modifyController.pause().resume();
		Orders.waitForText(root, "流沙包");
		field(root, "鲜虾肠粉", 1).setText("20");
		AppStart.idle();
		assertEquals("¥44.00", text(modify, "R.id.modify_after_total"));

		submit(modify);
		// The change list gives count and price changes first, then additions, then deletions, one
		// per line, and dialogSays is matched against this exact text.
		AppStart.waitFor(ChihuoOrdersTest.dialogSays("鲜虾肠粉 数量 2→1\n鲜虾肠粉 单价 26.00→20.00\n添加 流沙包 x1\n删除 虾饺皇"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A cash order gets a second dialog with the new amount, written as 44.0 here while the
		// total field shows ¥44.00.
		AppStart.waitFor(ChihuoOrdersTest.dialogSays("订单已修改,货到付款44.0元"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		// Dismissing that last dialog is what finishes the modify screen.
		assertTrue(modify.isFinishing());
	}

	@Test
	public void anAlipayOrderIsPlacedAnewAndPaid() throws Exception {
		ModifyOrderActivity modify = openModify("CH0007");
		View root = modify.getWindow().getDecorView();
		Orders.waitForText(root, "蛋挞");
		field(root, "蛋挞", 2).setText("3");
		AppStart.idle();
		submit(modify);
		// submit has already idled, so the change-list dialog is showing and its positive button
		// is pressed without waiting.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.waitFor(ChihuoOrdersTest.dialogSays("在线支付的订单需重新下单,是否继续?"));
		// Set before the positive click that starts the payment, so the payment begun by that
		// click is reported as paid.
		PayTask.setNextPaymentPaid(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.waitFor(ChihuoOrdersTest.dialogSays("支付成功"));
		assertEquals(4, ChihuoOrdersTest.serverState(modify, "201510010007").getInt("orderStatus"));
		// the new order is the buyer's
		ItemPath.logOut(SpotliveTabBarRootActivity.self);
		Orders.waitForText(Orders.open("吃货订单").getModuleLayout(), "¥48.00");
	}

	@Test
	public void goodsAreChosenOnlyOnTheShopPageThatAddingOpens() {
		// 全民洗车's page is its service page, not the products grid
		ModifyOrderActivity modify = openModify("13900001100", "QM0012");
		// The two-argument openModify uses another account's order, so adding goods opens that
		// shop's own page.
		AppStart.find(modify.getWindow().getDecorView(), AyButton.class, "添加商品").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.nextActivity(UIViewAcitivity.class).finish();
		modify.finish();
		// a booth browsed to next offers no goods to add
		View booth = ItemPath.open("商家美食", "陶陶居").getModuleLayout();
		Orders.waitForText(booth, "虾饺皇");
		// The add icon that the first test taps on the shop page must be absent here, where the
		// booth was reached without going through adding goods.
		assertNull(booth.findViewById(ResourceLookup.getResId("R.id.goods_item_right_icon")));
	}

	static ModifyOrderActivity openModify(String invoice) {
		return openModify("13900000015", invoice);
	}

	static ModifyOrderActivity openModify(String shop, String invoice) {
		UIViewAcitivity list = Orders.open("店铺订单", shop);
		UIViewAcitivity details = ChihuoOrdersTest.openRow(list.getModuleLayout(), invoice);
		View root = details.getModuleLayout();
		// AppStart.find does not wait and returns null when the text is absent, so the details
		// must show the button before it is looked up.
		Orders.waitForText(root, "修改订单");
		AppStart.find(root, AyButton.class, "修改订单").performClick();
		return AppStart.nextActivity(ModifyOrderActivity.class);
	}

	static void submit(ModifyOrderActivity modify) {
		// Ids are given as "R.id.name" strings and resolved at run time through ResourceLookup.
		modify.findViewById(ResourceLookup.getResId("R.id.modify_order_submit")).performClick();
		// Idling after the click lets the dialog that submitting posts appear before callers look
		// for it.
		AppStart.idle();
	}

	static String text(ModifyOrderActivity modify, String id) {
		return ((TextView) modify.findViewById(ResourceLookup.getResId(id))).getText().toString();
	}

	/** The row of the goods: its name, price, count and delete button. */
	static View row(View root, String name) {
		// AppStart.find matches the whole text exactly and takes the first match depth-first, so a
		// name shown twice resolves to its first row.
		return (View) AppStart.find(root, TextView.class, name).getParent();
	}

	static EditText field(View root, String name, int index) {
		return (EditText) ((ViewGroup) row(root, name)).getChildAt(index);
	}
}
