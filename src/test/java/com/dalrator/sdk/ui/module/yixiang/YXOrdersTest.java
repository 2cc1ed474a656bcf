/*
 * Checks the group-buy orders list for one user: the row's price, quantity and validity text, the
 * voucher page reached from the row's button, and the order details reached by tapping the row.
 * Labels and values in these texts are separated by tab characters, so the checks must match those
 * tabs exactly.
 */
package com.dalrator.sdk.ui.module.yixiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.Orders;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * YiXiang orders from the 订单 tab (易享订单): the list, an order, its voucher.
 */
@RunWith(AppTestRunner.class)
public class YXOrdersTest {

	@Test
	public void myGroupBuyOrderShowsInTheListWithItsDetailsAndItsVoucher() {
		UIViewAcitivity screen = Orders.open("易享订单", "13900000014");
		View list = screen.getModuleLayout();
		// The list fills asynchronously; the checks below read it only after the item name
		// appears.
		ShopSteps.waitForText(list, "虾饺皇");
		List<String> texts = AppStart.texts(list);
		assertTrue(texts.contains("总价\t:\t¥76.00"));
		assertNotNull(AppStart.find(list, TextView.class, "数量\t:\t2"));
		// Only the start is compared, so whatever follows the validity date in that text does not
		// matter.
		assertTrue(((TextView) ShopSteps.view(screen, "R.id.yx_buyer_order_item_indate")).getText().toString()
				.startsWith("有效期至\t:\t2015-12-31"));

		AppStart.find(list, Button.class, "查看券码").performClick();
		UIViewAcitivity voucher = AppStart.nextActivity(UIViewAcitivity.class);
		TextView code = (TextView) ShopSteps.view(voucher, "R.id.consumer_code");
		// The voucher code is three groups of four digits separated by tabs, for example
		// "1234\t5678\t9012".
		assertTrue(code.getText().toString().matches("\\d{4}\t\\d{4}\t\\d{4}"));
		assertNotNull(((ImageView) ShopSteps.view(voucher, "R.id.consumer_code_qrcode")).getDrawable());
		assertEquals("虾饺皇", ((TextView) ShopSteps.view(voucher, "R.id.consumer_code_name")).getText().toString());

		// The list view from the first screen is still on hand once the voucher page is open, so
		// its row can be tapped.
		ShopSteps.tapRow(list, "虾饺皇");
		UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		ShopSteps.waitForText(details.getModuleLayout(), "第十甫路20号");
		List<String> detailsTexts = AppStart.texts(details.getModuleLayout());
		// The details texts are passed as the assertion message, so a failure shows what the page
		// held.
		assertTrue(detailsTexts.toString(), detailsTexts.contains("双人套餐"));
	}
}
