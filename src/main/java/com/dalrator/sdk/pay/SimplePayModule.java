/*
 * Shows one goods taken from the static currentGoods and pays for it with Alipay in two steps. pay
 * first places an order through placeOrder, which answers with the order number and sum;
 * payWithAlipay then hands those to Fiap. The number and sum are kept in the module so a later tap
 * pays the same order again instead of placing a second one. currentGoods must be set before the
 * screen starts; when it is null, only the title is shown.
 */
package com.dalrator.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal code 10137: buys one goods at once, handed over in currentGoods: its name and price,
 * the sum; paying (behind the login) places the order and pays it with Alipay.
 */
public class SimplePayModule extends SpotliveModule {
	/**
	 * Set by the screen that opens this one; read once in setAndStart.
	 */
	public static Goods currentGoods;

	private Goods goods;
	/** the order placed by the first try and its sum, which a retry pays */
	private String placed;
	private double placedCash;

	public SimplePayModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("提交订单");
		// Copied so that a later change to currentGoods does not alter this screen.
		goods = currentGoods;
		if (goods == null) {
			return;
		}
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setPadding(16, 16, 16, 16);
		line(main, goods.getGoodsName());
		// The count is shown as a whole number: 2.0 shows as x2.
		line(main, "单价: " + ShoppingPeople.RMB + goods.getGoodsPrice() + "\tx" + (int) goods.getGoodsNum());
		// A price of "10" with a count of 2 shows 合计: ¥20.0.
		line(main, "合计: " + ShoppingPeople.RMB + goods.getTotalPrice()).setTextColor(ThemeColors.scarletRed);
		AyButton pay = new AyButton(context);
		pay.setText("支付宝支付");
		pay.setSpecialBtn(context, ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.white);
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The double-tap guard runs first, so a tap that is sent to login still uses up
				// the one-second window.
				if (AvoidDoubleClick.clickAble() && !LoginUiActivity.needLoginFromLoginActivity(context)) {
					pay();
				}
			}
		});
		main.addView(pay);
		currentLayout.addView(main, params);
	}

	private TextView line(LinearLayout main, String text) {
		TextView line = new TextView(context);
		line.setText(text);
		line.setPadding(0, 8, 0, 8);
		main.addView(line);
		return line;
	}

	final void pay() {
		// A retry after a cancelled or failed payment reuses the placed order and its sum.
		if (placed != null) {
			payWithAlipay(context, placed, goods.getGoodsName(), placedCash);
			return;
		}
		List list = new ArrayList();
		list.add(goods);
		placeOrder(context, list, new OrderPlacedListener() {
			public void onPlaced(String number, double cash) {
				// Stored before paying, so a retry finds them even when this payment fails.
				placed = number;
				placedCash = cash;
				payWithAlipay(context, placed, goods.getGoodsName(), cash);
			}
		});
	}

	/** Told the number and the sum of the order placed. */
	public interface OrderPlacedListener {
		void onPlaced(String orderNumber, double cash);
	}

	/** Places an order of the goods, to be paid with Alipay; a refused one says 提交失败. */
	public static void placeOrder(final Context context, List goods, final OrderPlacedListener listener) {
		SuyunSubmitTask task = new SuyunSubmitTask(context, MakeProductOrderTask.getOrderSubmitItem(goods, null));
		task.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
		task.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener() {
			public void onSuccess(String result, double cash) {
				try {
					// An answer that is not JSON or has no orderNumber ends here with only a stack
					// trace: the listener is not called and no dialog shows.
					listener.onPlaced(new JSONObject(result).getString("orderNumber"), cash);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailed() {
				AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
			}
		});
		task.execute();
	}

	/** Pays a placed order with Alipay; once it is paid, OK closes the screen. */
	public static void payWithAlipay(final Context context, String orderNumber, String name, double cash) {
		// context must be an Activity; the cast throws otherwise.
		Fiap fiap = new Fiap((Activity) context, orderNumber, name, true);
		fiap.setAlipayListener(new Fiap.AlipayListener() {
			public void onSuccess() {
				AyDialog.showSimpleMsgOnlyOk(context, "支付成功", new AyDialog.AyDialogListener() {
					public void afterClick() {
						// Only the success dialog closes the screen; cancel and failure leave it
						// open for another try.
						ActivityHolder.finishCurrent();
					}
				});
			}

			public void onCancel() {
				AyDialog.showSimpleMsgOnlyOk(context, "取消支付");
			}

			public void onFailed() {
				AyDialog.showSimpleMsgOnlyOk(context, "支付失败");
			}
		});
		fiap.android_pay(cash);
	}
}
