/*
 * Covers freight orders from both sides. In the shippers' build, the shipper confirms a delivered
 * order and opens the carrier's position on a map; in the default build, the driver moves an order
 * through its steps. The shipper tests swap SpotLiveEngine.SecretKey and restore it in finally, so
 * a failed assertion does not leave the other build in place for later tests.
 */
package com.dalrator.sdk.ui.module.suyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Orders;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Freight orders from the 订单 tab (我的运单, 10058) and their details (10059), against the server
 * stand-in.
 */
@RunWith(AppTestRunner.class)
public class FreightOrderTest {

	@Test
	public void inTheShippersAppTheShipperSeesHisDriverAndConfirmsTheDeliveredOrder() {
		String key = SpotLiveEngine.SecretKey;
		// The key is saved before the try, so the finally always has the value to restore.
		try {
			// the shippers' build (Lvkuang)
			SpotLiveEngine.SecretKey = "579f1e6f57b0f";
			SpotliveTabBarRootActivity home = ShopSteps.openAndLogIn("13900000145", "123456");
			AppStart.find(home.getWindow().getDecorView(), RadioButton.class, "订单").performClick();
			UIViewAcitivity list = ShopSteps.open(home, "我的运单");
			ShopSteps.tapRow(list.getModuleLayout(), "订单编号: SY0002");
			UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
			View module = details.getModuleLayout();
			ShopSteps.waitForText(module, "张师傅");
			assertTrue(AppStart.texts(module).contains("联系车主"));
			assertTrue(AppStart.texts(module).contains("在广州市海珠区江南大道2号 卸货完成"));
			// Confirming raises two dialogs in turn: the question, then the notice that the order
			// is done.
			ItemPath.tapGuarded(AppStart.find(module, Button.class, "确认完成"));
			ItemPath.okDialog("确认完成整个订单流程？");
			ItemPath.okDialog("订单已完成");
			// Once the order is completed, the rating action appears on the same module.
			assertTrue(AppStart.texts(module).contains("评价"));
		} finally {
			SpotLiveEngine.SecretKey = key;
		}
	}

	@Test
	public void inTheShippersAppTheCarrierShowsOnTheMap() {
		String key = SpotLiveEngine.SecretKey;
		// The key is changed before the try, but the finally still restores it whatever fails
		// after.
		SpotLiveEngine.SecretKey = "579f1e6f57b0f";
		try {
			UIViewAcitivity list = Orders.open("我的运单", "13900000145");
			ShopSteps.tapRow(list.getModuleLayout(), "订单编号: SY0002");
			View details = AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
			ShopSteps.waitForText(details, "张师傅");
			AppStart.find(details, TextView.class, "车主位置").performClick();
			UIViewAcitivity map = AppStart.nextActivity(UIViewAcitivity.class);
			ShopSteps.waitForText(map.getModuleLayout(), "张师傅");
			Marker carrier = ((SupportMapFragment) map.getSupportFragmentManager().getFragments().get(0)).getMap()
					.getMapScreenMarkers().get(0);
			assertEquals("张师傅", carrier.getTitle());
			assertEquals(23.1105, carrier.getPosition().latitude, 1e-9);

			// no answer to the position request: the page says so
			map.finish();
			// The server is stopped and its field cleared before the second tap, so the position
			// request has nothing to reach.
			AppStart.server().stop();
			AppStart.server = null;
			AppStart.find(details, TextView.class, "车主位置").performClick();
			// The new map page shows the no-driver text instead of a marker.
			ShopSteps.waitForText(AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout(), "暂无司机的位置");
		} finally {
			SpotLiveEngine.SecretKey = key;
		}
	}

	@Test
	public void theDriverOpensHisOrderAndReportsLoadingStepByStep() {
		UIViewAcitivity list = Orders.open("我的运单", "13900000011");
		ShopSteps.tapRow(list.getModuleLayout(), "订单编号: SY0001");
		UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		View module = details.getModuleLayout();
		// the shipper is the other party; the next step is the way to the first stop
		ShopSteps.waitForText(module, "货主老孙");
		assertTrue(AppStart.texts(module).contains("联系货主"));
		// Each step is reported by tapping its row, and the next step's text appears only after
		// the server takes it: on the way, then loaded, then arriving to unload.
		ShopSteps.tapRow(module, "在去广州市越秀区北京路1号的路上");
		ShopSteps.waitForText(module, "在广州市越秀区北京路1号,已装货完成");
		ShopSteps.tapRow(module, "在广州市越秀区北京路1号,已装货完成");
		ShopSteps.waitForText(module, "到达广州市海珠区江南大道2号,准备卸货");
	}
}
