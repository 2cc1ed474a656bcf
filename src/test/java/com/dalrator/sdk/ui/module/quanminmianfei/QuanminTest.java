package com.dalrator.sdk.ui.module.quanminmianfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.wallet.WalletTest;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The quanmin services, opened from the home's 全民服务 row, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class QuanminTest {

	@Test
	public void theServiceBoothsListAndABoothShowsItsDetailsAndTheRecommendedOnes() {
		View list = openService("服务商城");
		WalletTest.waitForText(list, "全民维修");
		assertFalse(AppStart.texts(list).contains("陶陶居"));
		View details = tapRow(list, "全民洗车");
		WalletTest.waitForText(details, "天河北路100号");
		List<String> texts = AppStart.texts(details);
		assertTrue(texts.contains("精洗打蜡，会员积分抵扣"));
		// the recommended booths below it
		View recommended = details.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_details_otherbooth"));
		WalletTest.waitForText(recommended, "全民洗车");
		details.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_details_phone")).performClick();
		assertEquals("拨打电话 02087654321 ?", WalletTest.dialogMessage());
	}

	@Test
	public void aPointsAndCashProductIsChosenThenGoesToTheCheckout() {
		// a product an earlier test's list handed on to a page that never took it
		BaseProductDetailsModule.currentProduct = null;
		BaseProductDetailsModule.currentProductId = null;
		UIViewAcitivity screen = openServiceScreen("积分兑换");
		SpotliveModule module = screen.getModuleLayout();
		View page = screen.getWindow().getDecorView();
		WalletTest.waitForText(page, "全民保温杯");
		List<String> texts = AppStart.texts(page);
		assertTrue(texts.contains("+30积分"));
		assertTrue(texts.contains("¥70.0"));
		assertTrue(texts.contains("5"));
		AppStart.find(page, TextView.class, "蓝").performClick();
		WalletTest.waitForText(page, "暂无库存");
		WalletTest.tap(module, "R.id.qm_point_money_soon");
		WalletTest.logInOnTheLoginScreen();
		WalletTest.tap(module, "R.id.qm_point_money_soon");
		assertEquals("请选择商品数量", WalletTest.dialogMessage());

		AppStart.find(page, TextView.class, "红").performClick();
		WalletTest.tap(module, "R.id.qm_point_money_soon");
		View checkout = AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
		WalletTest.waitForText(checkout, "70.0");
		assertTrue(AppStart.texts(checkout).contains("30"));
	}

	/** Home, 全民服务, then the service. */
	static View openService(String title) {
		return openServiceScreen(title).getWindow().getDecorView();
	}

	static UIViewAcitivity openServiceScreen(String title) {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "全民服务");
		AppStart.tapItem(AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView(), title);
		return AppStart.nextActivity(UIViewAcitivity.class);
	}

	/** Taps the list row that shows the text, and gives the screen it opens. */
	static View tapRow(View root, String text) {
		WalletTest.waitForText(root, text);
		View row = AppStart.find(root, TextView.class, text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		row.performClick();
		return AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
	}
}
