/*
 * Browses machinery listings. The rentals list must show a row's title, price and place, page to
 * its end, and open a detail module when a row is tapped. The nearby list must show every kind of
 * listing near the device and drop them after the device moves far away and the list is pulled to
 * refresh. row climbs from a text view to the list row that holds it, and waitForText polls a view
 * tree's texts; the other machinery tests use both helpers.
 */
package com.dalrator.sdk.ui.module.jixie;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.ui.module.jixie.details.JXProductDetailsModule;
import com.dalrator.sdk.ui.module.jixie.productlist.JXProductListModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Pull;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class JixieBrowseTest {

	@Test
	public void theRentalsComePageByPageAndARowOpensItsDetails() {
		UIViewAcitivity screen = ItemPath.open("工程机械", "出租信息");
		final JXProductListModule module = (JXProductListModule) screen.getModuleLayout();
		waitForText(module, "三一挖掘机出租");
		List<String> texts = AppStart.texts(module);
		assertTrue(texts.contains("800元/天"));
		assertTrue(texts.contains("所在地\t:\t广东广州"));
		// Text that the nearby test expects must not appear in the rentals list.
		assertTrue(!texts.contains("挖掘机/驾驶员"));
		// the next page is empty: the end of the list
		PullToRefreshLayout layout = Pull.first(module, PullToRefreshLayout.class);
		Pull.loadMoreToTheEnd(layout, Pull.first(layout, ListView.class));

		row(module, "三一挖掘机出租").performClick();
		UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		assertTrue(details.getModuleLayout() instanceof JXProductDetailsModule);
		texts = AppStart.texts(details.getModuleLayout());
		assertTrue(texts.contains("品牌\t:\t三一"));
		assertTrue(texts.contains("联系电话\t:\t13900000021"));
	}

	@Test
	public void nearbyListsEveryKindAroundTheDeviceInItsOwnRows() {
		ItemPath.setDevicePosition(23.13, 113.26);
		UIViewAcitivity screen = ItemPath.open("工程机械", "附近机械");
		final JXProductListModule module = (JXProductListModule) screen.getModuleLayout();
		waitForText(module, "挖掘机/驾驶员");
		List<String> texts = AppStart.texts(module);
		assertTrue(texts.contains("三一挖掘机出租"));
		assertTrue(texts.contains("8000元/月"));
		// far away, nothing is near
		ItemPath.setDevicePosition(31.23, 121.47);
		// Dragging by 400 reloads the list, now with the far-away position.
		Pull.drag(Pull.first(module, PullToRefreshLayout.class), 400);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !AppStart.texts(module).contains("挖掘机/驾驶员");
			}
		});
	}

	/** The list row that shows the text. */
	public static View row(View root, String text) {
		View row = AppStart.find(root, TextView.class, text);
		// Climbs parents until it reaches the direct child of a ListView, so the text must sit
		// inside a list row; otherwise the climb goes past the root.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/**
	 * Polls until some text in root's tree equals text; contains on the list matches whole
	 * strings, not substrings.
	 */
	public static void waitForText(final View root, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains(text);
			}
		});
	}
}
