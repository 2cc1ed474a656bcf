/*
 * Shows the withdrawable balance above four buttons that open screens 10168 to 10171. It reloads
 * the balance each time the module resumes with a user logged in. setAndStart builds the layout
 * with an empty balance text, and getBalance fills both that text and the static canTixinMoney
 * from CR_zizhuan_total. The balance field of the answer is itself a JSON string, so it is parsed
 * a second time. canTixinMoney is static, so other screens read the last value loaded here.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's wallet: the balance, and the screens that withdraw it to Alipay or a bank
 * card, list its entries and list the withdrawals. Each of them pops up over this one.
 */
public class WuliushijieWalletModule extends SpotliveModule {
	/**
	 * The balance that may be withdrawn, as the server gave it last.
	 */
	public static double canTixinMoney = 0;

	/**
	 * Empty until the first balance answer arrives; a failed request leaves the last text in
	 * place.
	 */
	TextView balance;

	public WuliushijieWalletModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		mustLogin = true;
		super.setAndStart(transaction);
		setTitle("我的钱包");
		initMainLayout();
	}

	private void initMainLayout() {
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		// 12 dp converted to pixels for this screen's density. It serves as the padding here and
		// as the gap above each button.
		int padding = DensityUtil.dip2px(context, 12);
		main.setPadding(padding, padding, padding, padding);
		balance = new TextView(context);
		balance.setTextColor(ThemeColors.scarletRed);
		main.addView(balance);
		addEntry(main, "提现到支付宝", 10168);
		addEntry(main, "提现到银行卡", 10169);
		addEntry(main, "收支明细", 10170);
		addEntry(main, "提现记录", 10171);
		currentLayout.addView(main, params);
	}

	private void addEntry(LinearLayout main, String name, final int code) {
		AyButton entry = new AyButton(context);
		entry.setSpecialBtnByTitleLayoutColor(context, ThemeColors.resolveTitleLayoutColor(),
				ThemeColors.lightGray, ThemeColors.white);
		entry.setText(name);
		entry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// code is final so the click listener can capture it; a screen opens only on a
				// click that AvoidDoubleClick allows.
				if (AvoidDoubleClick.clickAble())
					MousekeTools.displayNextUi(code, context);
			}
		});
		LinearLayout.LayoutParams entryParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		entryParams.topMargin = DensityUtil.dip2px(context, 12);
		main.addView(entry, entryParams);
	}

	/**
	 * The balance is read again each time the wallet shows: after the login, and after a
	 * withdrawal.
	 */
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Without a login no request is made, and the balance text and canTixinMoney keep their
		// old values.
		if (DalratorLoginAdapter.hasLogin())
			getBalance();
	}

	/**
	 * The answer is {"data":{"balance":"{\"RMB\":{\"credit\":..}}"}}: the RMB credit may be
	 * withdrawn.
	 */
	private void getBalance() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// A null body sends an empty POST, because this request needs no fields.
		task.setRequestUrl(DalratorConfSetting.CR_zizhuan_total, null);
		task.hideDialog(true);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				try {
					JSONObject data = new JSONObject(response).getJSONObject("data");
					// balance holds a JSON string, so it is parsed again to reach RMB. For
					// example, "{\"RMB\":{\"credit\":12.5}}" sets canTixinMoney to 12.5, and the
					// text is then formatted by getShowDouble.
					JSONObject rmb = new JSONObject(data.getString("balance")).getJSONObject("RMB");
					canTixinMoney = rmb.getDouble("credit");
					balance.setText("可提现余额: " + ShoppingPeople.RMB + MousekeTools.getShowDouble(canTixinMoney));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailed(String response) {
			}
		});
		task.executeFirst(taskTag);
	}
}
