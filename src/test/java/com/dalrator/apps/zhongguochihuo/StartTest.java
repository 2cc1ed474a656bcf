/*
 * Starts the app through AppStart and asserts at once that the four tab titles are shown. It then
 * polls with AppStart.waitFor until 今日推荐 appears, because that text is not expected to be there
 * immediately.
 */
package com.dalrator.apps.zhongguochihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void openingTheAppShowsTheHomeTabsOfTheServersTree() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		final android.view.View decor = home.getWindow().getDecorView();
		List<String> texts = AppStart.texts(decor);
		assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "美食", "订单", "我的")));
		AppStart.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(decor).contains("今日推荐");
			}
		});
	}
}
