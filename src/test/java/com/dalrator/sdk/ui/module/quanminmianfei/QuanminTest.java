/*
 * Walks the services reached from the home's services row: booth list and details, a bill paid
 * partly with points, a points-and-cash product, insurance by the day, a car-insurance quote in
 * three parts, and the policy list with its payment. The helpers at the bottom open a service
 * (home, services row, then the titled item, each taken as the next started activity), tap a list
 * row by its text, pick a date through the date screen and read the user's points. The payment
 * tests use PayTask.setNextPaymentPaid so that only the next payment succeeds. The tests that
 * place orders count USER's orders on the server before and after.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.wallet.WalletTest;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseDateActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The quanmin services, opened from the home's 全民服务 row, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class QuanminTest {
	/** the user with points, whose orders are his own */
	static final String USER = "13900001100";

	@Test
	public void theServiceBoothsListAndABoothShowsItsDetailsAndTheRecommendedOnes() {
		View list = openService("服务商城");
		WalletTest.waitForText(list, "全民维修");
		// The service list holds only service booths, so a shop's booth name must be absent.
		assertFalse(AppStart.texts(list).contains("陶陶居"));
		View details = tapRow(list, "全民洗车");
		WalletTest.waitForText(details, "天河北路100号");
		List<String> texts = AppStart.texts(details);
		assertTrue(texts.contains("精洗打蜡，会员积分抵扣"));
		// the recommended booths below it
		View recommended = details.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_details_otherbooth"));
		WalletTest.waitForText(recommended, "全民洗车");
		details.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_details_phone")).performClick();
		// The phone button first asks in a dialog, showing the number, rather than dialling at
		// once.
		assertEquals("拨打电话 02087654321 ?", WalletTest.dialogMessage());
	}

	@Test
	public void aBillIsPaidWithPointsAndTheRestThroughAlipay() {
		View details = tapRow(openService("服务商城"), "全民洗车");
		View youhui = details.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_details_youhui"));
		AppStart.guardPassed();
		youhui.performClick();
		// The first tap only asks for the login; the bill opens on the second tap, inside
		// openBill.
		ItemPath.logIn(USER, "123456");
		SpotliveModule maidan = openBill(youhui);
		View page = maidan.getRootView();
		// The starting points are read before any payment so the deduction can be checked at the
		// end.
		int points = myPoints(maidan);
		AppStart.guardPassed();
		// A bill with no total is submitted first and must fail.
		WalletTest.tap(maidan, "R.id.quanmin_maidan_ok");
		// its own answer, whatever toast another screen shows after it
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("提交失败");
			}
		});

		WalletTest.type(maidan, "R.id.quanmin_maidan_total", "150");
		List<String> texts = AppStart.texts(page);
		// With a total of 150, the bill deducts 45 points and leaves ¥105 to pay, since 150 − 45 =
		// 105, and the balance shown drops to points − 45.
		assertTrue(texts.containsAll(Arrays.asList("¥150", "45", "¥105", String.valueOf(points - 45))));
		WalletTest.tap(maidan, "R.id.quanmin_maidan_ok");
		// Unless setNextPaymentPaid is called, the Alipay step fails; the dialog must be dismissed
		// before tapping again.
		WalletTest.waitForDialog("支付失败");
		WalletTest.ok();
		// Only this next payment is set to succeed, so the third tap is the one that pays.
		PayTask.setNextPaymentPaid(true);
		WalletTest.tap(maidan, "R.id.quanmin_maidan_ok");
		WalletTest.waitForDialog("预约支付成功!");
		WalletTest.ok();
		// A paid bill finishes its own screen.
		assertTrue(((UIViewAcitivity) maidan.context).isFinishing());

		// the 45 points went with the paid bill
		assertEquals(points - 45, myPoints(openBill(youhui)));
	}

	/** The user's points, as the bill shows them once the server told them. */
	static int myPoints(SpotliveModule maidan) {
		// The bar is hidden once the points request has answered; reading earlier could parse an
		// empty label. parseInt throws if the label is not a plain integer.
		final View bar = maidan.findViewById(ResourceLookup.getResId("R.id.quanmin_maidan_bar"));
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getVisibility() == View.GONE;
			}
		});
		return Integer.parseInt(((TextView) maidan.findViewById(ResourceLookup.getResId("R.id.quanmin_maidan_my_point")))
				.getText().toString());
	}

	/**
	 * guardPassed comes before the click, and the module of the next started screen is returned,
	 * so each call opens a fresh bill page.
	 */
	static SpotliveModule openBill(View youhui) {
		AppStart.guardPassed();
		youhui.performClick();
		return AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
	}

	@Test
	public void aPointsAndCashProductIsChosenThenGoesToTheCheckout() {
		// a product an earlier test's list handed on to a page that never took it
		BaseProductDetailsModule.currentProduct = null;
		BaseProductDetailsModule.currentProductId = null;
		UIViewAcitivity screen = openServiceScreen("积分兑换");
		SpotliveModule module = screen.getModuleLayout();
		View page = screen.getWindow().getDecorView();
		WalletTest.waitForText(page, "全民保温杯");
		List<String> texts = AppStart.texts(page);
		// The product shows its points part and its cash part separately, with a stock of 5.
		assertTrue(texts.contains("+30积分"));
		assertTrue(texts.contains("¥70.0"));
		assertTrue(texts.contains("5"));
		AppStart.find(page, TextView.class, "蓝").performClick();
		// The blue option has no stock; tapping buy then first asks for the login, and after the
		// login asks for a quantity.
		WalletTest.waitForText(page, "暂无库存");
		WalletTest.tap(module, "R.id.qm_point_money_soon");
		ItemPath.logIn(USER, "123456");
		WalletTest.tap(module, "R.id.qm_point_money_soon");
		assertEquals("请选择商品数量", WalletTest.dialogMessage());

		// The red option has stock, so the same tap opens checkout, which shows both the cash part
		// and the points part.
		AppStart.find(page, TextView.class, "红").performClick();
		WalletTest.tap(module, "R.id.qm_point_money_soon");
		View checkout = AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
		WalletTest.waitForText(checkout, "70.0");
		assertTrue(AppStart.texts(checkout).contains("30"));
	}

	@Test
	public void insuranceByTheDayCostsItsDailyPointsTimesTheDaysAndIsPaidWithPoints() throws Exception {
		UIViewAcitivity screen = openServiceScreen("意外保险");
		SpotliveModule module = screen.getModuleLayout();
		View page = screen.getWindow().getDecorView();
		WalletTest.waitForText(page, "君安行");
		WalletTest.tap(module, "R.id.quanmin_shouxian_part1_soon");
		// Buying with no start date is refused with a dialog before anything else is checked.
		assertEquals("请选择生效日期", WalletTest.dialogMessage());

		pickDate(screen, module, "R.id.quanmin_shouxian_part1_date");
		WalletTest.type(module, "R.id.quanmin_shouxian_part1_days", "3");
		// Three days at 5 points a day give 15 points, shown with two decimals as 15.00.
		WalletTest.waitForText(page, "15.00积分");
		// paying needs the login
		WalletTest.tap(module, "R.id.quanmin_shouxian_part1_soon");
		ItemPath.logIn(USER, "123456");
		// The orders are counted after the login and before placing, so the new order lands at
		// index placed.
		int placed = AppStart.server().ordersOf(USER).size();
		WalletTest.tap(module, "R.id.quanmin_shouxian_part1_soon");
		// the applicant's form comes before paying
		WalletTest.tap(module, "R.id.quanmin_shouxian_part2_submit");
		// Submitting the empty applicant form names the first missing field, the applicant's name.
		assertEquals("请输入投保人姓名", WalletTest.dialogMessage());
		String[][] fields = { { "name", "王小吃" }, { "id", "440101199001011234" }, { "phone", "13800138000" },
				{ "email", "wang@example.com" }, { "address", "广州市天河路1号" } };
		for (String[] field : fields) {
			// Each view id is the shared prefix plus the key, so every pair holds a field key and
			// the value typed into it.
			WalletTest.type(module, "R.id.quanmin_shouxian_part2_" + field[0], field[1]);
		}
		WalletTest.tap(module, "R.id.quanmin_shouxian_part2_submit");

		// A successful submit opens the records screen and finishes the insurance screen.
		View records = AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
		WalletTest.waitForText(records, "15.00积分");
		assertTrue(AppStart.texts(records).contains("保障中"));
		assertTrue(screen.isFinishing());
		List<JSONObject> orders = AppStart.server().ordersOf(USER);
		assertEquals(placed + 1, orders.size());
		// The order's options field holds the form as a JSON string, keyed by the form's labels.
		JSONObject policy = new JSONObject(orders.get(placed).getString("options"));
		assertEquals("王小吃", policy.getString("投保人姓名"));
	}

	@Test
	public void aCarInsuranceQuoteIsAskedWithTheFormItsPapersAndPhotos() throws Exception {
		UIViewAcitivity screen = openServiceScreen("车险");
		SpotliveModule module = screen.getModuleLayout();
		WalletTest.tap(module, "R.id.quanmin_chexian_ok");
		// The empty first part is refused at the first field it checks, the plate number.
		assertEquals("请输入车牌号码", WalletTest.dialogMessage());
		String[][] fields = { { "car_number", "粤A12345" }, { "owner_name", "王小吃" }, { "brand_model", "大众朗逸" },
				{ "vin_no", "LSVAB2180E2123456" }, { "engine_number", "E123456" }, { "owner_id", "440101199001011234" },
				{ "owner_phone", "13800138000" } };
		for (String[] field : fields) {
			WalletTest.type(module, "R.id.quanmin_chexian_" + field[0], field[1]);
		}
		pickDate(screen, module, "R.id.quanmin_chexian_creation_date");
		// With every field and the date filled, OK moves on to the second part.
		WalletTest.tap(module, "R.id.quanmin_chexian_ok");

		// One coverage toggle is turned on before the second part is confirmed.
		WalletTest.tap(module, "R.id.shangye_tog_btn");
		WalletTest.tap(module, "R.id.chexian_2_ok");
		ItemPath.logIn(USER, "123456");
		// After the login, the second part still needs a city.
		WalletTest.tap(module, "R.id.chexian_2_ok");
		assertEquals("请选择城市", WalletTest.dialogMessage());
		// the settings' regions: a province, then one of its cities
		WalletTest.tap(module, "R.id.quanmin_chexian_2_city");
		// The region chooser is an activity of its own; returnResult hands its result to the
		// insurance screen, which then shows province and city joined by " - ".
		LazyBossChooseKindActivity regions = AppStart.nextActivity(LazyBossChooseKindActivity.class);
		AppStart.tapItem(regions.getWindow().getDecorView(), "四川");
		AppStart.tapItem(regions.getWindow().getDecorView(), "成都");
		AppStart.returnResult(screen, regions);
		WalletTest.waitForText(module, "四川 - 成都");
		pickDate(screen, module, "R.id.chexian_2_jiaoqiang_date");
		WalletTest.tap(module, "R.id.chexian_2_ok");

		WalletTest.tap(module, "R.id.quanmin_chexian_part3_ok");
		// The third part refuses until photos are given, starting with the front of the ID card.
		assertEquals("请上传身份证正面", WalletTest.dialogMessage());
		GridView photos = (GridView) module.findViewById(ResourceLookup.getResId("R.id.quanmin_chexian_part3_imgs"));
		// Four photos, one per grid cell: each cell opens a chooser whose gallery button picks a
		// file named by the cell's index.
		for (int i = 0; i < 4; i++) {
			photos.performItemClick(photos.getChildAt(i), i, i);
			ItemPath.tapButton(screen, "从相册中获取");
			ItemPath.pickFromGallery(screen, "paper" + i + ".jpg");
		}
		WalletTest.tap(module, "R.id.quanmin_chexian_part3_ok");
		WalletTest.waitForDialog("提交成功,请等待报价!");
		List<JSONObject> orders = AppStart.server().ordersOf(USER);
		// The newest order is the quote, and its options hold the city in the same joined form.
		JSONObject quote = new JSONObject(orders.get(orders.size() - 1).getString("options"));
		assertEquals("四川 - 成都", quote.getString("投保城市"));
	}

	/** Taps the date field, and takes the date its picker offers. */
	static void pickDate(UIViewAcitivity screen, SpotliveModule module, String id) {
		// The date screen is taken as the next started activity, confirmed with the date it
		// offers, and its result is handed back to the calling screen; the field must then hold
		// text.
		WalletTest.tap(module, id);
		ChooseDateActivity date = AppStart.nextActivity(ChooseDateActivity.class);
		date.findViewById(ResourceLookup.getResId("R.id.choose_date_ok")).performClick();
		AppStart.returnResult(screen, date);
		assertTrue(((TextView) module.findViewById(ResourceLookup.getResId(id))).getText().length() > 0);
	}

	@Test
	public void myPoliciesListTheInsuranceOrdersAndAPricedOneIsPaidThroughAlipay() {
		UIViewAcitivity screen = openServiceScreen("我的保单");
		WalletTest.logIn(screen.getModuleLayout(), USER);
		View list = screen.getWindow().getDecorView();
		WalletTest.waitForText(list, "车险报价");
		List<String> texts = AppStart.texts(list);
		// The list shows the quote's state, price and period, and a shop product must be missing,
		// so only insurance orders are listed.
		assertTrue(texts.containsAll(Arrays.asList("未付款", "1200.00元", "2016-01-01~2016-12-31")));
		assertFalse(texts.contains("虾饺皇"));

		View details = tapRow(list, "车险报价");
		WalletTest.waitForText(details, "平安保险");
		assertTrue(AppStart.texts(details).containsAll(Arrays.asList("50万", "95511", "未付款", "1200.00元")));
		View pay = details.findViewById(ResourceLookup.getResId("R.id.qm_baodan_details_pay"));
		pay.performClick();
		// With no paid flag set, the payment fails; idle lets it finish, and the pay button stays
		// visible.
		AppStart.idle();
		assertEquals(View.VISIBLE, pay.getVisibility());
		PayTask.setNextPaymentPaid(true);
		pay.performClick();
		// Once a payment succeeds, the page shows the policy number and hides the pay button.
		WalletTest.waitForText(details, "PDAA2015440100001");
		assertEquals(View.GONE, pay.getVisibility());
	}

	/** Home, 全民服务, then the service. */
	static View openService(String title) {
		return openServiceScreen(title).getWindow().getDecorView();
	}

	/**
	 * Two taps, each on the screen the one before started: first the home's services row, then the
	 * service's title.
	 */
	static UIViewAcitivity openServiceScreen(String title) {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "全民服务");
		AppStart.tapItem(AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView(), title);
		return AppStart.nextActivity(UIViewAcitivity.class);
	}

	/** Taps the list row that shows the text, and gives the screen it opens. */
	static View tapRow(View root, String text) {
		// The text is awaited first so the list has loaded before find searches it; the climb to
		// the ListView's child then gives the row that takes the tap.
		WalletTest.waitForText(root, text);
		View row = AppStart.find(root, TextView.class, text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		AppStart.guardPassed();
		row.performClick();
		return AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
	}
}
