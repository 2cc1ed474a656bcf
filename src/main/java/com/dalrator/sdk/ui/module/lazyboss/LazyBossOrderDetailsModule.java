/*
 * Shows one order on a scrolling page and lets the right side pay it. setAndStart takes the order
 * from getObject() when one is handed in, else keeps the static orderClass. It then builds the
 * text lines and two buttons, calls updateState to set the status text and which buttons show, and
 * calls readHistory to load the order's notices. A buyer's online order is paid through
 * payOrderAlipay, and a shop confirms cash through payOrderCash. The cash path hands this page
 * back so its state refreshes, and readHistory refreshes it again once the server's paymentStatus
 * arrives.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.ModifyOrderActivity;
import com.dalrator.sdk.ui.module.lazyboss.tools.IncomeInfoTools;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderNotice;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal code 10152: one LazyBoss order, the one its row hands on (or orderClass): number,
 * time, goods, sum and the order's history. A buyer pays an unpaid online order with Alipay; the
 * shop confirms the cash of a cash order, which goes into its income book, and changes an order
 * not paid yet (ModifyOrderActivity).
 */
public class LazyBossOrderDetailsModule extends SpotliveModule {
	/**
	 * Static, so it outlives the page: an opening without an order object shows the last order
	 * that was shown or set here.
	 */
	public static OrderResponseItem orderClass;

	/**
	 * state, pay, modify and history are created in setAndStart; updateState and readHistory need
	 * them, so they must not run before it.
	 */
	private TextView state;
	private AyButton pay;
	/** the shop changes an order not paid yet */
	private AyButton modify;
	private LinearLayout history;

	public LazyBossOrderDetailsModule(Context context) {
		super(context);
	}

	/**
	 * The shop has the cash of the order: the server is told, the order counts as paid (213)
	 * and its sum goes into today's income.
	 */
	public static void payOrderCash(final Context context, final OrderResponseItem order) {
		payOrderCash(context, order, null);
	}

	/** As above; a page that shows the order then shows its new state. */
	static void payOrderCash(final Context context, final OrderResponseItem order, final LazyBossOrderDetailsModule page) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		JSONObject json = new JSONObject();
		try {
			// The body carries the fixed who value and the order's serial number; a JSONException
			// here is only printed, and the request is sent anyway.
			json.put("who", "any");
			json.put("order", order.orderSerialNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.setRequestUrl(DalratorConfSetting.CR_Cash_Notify, json);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				// The shared order object itself is set to 213, so any view that reads it
				// afterwards sees it paid; totalDue is passed to saveIncomeInfo for both of its
				// amount arguments.
				order.paymentStatus = 213;
				IncomeInfoTools.saveIncomeInfo(context, order.orderSerialNumber, order.totalDue, order.totalDue);
				if (page != null)
					page.updateState();
				AyDialog.showSimpleMsgOnlyOk(context, "已确认收款");
			}

			public void onFailed(String response) {
				// On failure the order is left unchanged and only a message is shown.
				AyDialog.showSimpleMsgOnlyOk(context, "确认收款失败");
			}
		});
		task.execute();
	}

	/**
	 * Pays the order's sum with Alipay, under the names of its goods; paid, it counts as 220.
	 */
	public static void payOrderAlipay(final Context context, final OrderResponseItem order) throws JSONException {
		// The subject is each product name followed by a space; e.g. two products named A and B
		// give "A B ", with the trailing space.
		StringBuilder goods = new StringBuilder();
		for (ResponseProduct product : order.products) {
			goods.append(product.product.getName()).append(" ");
		}
		// context must be an Activity, since it is cast to one for Fiap.
		Fiap fiap = new Fiap((Activity) context, order.orderSerialNumber, goods.toString(), true);
		fiap.setAlipayListener(new Fiap.AlipayListener() {
			public void onSuccess() {
				// Only success changes the order, setting it to 220; cancel and failure leave
				// paymentStatus as it was.
				order.paymentStatus = 220;
				AyDialog.showSimpleMsgOnlyOk(context, "支付成功");
			}

			public void onCancel() {
				AyDialog.showSimpleMsgOnlyOk(context, "取消支付");
			}

			public void onFailed() {
				AyDialog.showSimpleMsgOnlyOk(context, "支付失败");
			}
		});
		fiap.android_pay(order.totalDue);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("订单详情");
		// An order handed in replaces orderClass; otherwise the static one is used, and with
		// neither the page stays empty below the title.
		if (getObject() instanceof OrderResponseItem) {
			orderClass = (OrderResponseItem) getObject();
		}
		if (orderClass == null) {
			return;
		}
		ScrollView scroll = new ScrollView(context);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		// Padding here and in line() is in raw pixels, not dp.
		main.setPadding(16, 16, 16, 16);
		scroll.addView(main);
		currentLayout.addView(scroll, params);
		line(main, "订单编号: " + orderClass.invoiceNumber);
		line(main, "下单时间: " + ShopOrder.getStrTime(orderClass.orderDate));
		// The status line starts empty; updateState fills it once the buttons exist.
		state = line(main, "");
		for (ResponseProduct product : orderClass.products) {
			// The quantity is cast to int for display; e.g. 2.0 shows as x2 and 2.5 as x2.
			line(main, product.product.getName() + " x" + (int) product.productOrder.quantity + "\t" + ShoppingPeople.RMB
					+ product.productOrder.price);
		}
		line(main, "合计: " + ShoppingPeople.RMB + orderClass.totalDue).setTextColor(ThemeColors.scarletRed);
		pay = new AyButton(context);
		pay.setSpecialBtn(context, ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.white);
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// AvoidDoubleClick drops taps that come too close together.
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				// The buyer takes the Alipay path; anyone else confirms cash and passes this page
				// along so its state refreshes on success.
				if (orderClass.isBuyer()) {
					try {
						payOrderAlipay(context, orderClass);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					payOrderCash(context, orderClass, LazyBossOrderDetailsModule.this);
				}
			}
		});
		main.addView(pay);
		modify = new AyButton(context);
		modify.setText("修改订单");
		modify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ModifyOrderActivity is started with no extras, so this Intent does not carry the
				// order.
				context.startActivity(new Intent(context, ModifyOrderActivity.class));
			}
		});
		main.addView(modify);
		history = new LinearLayout(context);
		history.setOrientation(LinearLayout.VERTICAL);
		main.addView(history);
		// updateState runs first so the buttons reflect the locally known status at once;
		// readHistory calls it again with the server's status.
		updateState();
		readHistory();
	}

	private TextView line(LinearLayout main, String text) {
		TextView line = new TextView(context);
		line.setText(text);
		line.setPadding(0, 8, 0, 8);
		main.addView(line);
		return line;
	}

	/**
	 * An order not paid offers the payment that its side makes: the buyer pays an online order
	 * (200), the shop takes the cash of a cash order (211).
	 */
	final void updateState() {
		// Only 200 and 211 count as unpaid; any other code, including 213 and 220 from the payment
		// paths, shows as paid unless the order is canceled, which takes precedence in the status
		// text.
		boolean unpaid = orderClass.paymentStatus == 200 || orderClass.paymentStatus == 211;
		state.setText("订单状态: " + (orderClass.hasCanceled() ? "已取消" : unpaid ? "待付款" : "已付款"));
		pay.setText(orderClass.isBuyer() ? "去付款" : "确认收款");
		// For example, status 200 on an online order shows the buyer the pay button but not the
		// shop, while status 211 on a cash order shows the shop the button, labelled for
		// confirming cash.
		boolean canPay = unpaid && !orderClass.hasCanceled()
				&& (orderClass.isBuyer() ? !orderClass.isCashPay() : orderClass.isCashPay());
		pay.setVisibility(canPay ? View.VISIBLE : View.GONE);
		// Shows for the shop only, on an order that is not canceled and still has status 200 or
		// 211, whatever the payment way.
		modify.setVisibility(!orderClass.isBuyer() && !orderClass.hasCanceled()
				&& (orderClass.paymentStatus == 200 || orderClass.paymentStatus == 211) ? View.VISIBLE : View.GONE);
	}

	/**
	 * The order's states and history ("notices": [{"noticeMessage","dateStr"}, ..]) from the
	 * server, newest last.
	 */
	private void readHistory() {
		SubsidyGetOrderStateTask task = new SubsidyGetOrderStateTask(context, orderClass.orderSerialNumber);
		task.hideDialog(true);
		task.setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
			public void onSuccess(String response) {
				try {
					JSONObject answer = new JSONObject(response);
					// A missing paymentStatus keeps the current value; a present one overwrites it
					// before updateState runs.
					orderClass.paymentStatus = answer.optInt("paymentStatus", orderClass.paymentStatus);
					List notices = new ArrayList();
					JSONArray array = answer.optJSONArray("notices");
					// A missing notices array leaves the list empty, so the old history is cleared
					// and nothing is added.
					for (int i = 0; array != null && i < array.length(); i++) {
						OrderNotice notice = new OrderNotice();
						notice.noticeMessage = array.getJSONObject(i).optString("noticeMessage");
						notice.dateStr = array.getJSONObject(i).optString("dateStr");
						notices.add(notice);
					}
					// The adapter serves only to build views: each notice's row is created with no
					// convertView and added straight to the history layout, which scrolls with the
					// page's ScrollView.
					LazyBossOrderProcessAdapter adapter = new LazyBossOrderProcessAdapter(context);
					adapter.setNoticeList(notices);
					history.removeAllViews();
					for (int i = 0; i < adapter.getCount(); i++) {
						history.addView(adapter.getView(i, null, history));
					}
				} catch (JSONException e) {
					// A malformed response fails before removeAllViews, so the old history stays;
					// updateState still runs after the catch.
					e.printStackTrace();
				}
				updateState();
			}

			// A failed request changes nothing on the page.
			public void onFailed() {
			}
		});
		task.execute();
	}
}
