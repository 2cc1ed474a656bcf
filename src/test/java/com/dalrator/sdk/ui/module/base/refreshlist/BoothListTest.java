/*
 * Tests the booth list screens: a nearby list filtered by the device's position, a list fixed by
 * the item's keyword, and a search list driven by a typed name. Each search goes through the title
 * bar's search button, which opens a separate search activity whose result is handed back to the
 * list screen; waitForBooths then polls the module's showList until it reaches the expected size.
 * A tap on the first row must open a booth detail screen, and the test waits for that screen's
 * products to appear.
 */
package com.dalrator.sdk.ui.module.base.refreshlist;

import static org.junit.Assert.assertEquals;
import android.widget.Button;
import android.widget.EditText;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothSearchListViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BoothDetailsWithGridProductModule;
import com.dalrator.sdk.ui.stage.Option7SearchActivity;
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
public class BoothListTest {

	@Test
	public void theBoothsNearTheDeviceNarrowByTheSearchWordAndATapOpensTheBooth() {
		// in Guangzhou beside 点都德, 2 km from 陶陶居 and 6 km from 川味观; the item asks for 5 km
		ItemPath.setDevicePosition(23.1291, 113.2644);
		UIViewAcitivity screen = ItemPath.open("商家美食", "附近商家");
		BoothListViewModule module = (BoothListViewModule) screen.getModuleLayout();
		// Names are compared as one ordered string, so the assertion also fixes the order in which
		// the module keeps the booths.
		assertEquals("[点都德, 陶陶居]", names(waitForBooths(module, 2)));

		search(screen, "陶");
		assertEquals("[陶陶居]", names(waitForBooths(module, 1)));
		// nothing typed: no keyword, not the hint
		search(screen, "");
		assertEquals("[点都德, 陶陶居]", names(waitForBooths(module, 2)));
		// The list is narrowed again before the tap so that row 0 is the single match.
		search(screen, "陶");
		waitForBooths(module, 1);

		AppStart.guardPassed();
		// getChildAt(0) is the first visible row view, passed with position 0 so the list's item
		// click opens that booth.
		module.pullableListView.performItemClick(module.pullableListView.getChildAt(0), 0, 0);
		UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		final BoothDetailsWithGridProductModule booth = (BoothDetailsWithGridProductModule) details.getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(booth).contains("虾饺皇");
			}
		});
	}

	@Test
	public void theKeywordListHoldsTheItemsKeywordAndTheBoothSearchFindsByTheTypedName() {
		BoothListViewModule cantonese = (BoothListViewModule) ItemPath.open("商家美食", "粤菜馆").getModuleLayout();
		assertEquals("[陶陶居, 点都德]", names(waitForBooths(cantonese, 2)));

		UIViewAcitivity screen = ItemPath.open("商家美食", "搜索商家");
		BaseBoothSearchListViewModule module = (BaseBoothSearchListViewModule) screen.getModuleLayout();
		// The first page of six booths is awaited before paging to the end.
		waitForBooths(module, 6);
		// a search after a load-more starts the list anew
		Pull.loadMoreToTheEnd(Pull.first(module, PullToRefreshLayout.class), module.pullableListView);
		// a name no booth has: the list says there is nothing
		search(screen, "火锅");
		// the search empties the list at once; the answer then shows there is nothing
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return module.showList.size() == 0 && AppStart.texts(module).contains("暂无数据");
			}
		});
		// A matching name after the empty answer shows that the list refills from the new keyword.
		search(screen, "川味");
		assertEquals("[川味观]", names(waitForBooths(module, 1)));

		AppStart.guardPassed();
		module.pullableListView.performItemClick(module.pullableListView.getChildAt(0), 0, 0);
		final UIViewAcitivity details = AppStart.nextActivity(UIViewAcitivity.class);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(details.getModuleLayout()).contains("水煮鱼");
			}
		});
	}

	/**
	 * Opens the search activity from the list's title-bar button, types the word into the
	 * activity's first EditText, and presses the button labelled 搜索. It then hands the search
	 * activity's result back to the list screen through AppStart.returnResult.
	 */
	static void search(UIViewAcitivity screen, String word) {
		screen.findViewById(ResourceLookup.getResId("R.id.title_aylist")).performClick();
		Option7SearchActivity search = AppStart.nextActivity(Option7SearchActivity.class);
		Pull.first(search.getWindow().getDecorView(), EditText.class).setText(word);
		AppStart.find(search.getWindow().getDecorView(), Button.class, "搜索").performClick();
		AppStart.returnResult(screen, search);
	}

	/**
	 * Takes any ListViewModule, so the nearby, keyword and search modules all share it; the
	 * returned list is the module's own showList field, not a copy.
	 */
	static List waitForBooths(final ListViewModule module, final int count) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return module.showList.size() == count;
			}
		});
		return module.showList;
	}

	/**
	 * Casts every entry to Merchants, so it suits only lists of booths; an empty list gives "[" +
	 * "" + "]", that is "[]".
	 */
	static String names(List booths) {
		StringBuilder names = new StringBuilder();
		for (Object booth : booths) {
			names.append(names.length() == 0 ? "" : ", ").append(((Merchants) booth).getName());
		}
		return "[" + names + "]";
	}
}
