/*
 * Robolectric tests that open merchant screens by walking item titles with ItemPath, wait for a
 * module's product list to fill, then check product names, a pull-to-refresh cycle, a level
 * header's size labels and a sort menu's reordering. waitForProducts returns the same list it
 * waited on, so its result can go straight into names for a one-line assertion.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.refreshlist.ProductListViewModule;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Pull;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ProductListsTest {

	@Test
	public void theItemsKeywordFindsItsProductsAndALevelListHeadsWithItsSizes() {
		final ProductSyncByFilterModule noodles = (ProductSyncByFilterModule) ItemPath.open("商家美食", "肠粉")
				.getModuleLayout();
		// names keeps list order, so this also checks that 鲜虾肠粉 comes before 牛肉肠粉.
		assertEquals("[鲜虾肠粉, 牛肉肠粉]", names(waitForProducts(noodles.showProducts, 2)));
		// a pull down loads the list again and closes its head
		final PullToRefreshLayout layout = Pull.first(noodles, PullToRefreshLayout.class);
		Pull.drag(layout, 400);
		// AppStart.waitFor polls this until the layout's texts include 刷新成功, which marks the
		// refresh cycle as finished.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(layout).contains("刷新成功");
			}
		});

		ProductListViewModule sizes = (ProductListViewModule) ItemPath.open("商家美食", "叉烧规格").getModuleLayout();
		waitForProducts(sizes.showList, 1);
		assertTrue(AppStart.texts(sizes).containsAll(Arrays.asList("规格", "大份", "中份", "小份")));
	}

	@Test
	public void theSortMenuOfTheFilterHeaderReordersTheCategoriesProducts() {
		BaseCategoryProductModule module = (BaseCategoryProductModule) ItemPath.open("商家美食", "陶陶居招牌")
				.getModuleLayout();
		// substring(1, 4) skips the leading "[" and takes three characters, so the first product's
		// name must begin with 虾饺皇.
		assertEquals("虾饺皇", names(waitForProducts(module.showProducts, 10)).substring(1, 4));

		ViewGroup head = (ViewGroup) module.findViewById(ResourceLookup.getResId("R.id.merchants_search_by_keys_layout"));
		head.getChildAt(0).performClick();
		// Tapping the header's first child opens a popup, and index 1 of its content is taken as
		// the list of sort choices.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView choices = (ListView) menu.getChildAt(1);
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		// 价格从低到高: the cheapest, 蛋挞 at 16, comes first
		final List products = module.showProducts;
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both tests are needed: the size check requires all 10 products to be back before
				// the new first item is judged.
				return products.size() == 10 && ((MerchantsProduct) products.get(0)).getName().equals("蛋挞");
			}
		});
		assertTrue(AppStart.texts(head).contains("价格从低到高"));
	}

	/**
	 * Matches only an exact count, so a list that grows past count never satisfies the wait.
	 */
	static List waitForProducts(final List products, final int count) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return products.size() == count;
			}
		});
		return products;
	}

	static String names(List products) {
		StringBuilder names = new StringBuilder();
		for (Object product : products) {
			// The separator is added only after a name is already present, so two products give
			// "[a, b]" and an empty list gives "[]".
			names.append(names.length() == 0 ? "" : ", ").append(((MerchantsProduct) product).getName());
		}
		return "[" + names + "]";
	}
}
