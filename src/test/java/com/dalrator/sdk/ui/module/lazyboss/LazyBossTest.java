package com.dalrator.sdk.ui.module.lazyboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.lazyboss.bean.IncomeInfo;
import com.dalrator.sdk.ui.module.lazyboss.tools.IncomeInfoTools;
import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Orders;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LazyBossTest {

	@Test
	public void theShopTakesTheCashOfAnOrderFromItsListAndTheSumGoesIntoTodaysIncome() {
		UIViewAcitivity list = Orders.open("店铺订单", "13800138000");
		ShopSteps.waitForText(list.getModuleLayout(), "LB0001");
		assertTrue(AppStart.texts(list.getModuleLayout()).contains("货到付款"));
		ShopSteps.tapRow(list.getModuleLayout(), "LB0001");
		UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		View module = details.getModuleLayout();
		// the order's history, as the server keeps it
		ShopSteps.waitForText(module, "买家已下单，货到付款");
		ItemPath.tapGuarded(AppStart.find(module, Button.class, "确认收款"));
		ItemPath.okDialog("已确认收款");
		IncomeInfo today = IncomeInfoTools.getIncomeInfosToday(details);
		assertEquals(54.0, today.getRealIncome(), 0.001);
		assertEquals(54.0, today.getDueFrom(), 0.001);
	}

	@Test
	public void aProductMadeAUsualPurchaseIsListedThereAndGoesIntoTheCart() {
		BaseProductDetailsModule.currentProduct = null;
		BaseProductDetailsModule.currentProductId = null;
		SpotliveTabBarRootActivity home = ShopSteps.openAndLogIn("13900000016", "123456");
		UIViewAcitivity usual = ShopSteps.open(home, "易享商城", "常用采购");
		ShopSteps.waitForText(usual.getModuleLayout(), "暂无常用采购");
		usual.finish();

		AppStart.tapItem(home.getWindow().getDecorView(), "全民服务");
		UIViewAcitivity services = AppStart.nextActivity(UIViewAcitivity.class);
		UIViewAcitivity page = ShopSteps.open(services, "积分兑换");
		ShopSteps.waitForText(page.getModuleLayout(), "全民保温杯");
		ShopSteps.tap(page, "R.id.qm_point_money_favorite");

		usual = ShopSteps.open(home, "易享商城", "常用采购");
		View module = usual.getModuleLayout();
		ShopSteps.waitForText(module, "全民保温杯");
		int before = ShoppingPeople.shoppingPeople.getBuyShops().size();
		module.findViewById(ResourceLookup.getResId("R.id.goods_item_right_icon")).performClick();
		assertEquals(before + 1, ShoppingPeople.shoppingPeople.getBuyShops().size());
	}
}
