/*
 * Logs in as the given phone along the menu path and waits for the order list to show a known
 * order number. It then climbs from that text to the row the ListView holds, taps the row, and
 * checks that the next screen is the freight-order details module and that it fills in the
 * estimated mileage.
 */
package com.dalrator.sdk.ui.module.lvkuang;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.ui.module.suyun.SuyunServiceOrderDetailsModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LvkuangOrdersTest {

	@Test
	public void myOrdersListAndARowOpensItsFreightDetails() {
		UIViewAcitivity screen = ItemPath.openAs("13900000145", "司机服务", "我的速运订单");
		final View root = screen.getWindow().getDecorView();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains("订单编号: SY0001");
			}
		});
		View row = AppStart.find(root, TextView.class, "订单编号: SY0001");
		// The text found is a TextView inside the row, so climbing until the parent is the
		// ListView gives the row itself, which is what takes the tap; if no ListView encloses the
		// text, the climb reaches the window root and the cast fails.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ItemPath.tapGuarded(row);
		final UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		assertTrue(details.getModuleLayout() instanceof SuyunServiceOrderDetailsModule);
		// The details module loads its data after it opens, so the mileage text is polled for
		// rather than asserted at once.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(details.getWindow().getDecorView()).contains("预估里程:12.0km");
			}
		});
	}
}
