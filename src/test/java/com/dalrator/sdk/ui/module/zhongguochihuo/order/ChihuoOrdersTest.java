/*
 * Exercises the chihuo order list and an order's details screen against AppStart's server, using a
 * different seeded order in each test. The tests cover cancelling a paid order, confirming a
 * shipped one, paying by Alipay and by WeChat, and confirming cash on delivery under another
 * SecretKey. Each test opens the list, scrolls to the row with the wanted invoice number, and
 * waits for the expected status text before tapping the screen's single action button. Server-side
 * states are then read back through SubsidyGetOrderStateTask. The static helpers are public so
 * they can be called from outside this class.
 */
package com.dalrator.sdk.ui.module.zhongguochihuo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrator.apps.main.BaseWXPayEntryActivity;
import com.dalrator.sdk.broadcast.IListener;
import com.dalrator.sdk.broadcast.ListenerManager;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.Orders;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chihuo orders (10150) and an order's details (10151), against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class ChihuoOrdersTest {

	@Test
	public void aRowOpensItsDetailsWhereAPaidOrderIsCancelled() {
		UIViewAcitivity details = openDetails("CH0003");
		View root = details.getModuleLayout();
		Orders.waitForText(root, "已付款");
		List<String> texts = AppStart.texts(root);
		assertTrue(texts.toString(), texts.contains("鲜虾肠粉"));
		// The summary must match exactly, including the two spaces before 合计 and the two decimals
		// of the total.
		assertTrue(texts.contains("共1件商品  合计: ¥26.00"));
		assertTrue(texts.contains("陶陶居"));

		tapDone(root, "申请取消");
		// The cancel tap asks for confirmation, and the dialog's positive button sends it; the
		// status text is then awaited as 已取消.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Orders.waitForText(root, "已取消");
	}

	@Test
	public void aShippedOrderIsConfirmedDoneWithItsCodeShopAndMapAtHand() {
		UIViewAcitivity details = openDetails("CH0004");
		View root = details.getModuleLayout();
		Orders.waitForText(root, "已发货");

		// The title bar's right button leads to the QR bitmap being set on the module. The wait on
		// qrBitmap keeps the later taps from running before it exists.
		details.findViewById(ResourceLookup.getResId("R.id.title_right")).performClick();
		final M_ChihuoOrderDetails module = (M_ChihuoOrderDetails) details.getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return module.qrBitmap != null;
			}
		});

		AppStart.find(root, TextView.class, "联系商家").performClick();
		// The contact tap shows a call confirmation carrying the shop's number. It is dismissed so
		// that later dialog checks look at a new dialog.
		assertEquals("拨打电话 02038888888 ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// a second tap within a second is taken for a double tap
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppStart.find(root, TextView.class, "地图导航").performClick();
		// Navigation leaves the app through a started activity, whose data string must carry the
		// shop's coordinates.
		Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(navi.getDataString(), navi.getDataString().contains("lat=23.1375&lon=113.3245"));

		tapDone(root, "确认完成");
		// Completion is confirmed through a dialog. The status text is awaited only after that
		// dialog's positive button has been tapped.
		AppStart.waitFor(dialogSays("订单已完成"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Orders.waitForText(root, "已完成");
	}

	@Test
	public void alipayLeavesTheOrderUnpaidUntilAPaymentGoesThrough() throws Exception {
		UIViewAcitivity details = openDetails("CH0001");
		View root = details.getModuleLayout();
		Orders.waitForText(root, "待付款");
		// While PayTask answers unpaid, the first payment shows 支付失败 and the status stays 待付款.
		tapDone(root, "去付款");
		AppStart.waitFor(toastSays("支付失败"));
		assertTrue(AppStart.texts(root).contains("待付款"));

		// setNextPaymentPaid(true) makes the next PayTask answer paid. The second tap therefore
		// succeeds, and the server's paymentStatus then reads 220.
		PayTask.setNextPaymentPaid(true);
		tapDone(root, "去付款");
		AppStart.waitFor(toastSays("支付成功"));
		Orders.waitForText(root, "已付款");
		assertEquals(220, serverState(details, "201510010001").getInt("paymentStatus"));
	}

	@Test
	public void weixinPayNeedsWeixinAndItsAnswerIsShownThenBroadcast() {
		UIViewAcitivity details = openDetails("CH0002");
		View root = details.getModuleLayout();
		// The tab-and-colon spacing is part of the detail text, so the payment line is matched
		// whole.
		Orders.waitForText(root, "支付方式\t:\t微信支付");
		tapDone(root, "去付款");
		// With no WeChat client present, the pay tap only shows the download prompt. The paid path
		// is then driven from the pay entry activity instead.
		AppStart.waitFor(toastSays("请下载微信客户端"));

		// WeChat's answer, as WeChat hands it to the app's pay entry activity
		final Object[] broadcast = new Object[1];
		// Captures whatever object is broadcast through ListenerManager, so the test can check
		// what the entry activity sends after a successful payment.
		IListener orderScreens = new IListener() {
			public void notifyAllActivity(Object obj) {
				broadcast[0] = obj;
			}
		};
		ListenerManager.getInstance().registerListtener(orderScreens);
		PayResp resp = new PayResp();
		// ERR_OK, packed into the intent's extras through toBundle, is the answer the entry
		// activity turns into the 支付成功！ dialog.
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		BaseWXPayEntryActivity entry = Robolectric.buildActivity(BaseWXPayEntryActivity.class,
				new Intent().putExtras(bundle)).setup().get();
		AppStart.waitFor(dialogSays("支付成功！"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		assertTrue(entry.isFinishing());
		// Unregistering before the last assertion keeps the listener from outliving the test when
		// the broadcast check fails.
		ListenerManager.getInstance().unRegisterListener(orderScreens);
		assertEquals("{\"weixinCodeTag\":1}", String.valueOf(broadcast[0]));
	}

	@Test
	public void theBoothBuildConfirmsTheCashReceived() throws Exception {
		// Under the booth key, the shop's own account sees the cash-on-delivery order with 确认收款.
		// The finally block sets the key back to the value the other tests run under.
		SpotLiveEngine.SecretKey = BOOTH_KEY;
		try {
			UIViewAcitivity list = Orders.open("吃货订单", "13900000015");
			View root = list.getModuleLayout();
			UIViewAcitivity details = openRow(root, "CH0009");
			View detailsRoot = details.getModuleLayout();
			Orders.waitForText(detailsRoot, "货到付款");
			tapDone(detailsRoot, "确认收款");
			AppStart.waitFor(dialogSays("订单已完成"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Orders.waitForText(detailsRoot, "已完成");
			JSONObject state = serverState(details, "201510010009");
			assertEquals(213, state.getInt("paymentStatus"));
			assertEquals(30, state.getInt("serviceStatus"));
		} finally {
			SpotLiveEngine.SecretKey = "56011ff37d05a";
		}
	}

	/**
	 * The SecretKey value used for the cash-confirmation test.
	 */
	static final String BOOTH_KEY = "569c8765ab72e";

	/** The order's states as the app reads them from the server (SubsidyGetOrderStateTask). */
	public static JSONObject serverState(Context context, String serial) throws Exception {
		// A one-element array carries the listener's answer out of the anonymous class, and null
		// means still waiting. A failure stores {} so the wait ends with an empty object instead
		// of hanging.
		final String[] answer = new String[1];
		SubsidyGetOrderStateTask task = new SubsidyGetOrderStateTask(context, serial);
		task.setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
			public void onSuccess(String response) {
				answer[0] = response;
			}

			public void onFailed() {
				answer[0] = "{}";
			}
		});
		task.execute();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// On failure the object is empty, so a caller's getInt throws JSONException rather than
		// returning a default.
		return new JSONObject(answer[0]);
	}

	/**
	 * A waitFor condition that holds once the most recent toast has exactly this text. A toast
	 * from earlier in the test with the same text also satisfies it.
	 */
	public static Callable<Boolean> toastSays(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/**
	 * Holds only while the latest alert dialog is showing and its message equals the text.
	 * String.valueOf turns a null message into "null", so the comparison never throws.
	 */
	public static Callable<Boolean> dialogSays(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing()
						&& text.equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		};
	}

	/**
	 * Opens the chihuo order list with the one-argument Orders.open and taps the row carrying the
	 * invoice number.
	 */
	public static UIViewAcitivity openDetails(String invoice) {
		UIViewAcitivity list = Orders.open("吃货订单");
		return openRow(list.getModuleLayout(), invoice);
	}

	/** Scrolls the list to the order's row and taps it. */
	public static UIViewAcitivity openRow(View root, final String invoice) {
		final ListView list = (ListView) root.findViewById(ResourceLookup.getResId("R.id.personal_space_listview"));
		final int[] position = new int[1];
		// The list fills only after the server answers, so waitFor retries the search until a
		// row's OrderResponseItem carries the invoice number. Its index is kept in position.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getCount(); i++) {
					if (invoice.equals(((OrderResponseItem) list.getItemAtPosition(i)).invoiceNumber)) {
						position[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// setSelection scrolls the row into view and idle lays it out. Children are indexed from
		// the first visible row, so the row at position 7 with first visible position 5 is child
		// 2.
		list.setSelection(position[0]);
		AppStart.idle();
		list.getChildAt(position[0] - list.getFirstVisiblePosition()).performClick();
		return AppStart.nextActivity(UIViewAcitivity.class);
	}

	public static void tapDone(View root, String text) {
		// The details screen's single action button shows a label that depends on the order's
		// state: 申请取消, 确认完成, 去付款 or 确认收款 in these tests. Checking the label and visibility first
		// makes a wrong state fail with a clear assertion instead of a wrong tap.
		View done = root.findViewById(ResourceLookup.getResId("R.id.subsidy_order_details_ok"));
		assertEquals(text, ((TextView) done).getText().toString());
		assertEquals(View.VISIBLE, done.getVisibility());
		done.performClick();
		AppStart.idle();
	}
}
