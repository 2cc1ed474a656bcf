/*
 * Covers the product editor, reached both from 找活儿 and from a booth's 我的商品 list. The first test
 * posts a new product after checking that an empty name is refused. It then inspects what
 * AppStart.server() stored: the price, one image, and the chosen kind and region in the registry
 * properties and in attrList. The second test edits one existing product under each of four
 * SpotLiveEngine.SecretKey values, reopening it each time and raising its price by two, then
 * checks the saved price and priority. The key is put back afterwards so later tests run under the
 * usual one.
 */
package com.dalrator.sdk.ui.module.zhaohuoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobSearchReleaseProductTest {

	@Test
	public void aProductWithItsPictureAndKindGoesToMyBoothAndAMissingNameIsRefused() throws Exception {
		// 陶陶居, the owner of booth 1
		UIViewAcitivity screen = ItemPath.openAs("13900000015", "找活儿", "发布商品");
		View post = view(screen, "R.id.lb_release_good_post");
		ItemPath.tapGuarded(post);
		ItemPath.okDialog("请输入商品名");

		GridView grid = (GridView) view(screen, "R.id.lb_release_good_imgs");
		// The grid tap follows another guarded tap closely, so AppStart.guardPassed is called
		// first, as before every guarded tap in these tests.
		AppStart.guardPassed();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ItemPath.tapButton(screen, "从相册中获取");
		ItemPath.pickFromGallery(screen, "rice.png");
		((TextView) view(screen, "R.id.lb_release_good_name_value")).setText("五常大米");
		((TextView) view(screen, "R.id.lb_release_good_price")).setText("69");
		((TextView) view(screen, "R.id.lb_release_good_old_price")).setText("稻花香");
		((TextView) view(screen, "R.id.lb_release_good_desc")).setText("新米上市");
		// the settings' kinds: a kind, then one of its sub-kinds
		ItemPath.tapGuarded(view(screen, "R.id.lb_release_good_kind"));
		// The kind button starts LazyBossChooseKindActivity. Tapping 粮油 and then 大米 there, and
		// returning its result to the editor, is what makes the stored CLASSIFY value 粮油|大米.
		LazyBossChooseKindActivity kinds = AppStart.nextActivity(LazyBossChooseKindActivity.class);
		AppStart.tapItem(kinds.getWindow().getDecorView(), "粮油");
		AppStart.tapItem(kinds.getWindow().getDecorView(), "大米");
		AppStart.returnResult(screen, kinds);
		ItemPath.tapGuarded(post);
		ItemPath.okDialog("发布成功");
		assertTrue(screen.isFinishing());

		List<JSONObject> products = AppStart.server().productsOf("13900000015");
		assertEquals(1, products.size());
		JSONObject product = products.get(0);
		assertEquals("五常大米", product.getString("name"));
		assertEquals("69", product.getString("price"));
		assertEquals(1, product.getJSONArray("images").length());
		JSONObject properties = product.getJSONObject("registry").getJSONObject("properties");
		assertEquals("粮油|大米", properties.getJSONObject("CLASSIFY").getString("value"));
		assertEquals("广东广州", properties.getJSONObject("REGION").getString("value"));
		JSONObject attr = product.getJSONArray("attrList").getJSONObject(0).getJSONObject("attr");
		assertEquals("广东", attr.getString("101"));
		assertEquals("大米", attr.getString("102"));
	}

	@Test
	public void inEachBoothBuildAProductOfMyProductsOpensFilledInAndItsNewPriceIsSavedWithItsPriority() throws Exception {
		// The current key is kept so that the finally block can restore it even when an assertion
		// fails partway through the loop.
		String key = SpotLiveEngine.SecretKey;
		// the Zhaohuoer, Miaomu, Chucheng and SAPE booth builds, each with its own editor
		String[] keys = { "56a9eb7f5e659", "55d2a5c4c520b", "565d58b92c0c5", "569c8a8d88599" };
		// The stored price starts at 26 and each pass saves it plus 2, so the editor shows 26.0,
		// 28.0, 30.0 and 32.0 on the four passes, and the last save leaves 34.
		int price = 26;
		try {
			for (String build : keys) {
				SpotLiveEngine.SecretKey = build;
				SpotliveTabBarRootActivity home = ShopSteps.openAndLogIn("13800138000", "123456");
				UIViewAcitivity list = ShopSteps.open(home, "易享商城", "我的商品");
				AppStart.guardPassed();
				ShopSteps.tapRow(list.getModuleLayout(), "榴莲酥");
				UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
				TextView shown = (TextView) view(screen, "R.id.lb_release_good_price");
				assertEquals(price + ".0", shown.getText().toString());
				assertEquals("点心", ((TextView) view(screen, "R.id.lb_release_good_kind")).getText().toString());
				price += 2;
				shown.setText("" + price);
				ItemPath.tapGuarded(view(screen, "R.id.lb_release_good_post"));
				ItemPath.okDialog("修改成功");
				// the editor closes, and the next one opens empty
				AppStart.controller.pause().stop().destroy();
				// Product 23 is looked up by id on the server after the editor is torn down. Its
				// sellPrice must equal the raised price, and its priority stays 5 for every key.
				assertEquals(price, product(23).getDouble("sellPrice"), 0);
				assertEquals(5, product(23).getInt("priority"));
				// Closing the list and logging out lets the next pass open a fresh home and log in
				// again under the next key.
				list.finish();
				ItemPath.logOut(home);
			}
		} finally {
			SpotLiveEngine.SecretKey = key;
		}
	}

	/**
	 * Scans the seeded account's products for the given id and fails the test with an
	 * AssertionError when none matches.
	 */
	private static JSONObject product(int id) throws Exception {
		for (JSONObject product : AppStart.server().productsOf("13800138000")) {
			if (product.getInt("id") == id)
				return product;
		}
		throw new AssertionError("no product " + id);
	}

	private static View view(UIViewAcitivity screen, String id) {
		return screen.findViewById(ResourceLookup.getResId(id));
	}
}
