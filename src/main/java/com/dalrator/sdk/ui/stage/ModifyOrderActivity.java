/*
 * Lets the user edit an existing order held in LazyBossOrderDetailsModule.orderClass, which must
 * be set before the activity starts, since every step reads it without a null check. The adapter
 * starts with the order's current booth products. Each edit, each delete and each return from the
 * shop rebuilds the change note and the new total. Submitting sends the note and total as a modify
 * request, and the returned code decides the outcome. The screen may close, or, for the Alipay
 * codes, the user may resubmit the edited goods as a new order that replaces the old one and pay
 * for it.
 */
package com.dalrator.sdk.ui.stage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.IntentUtil;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.DGoodsResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.DGoodsResponseResult;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.task.RequestListener;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyDialogOnClickCallBack;
import com.dalrator.sdk.ui.view.AyDialogOption;
import com.dalrator.sdk.ui.view.BaseListView;
import com.dalrator.sdk.ui.view.adapter.ModifyOrderItemAdapter;
import com.dalrator.sdk.ui.view.adapter.ModifyOrderItemAdapter.ModifyOrderItemListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrderActivity extends DalratorActivity {

	ModifyOrderItemAdapter orderItemAdapter;

	TextView modify_before_title;
	TextView modify_before_total;
	TextView modify_after_title;
	TextView modify_after_total;

	BaseListView baseListView;

	AyButton submit;

	/**
	 * Change text from modifyOrderNote. Empty means nothing differs from the order as loaded, and
	 * submit then refuses to send. onResume fills it before the user can press anything.
	 */
	String note;

	public static final String sameNote = "订单修改信息和原始信息相同";

	/**
	 * Shows the note with only an OK button and closes the screen when the dialog reports tag 1.
	 */
	final void afterModify(String note) {
		AyDialog.showSimpleMsgOnlyOk(this, note, new AyDialogOnClickCallBack() {
			@Override
			public void onClick(AyDialog dialog, AyDialogOption option) {
				if (option.action) {
					switch (option.getDialogTag()) {
					case 1:
						ModifyOrderActivity.this.finish();
						break;
					}
				}
			}

		});
	}

	/**
	 * Resubmits the edited goods as a new order that names the current order as oldOrder and keeps
	 * its addresses and options, with the comment cleared.
	 */
	final void changeOrder() {
		OrderSubmitItem item = MakeProductOrderTask
				.getOrderSubmitItem(getChangeDGoods(orderItemAdapter
						.getProducts()), null);
		item.oldOrder = LazyBossOrderDetailsModule.orderClass.orderSerialNumber;
		item.setAddresses(LazyBossOrderDetailsModule.orderClass.getAddresses());
		item.setComment("");
		// If the stored options are not valid JSON, the trace is printed and the order goes out
		// without options.
		try {
			item.setOptions(new JSONObject(
					LazyBossOrderDetailsModule.orderClass.options));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SuyunSubmitTask task = new SuyunSubmitTask(this, item);
		// The cash or Alipay endpoint follows the payment type of the order being replaced.
		if (LazyBossOrderDetailsModule.orderClass.isCashPay()) {
			task.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Cash);
		} else {
			task.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
		}
		task.setResponseListener(new RequestListener() {

			@Override
			public void onResponse(Object response) {
				if (response != null) {
					DGoodsResponseItem item = (DGoodsResponseItem) response;
					// Only a reply that carries an order number replaces the shared orderClass and
					// starts payment of the matching kind; otherwise the screen just stays open.
					if (item != null && item.getOrderNumber() != null) {
						LazyBossOrderDetailsModule.orderClass = item;
						if (LazyBossOrderDetailsModule.orderClass.isCashPay()) {
							LazyBossOrderDetailsModule.payOrderCash(
									ModifyOrderActivity.this,
									LazyBossOrderDetailsModule.orderClass);
						} else {
							try {
								LazyBossOrderDetailsModule.payOrderAlipay(
										ModifyOrderActivity.this,
										LazyBossOrderDetailsModule.orderClass);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		task.execute();
	}

	/**
	 * Turns the adapter's order lines into Goods for the new order. Null input gives null, and
	 * lines whose product cannot be converted are dropped.
	 */
	private List getChangeDGoods(List aResponseProducts) {
		if (aResponseProducts == null)
			return null;
		List<Goods> goodsList = new ArrayList<Goods>();
		Iterator iterator = aResponseProducts.iterator();
		while (iterator.hasNext()) {
			ResponseProduct responseProduct = (ResponseProduct) iterator.next();
			Goods g = responseProduct2Goods(responseProduct);
			if (g != null) {
				// Price and count come from productOrder, the edited order line, rather than from
				// the converted product.
				g.setGoodsPrice(String.valueOf(responseProduct.productOrder
						.price));
				g.setGoodsNum(responseProduct.productOrder.quantity);
				goodsList.add(g);
			}
		}
		return goodsList;
	}

	/**
	 * What changed against the order as it was, one line per goods, e.g. "虾饺皇 数量 2→3"; ""
	 * when nothing did.
	 */
	final String modifyOrderNote(List<ResponseProduct> products) {
		// before is the order as loaded, from the same call initListView fills the adapter with.
		List<ResponseProduct> before = LazyBossOrderDetailsModule.orderClass.getCurrentBoothProduct(true);
		StringBuilder note = new StringBuilder();
		List<ResponseProduct> kept = new ArrayList<ResponseProduct>();
		for (ResponseProduct now : products) {
			ResponseProduct old = null;
			// Lines are matched by product id. With no break, the last unclaimed old line with
			// that id wins, and kept stops one old line pairing with two new ones. Example: before
			// [A x2, C x1] and now [A x3, B x1] give "A 数量 2→3", "添加 B x1" and "删除 C".
			for (ResponseProduct was : before) {
				if (was.product.getId() == now.product.getId() && !kept.contains(was))
					old = was;
			}
			if (old == null) {
				note.append("添加 " + now.product.getName() + " x" + (int) now.productOrder.quantity + "\n");
				continue;
			}
			kept.add(old);
			if (old.productOrder.quantity != now.productOrder.quantity)
				note.append(now.product.getName() + " 数量 " + (int) old.productOrder.quantity + "→"
						+ (int) now.productOrder.quantity + "\n");
			// Prices are compared exactly and shown through getShowDouble.
			if (old.productOrder.price != now.productOrder.price)
				note.append(now.product.getName() + " 单价 " + MousekeTools.getShowDouble(old.productOrder.price) + "→"
						+ MousekeTools.getShowDouble(now.productOrder.price) + "\n");
		}
		// Old lines that no new line claimed were removed from the order.
		for (ResponseProduct was : before) {
			if (!kept.contains(was))
				note.append("删除 " + was.product.getName() + "\n");
		}
		// trim drops the trailing newline, so an unchanged order gives the empty string.
		return note.toString().trim();
	}

	private void initBottomBar() {
		modify_before_title = (TextView) findViewById(ResourceLookup.getResId("R.id.modify_before_title"));
		modify_before_total = (TextView) findViewById(ResourceLookup.getResId("R.id.modify_before_total"));
		modify_after_title = (TextView) findViewById(ResourceLookup.getResId("R.id.modify_after_title"));
		modify_after_total = (TextView) findViewById(ResourceLookup.getResId("R.id.modify_after_total"));

		modify_before_total.setTextColor(ThemeColors.scarletRed);
		modify_after_total.setTextColor(ThemeColors.scarletRed);

		submit = (AyButton) findViewById(ResourceLookup.getResId("R.id.modify_order_submit"));
		submit.setSpecialBtnNoYuanjiao(this, ThemeColors.scarletRed,
				ThemeColors.lightGray, ThemeColors.white);
		submit.setText("修改");
		// The before total shows totalDue as stored, while the after total is formatted with
		// getShowDouble.
		modify_before_total.setText(ShoppingPeople.RMB
				+ LazyBossOrderDetailsModule.orderClass.totalDue);
		modify_after_total.setText(ShoppingPeople.RMB
				+ MousekeTools.getShowDouble(orderItemAdapter.getTotal(false)));

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty note means no change, so only a notice is shown. Otherwise the note is
				// shown for confirmation, and tag 1 sends it.
				if (TextUtils.isEmpty(note)) {
					AyDialog
							.showSimpleMsgOnlyOk(ModifyOrderActivity.this,
									"您的订单和原始订单相同");
				} else {
					AyDialog
							.showConfirmYesNoDialog(ModifyOrderActivity.this,
									note,
									new AyDialogOnClickCallBack() {

										@Override
										public void onClick(AyDialog dialog,
												AyDialogOption option) {
											if (option.action) {
												switch (option.getDialogTag()) {
												case 1:
													sendModifyOrderRequest(note);
													break;
												}
											}
										}
									});
				}

			}
		});

	}

	private void initListView() {
		baseListView = (BaseListView) findViewById(ResourceLookup.getResId("R.id.modify_order_listview"));
		List<ResponseProduct> currentBoothProduct = LazyBossOrderDetailsModule.orderClass
				.getCurrentBoothProduct(true);
		// The adapter's listener keeps note and the after total in step with every edit and
		// delete.
		orderItemAdapter = new ModifyOrderItemAdapter();
		orderItemAdapter.setProducts(currentBoothProduct);
		orderItemAdapter
				.setModifyOrderItemListener(new ModifyOrderItemListener() {

					@Override
					public void onAddOrderItem(ModifyOrderItemAdapter adapter) {
						// Adding opens the shop list, and the chosen goods are picked up in
						// onResume.
						IntentUtil.moneysGoToShopListWithTipsBefore(
								ModifyOrderActivity.this, "添加商品");
					}

					@Override
					public void onItemPriceOrCountChanged(
							ModifyOrderItemAdapter adapter) {
						note = modifyOrderNote(adapter
								.getOptionalAddResponseProduct());
						modify_after_total.setText(ShoppingPeople.RMB
								+ MousekeTools.getShowDouble(adapter
										.getTotal(false)));
					}

					@Override
					public void onDeleteOrderItem(
							ModifyOrderItemAdapter adapter, int position) {
						// The row is removed and redrawn before note and total are recomputed from
						// the lines that remain.
						adapter.removeChild(position);
						adapter.notifyDataSetChanged();
						note = modifyOrderNote(adapter
								.getOptionalAddResponseProduct());
						modify_after_total.setText(ShoppingPeople.RMB
								+ MousekeTools.getShowDouble(adapter
										.getTotal(false)));
					}
				});

		baseListView.setAdapter(orderItemAdapter);
	}

	private void initTopBar() {
		RelativeLayout layout = (RelativeLayout) findViewById(ResourceLookup.getResId("R.id.window_title_layout"));
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));
		TextView title_aylist = (TextView) findViewById(ResourceLookup.getResId("R.id.title_aylist"));
		title_aylist.setTextSize(DalratorConfSetting.window_title_txtsize);
		ImageView title_share = (ImageView) layout
				.findViewById(ResourceLookup.getResId("R.id.title_share"));

		title_aylist.setText("订单修改");

		title_share.setEnabled(true);
		title_share.setClickable(true);
		layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		title_aylist.setTextColor(DalratorConfSetting.app_title_color);
		title_share.setImageResource(DalratorConfSetting.app_back_icon);

		title_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private Goods responseProduct2Goods(ResponseProduct responseProduct) {
		MerchantsProduct mc = responseProduct.product;
		return MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(mc,
				mc.valueSet);
	}

	/**
	 * Sends the order serial number, the adapter's new total and the note to the cash or Alipay
	 * modify endpoint, chosen by the order's payment type.
	 */
	private void sendModifyOrderRequest(String note) {
		Task_Body_JsonEntity taskBody = new Task_Body_JsonEntity(this);
		JSONObject json_modifyOrder = TaskJsonBody.json_modifyOrder(
				LazyBossOrderDetailsModule.orderClass.orderSerialNumber,
				orderItemAdapter.getTotal(false), note);
		taskBody.setRequestUrl(
				LazyBossOrderDetailsModule.orderClass.isCashPay() ? DalratorConfSetting.CR_Modify_Order_cash
						: DalratorConfSetting.CR_Modify_Order_alipay,
				json_modifyOrder);
		taskBody.setResponseListener(new RequestListener() {

			@Override
			public void onResponse(Object response) {
				if (response != null) {
					DGoodsResponseResult item = (DGoodsResponseResult) response;
					if (item != null) {
						String code = item.getCode();
						String message = item.getMsg();
						// Cash codes end with a notice that uses the default cash message when
						// none came back, and OK closes the screen.
						if (DGoodsResponseResult.OLD_CODE_MODIFY_ORDER_CASH
								.equals(code)
								|| DGoodsResponseResult.NEW_CODE_MODIFY_ORDER_CASH
										.equals(code)) {
							AyDialog
									.showSimpleMsgOnlyOk(
											ModifyOrderActivity.this,
											TextUtils.isEmpty(message) ? DGoodsResponseResult.MESSAGE_MODIFY_ORDER_CASH
													: message,
											new AyDialogOnClickCallBack() {

												@Override
												public void onClick(
														AyDialog dialog,
														AyDialogOption option) {
													if (option.action) {
														switch (option
																.getDialogTag()) {
														case 1:
															ModifyOrderActivity.this.finish();
															break;
														}
													}
												}

											});
						} else if (DGoodsResponseResult.OLD_CODE_MODIFY_ORDER_ALIPAY
								.equals(code)
								|| DGoodsResponseResult.NEW_CODE_MODIFY_ORDER_ALIPAY
										.equals(code)) {
							// Alipay codes ask whether to resubmit: tag 1 calls changeOrder and
							// tag 2 closes the screen.
							AyDialog.showConfirmYesNoDialog(
									ModifyOrderActivity.this,
									TextUtils.isEmpty(message) ? DGoodsResponseResult.MESSAGE_MODIFY_ORDER_CASH
											: message,
									new AyDialogOnClickCallBack() {

										@Override
										public void onClick(AyDialog dialog,
												AyDialogOption option) {
											if (option.action) {
												switch (option.getDialogTag()) {
												case 1:
													changeOrder();
													break;
												case 2:
													ModifyOrderActivity.this
															.finish();
													break;
												}
											}
										}

									});
						} else if (null == code
								|| DGoodsResponseResult.OLD_CODE_MODIFY_ORDER_HASPAY
										.equals(code)) {
							// A missing code or the has-pay code counts as a failure. Any other
							// code shows the server message if there is one, and otherwise also
							// counts as a failure.
							onRequestFailed(null);
						} else if (!TextUtils.isEmpty(message)) {
							onResultError(message);
						} else {
							onRequestFailed(null);
						}
					}

				}
			}
		});
		taskBody.executeFirst(taskTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceLookup.getResId("R.layout.modify_order"));

		// initListView must run before initBottomBar, which reads the adapter's total.
		initTopBar();

		initListView();

		initBottomBar();
	}

	/** Goods chosen in the shop after "添加商品" join the order on the way back. */
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so it computes the first note and total before any
		// edit.
		note = modifyOrderNote(orderItemAdapter.getOptionalAddResponseProduct());
		orderItemAdapter.notifyDataSetChanged();
		modify_after_total.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderItemAdapter.getTotal(false)));
	}

}
