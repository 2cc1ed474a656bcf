/*
 * Pages through a booth's products in a grid inside a pull-to-refresh layout. showList grows from
 * 10 to 11 and then stops, because the third page is empty. A pull up then shows 没有更多了, and a pull
 * down from the top reloads the first page, so showList is back to 10. waitForProducts polls the
 * size of showList.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Pull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class BoothDetailsTest {

	@Test
	public void theBoothsProductsComePageByPageUntilTheEndAndAPullDownStartsAgain() {
		UIViewAcitivity screen = ItemPath.open("商家美食", "陶陶居");
		final BoothDetailsWithGridProductModule module = (BoothDetailsWithGridProductModule) screen.getModuleLayout();
		// the booth 1, its categories 点心 and 烧味, then their first page of 10 products
		waitForProducts(module, 10);
		assertTrue(AppStart.texts(module).contains("商家详情"));
		assertTrue(AppStart.texts(module).contains("虾饺皇"));
		PullToRefreshLayout layout = Pull.first(module, PullToRefreshLayout.class);
		GridView grid = Pull.first(layout, GridView.class);

		Pull.loadMore(layout, grid);
		waitForProducts(module, 11);
		// the third page is empty: the end of the list, which a further pull does not ask for
		Pull.loadMoreToTheEnd(layout, grid);
		assertEquals(11, module.showList.size());
		// A negative drag pulls up and a positive one pulls down.
		Pull.drag(layout, -400);
		assertTrue(AppStart.texts(layout).contains("没有更多了"));

		// The grid is put back at its first row before the pull down.
		grid.setSelection(0);
		AppStart.idle();
		Pull.drag(layout, 400);
		waitForProducts(module, 10);
	}

	static void waitForProducts(final BoothDetailsWithGridProductModule module, final int count) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return module.showList.size() == count;
			}
		});
	}
}
