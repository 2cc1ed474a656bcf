/*
 * Rebuilds the whole cart view from ShoppingPeople each time showGoods runs: one row per Goods,
 * then the sum and a checkout button. orderNumber, orderName and orderCash hold the order once it
 * is placed. While orderNumber is set, the button pays instead of ordering and the sum shows
 * orderCash, so the page can still pay after put2HasBuyShopsList has moved the goods out of the
 * cart. Count changes refresh only the sum, while a delete rebuilds the page.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.pay.SimplePayModule;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

/**
 * Internal code 10032 and layout Spotlayout_Shopping_cat_lazyboss: the shopping cart, the goods to
 * buy that the add-to-cart buttons put into ShoppingPeople, each with its count, which can be
 * changed, and a delete button, and their sum. The checkout (behind the login) places the order,
 * which empties the cart, and pays it with Alipay; an order left unpaid is paid at the next tap.
 */
public class LazyBossShoppingCatModule extends SpotliveModule {
	private LinearLayout main;
	private TextView sum;
	/**
	 * Null until placeOrder answers; once set, the page switches from ordering to paying.
	 */
	private String orderNumber;
	private String orderName;
	private double orderCash;

	public LazyBossShoppingCatModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("购物车");
		main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setPadding(16, 16, 16, 16);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(main);
		currentLayout.addView(scroll, params);
		showGoods();
	}

	private void showGoods() {
		main.removeAllViews();
		List<Goods> buyShops = ShoppingPeople.shoppingPeople.getBuyShops();
		// The empty notice appears only when there are no goods and no pending order, so an order
		// placed but not yet paid still shows its sum and pay button.
		if (buyShops.isEmpty() && orderNumber == null) {
			showNodataLayout();
			setNodataDesc("购物车中无产品");
			return;
		}
		hideNodataLayout();
		for (Goods goods : buyShops) {
			addRow(goods);
		}
		// sum is recreated on every rebuild; showSum writes to this field, so it may only run
		// after this point.
		sum = new TextView(context);
		sum.setTextColor(ThemeColors.scarletRed);
		sum.setPadding(0, 8, 0, 8);
		main.addView(sum);
		showSum();
		AyButton checkout = new AyButton(context);
		checkout.setText(orderNumber == null ? "去结算" : "支付宝支付");
		checkout.setSpecialBtn(context, ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.white);
		checkout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both gates must pass: a repeated tap is dropped, and when
				// needLoginFromLoginActivity returns true, checkout is not called.
				if (AvoidDoubleClick.clickAble() && !LoginUiActivity.needLoginFromLoginActivity(context)) {
					checkout();
				}
			}
		});
		main.addView(checkout);
	}

	private void addRow(final Goods goods) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView name = new TextView(context);
		name.setText(goods.getGoodsName());
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView price = new TextView(context);
		price.setText(ShoppingPeople.RMB + goods.getGoodsPrice());
		row.addView(price);
		final ControlNumberButton count = new ControlNumberButton(context, null);
		count.setCount((int) goods.getGoodsNum());
		count.setCountListener(new ControlNumberButton.CountListener() {
			public void onCount(int number) {
				// Counts of zero or below are refused and the control is set back to the goods'
				// current count; e.g. pressing minus at 1 gives 0, and the control returns to 1,
				// so removal goes only through delete.
				if (number > 0) {
					goods.setGoodsNum(number);
					showSum();
				} else {
					count.setCount((int) goods.getGoodsNum());
				}
			}
		});
		row.addView(count);
		AyButton delete = new AyButton(context);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The goods are removed from the shared list itself, then the page is rebuilt,
				// which shows the empty notice when this was the last item and no order is
				// pending.
				ShoppingPeople.shoppingPeople.getBuyShops().remove(goods);
				showGoods();
			}
		});
		row.addView(delete);
		main.addView(row);
	}

	private void showSum() {
		// Before ordering, the sum comes from the cart; after ordering, it comes from the cash the
		// order was placed for, whatever the cart now holds.
		double total = orderNumber == null ? ShoppingPeople.shoppingPeople.getPriceForBuyShops() : orderCash;
		sum.setText("合计: " + ShoppingPeople.RMB + MousekeTools.getShowDouble(total));
	}

	final void checkout() {
		if (orderNumber != null) {
			pay();
			return;
		}
		List<Goods> buyShops = ShoppingPeople.shoppingPeople.getBuyShops();
		// The list is not empty here: without an order, the button exists only when showGoods
		// found goods. The first goods' name becomes the Alipay subject.
		orderName = buyShops.get(0).getGoodsName();
		SimplePayModule.placeOrder(context, buyShops, new SimplePayModule.OrderPlacedListener() {
			public void onPlaced(String number, double cash) {
				orderNumber = number;
				orderCash = cash;
				// The goods leave the cart before the rebuild, so the new page shows the order's
				// sum and a pay button; payment then starts at once.
				ShoppingPeople.shoppingPeople.put2HasBuyShopsList();
				showGoods();
				pay();
			}
		});
	}

	private void pay() {
		// Uses the stored order, so a later tap retries the same order instead of placing a new
		// one.
		SimplePayModule.payWithAlipay(context, orderNumber, orderName, orderCash);
	}
}
