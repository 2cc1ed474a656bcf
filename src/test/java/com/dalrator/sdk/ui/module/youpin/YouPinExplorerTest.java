/*
 * Checks the recommended-products screen. Each row shows its name followed by its sales, two
 * prices and a buy button, in that order. The buy button opens the product as a flyer page whose
 * WebView is filled with loadDataWithBaseURL. The explorer screen behind it keeps its own module.
 */
package com.dalrator.sdk.ui.module.youpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dalrator.sdk.ui.module.SpotliveFlyerModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Pull;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class YouPinExplorerTest {

	@Test
	public void productRowsShowSalesAndPricesAndBuyOpensTheProduct() {
		final UIViewAcitivity screen = ItemPath.open("优品推荐");
		final View root = screen.getWindow().getDecorView();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains("土鸡蛋");
			}
		});
		List<String> texts = AppStart.texts(root);
		int rice = texts.indexOf("有机大米");
		// Takes the five texts that begin at the product's name, so the row's layout order is
		// checked as well as its values.
		assertEquals("[有机大米, 已售 128, ¥69, ¥99, 去购买]", texts.subList(rice, rice + 5).toString());

		AppStart.find(root, Button.class, "去购买").performClick();
		// the product, a type-12 item, opens as its own page
		final SpotliveFlyerModule page = (SpotliveFlyerModule) AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		// The page's WebView appears asynchronously, so the test waits for it before reading it.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Pull.first(page, WebView.class) != null;
			}
		});
		// The loaded HTML is read back from the WebView's shadow as the last data given to
		// loadDataWithBaseURL.
		assertTrue(shadowOf(Pull.first(page, WebView.class)).getLastLoadDataWithBaseURL().data.contains("东北有机大米"));
		// Opening the product leaves the explorer screen's module as it was.
		assertTrue(screen.getModuleLayout() instanceof YouPinExplorerModule);
	}
}
