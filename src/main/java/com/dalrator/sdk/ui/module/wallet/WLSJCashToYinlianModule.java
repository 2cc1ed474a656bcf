/*
 * Shows a form for withdrawing a wallet balance to a bank card, checks the amount and account
 * fields, and posts the request. setAndStart builds the screen in order: initMainLayout binds the
 * views, setViewValue fills titles, hints and the account data the constructor read from
 * preferences, and setViewFunction wires the two buttons. On submit, canSubmit parses and checks
 * the amount and copies the form into the C_ fields. saveYinlian2File then stores those values if
 * they differ from the F_ values, and tixian posts the payload built by getPostMap. Hint text, the
 * amount field and the path taken after success depend on the WuliushijieTools role checks.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WLSJCashToYinlianModule extends SpotliveModule {

	LinearLayout mainLayout;

	AyButton submit;
	TextView_Login tixianMoneyTitle;
	EditText_Login tixianMoney;
	TextView_Login userNameTitle;
	EditText_Login userName;
	TextView_Login yinlianIdTitle;
	EditText_Login yinlianId;
	TextView_Login bankNameTitle;
	EditText_Login bankName;
	TextView_Login switch2Alipay;
	TextView_Login branchTitle;
	TextView_Login regionTitle;
	EditText_Login branch;
	EditText_Login region;
	TextView_Login tishi;
	AyDialog ayDialog;

	/**
	 * Values copied from the form by canSubmit, and read by getPostMap and saveYinlian2File, so
	 * they are only current after a canSubmit call that reaches the account-field step.
	 */
	String C_userName, C_Id, C_bankName, C_region, C_branch;
	/**
	 * Account values loaded from preferences at construction, used to prefill the form and to
	 * detect changes in saveYinlian2File; nothing here updates them after a save.
	 */
	String F_userName, F_Id, F_bankName, F_region, F_branch;

	/**
	 * Preference keys shared by getYinlianFromFile and saveYinlian2File; a changed key no longer
	 * finds data saved under the old one.
	 */
	private static final String F_userNameKey = "F_userNameKey";
	private static final String F_IdKey = "F_IdKey";
	private static final String F_bankNameKey = "F_bankNameKey";
	private static final String F_regionKey = "F_regionKey";
	private static final String F_branchKey = "F_branchKey";

	/**
	 * Set on every submit. If the amount field does not parse, it is reset to 0.
	 */
	int currentTixianMoney = 0;

	public WLSJCashToYinlianModule(Context context) {
		super(context);
		// PreferenceUtil is set up before the read, so the F_ values exist before setAndStart
		// prefills the form.
		PreferenceUtil.init(context);
		getYinlianFromFile();
	}

	final boolean canSubmit() {

		boolean result = false;
		try {
			// Empty or non-numeric text throws. The amount is then 0, which shows the
			// enter-amount prompt.
			currentTixianMoney = Integer.parseInt(tixianMoney.getText()
					.toString());
		} catch (Exception e) {
			currentTixianMoney = 0;
		}
		// Checks run in order and the first match shows its prompt and leaves result false: zero,
		// 1 to 199, above 5000, then more than the wallet balance.
		if (currentTixianMoney == 0) {
			new AyDialog(context).show("温馨提示", "请输入提现金额");
		} else if (currentTixianMoney < 200 && currentTixianMoney > 0) {
			AyDialog dialog = new AyDialog(context);
			if (WuliushijieTools.isSijiOnWuliushijie()) {
				dialog.show("温馨提示", "每次最低提现200元");
			} else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
				dialog.show("温馨提示", "满200才元可以提现，现余额不足");
			} else {
				dialog.show("温馨提示", "每次最低提现200元");
			}
		} else if (currentTixianMoney > 5000) {
			new AyDialog(context).show("温馨提示", "每次最高提现5000元");
		} else if (currentTixianMoney - WuliushijieWalletModule.canTixinMoney > 0.0) {
			new AyDialog(context).show("温馨提示", "账户余额不足");
		} else {
			C_userName = userName.getText().toString();
			C_Id = yinlianId.getText().toString();
			C_bankName = bankName.getText().toString();
			C_region = region.getText().toString();
			C_branch = branch.getText().toString();
			// region and branch are optional
			if ((!C_userName.equals("")) && (!C_Id.equals(""))
					&& (!C_bankName.equals(""))) {
				result = true;
			} else {
				new AyDialog(context).show("温馨提示", "请输入账户信息");
			}
		}
		return result;
	}

	private Map getPostMap() {
		Map postMap = new HashMap();
		JSONObject jsonMap = new JSONObject();
		JSONObject comment = new JSONObject();
		try {
			comment.put("开户银行", C_bankName);
			comment.put("银行卡号", C_Id);
			comment.put("开户人姓名", C_userName);
			// The amount is sent as the raw field text, not currentTixianMoney, so text such as
			// 0300 passes canSubmit as 300 but is posted as 0300.
			comment.put("提现金额", tixianMoney.getText().toString());
			// Request time comes from the current epoch seconds, formatted by
			// ShopOrder.getStrTime.
			comment.put("PAYREQ",
					ShopOrder.getStrTime(""
							+ (System.currentTimeMillis() / 1000)));
			// The inner object is stored as a string, so the comment value is JSON text nested
			// inside the outer JSON.
			jsonMap.put("comment", comment.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = jsonMap.toString();
		AyLog.d("AuditTask", "提交的json-->" + json);
		postMap.put("requestData", json);
		return postMap;
	}

	private void getYinlianFromFile() {
		F_userName = PreferenceUtil.getString(F_userNameKey, "");
		F_Id = PreferenceUtil.getString(F_IdKey, "");
		F_bankName = PreferenceUtil.getString(F_bankNameKey, "");
		F_region = PreferenceUtil.getString(F_regionKey, "");
		F_branch = PreferenceUtil.getString(F_branchKey, "");
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getIdentifier("R." + "layout" + "." + "wlsj_cash2yinlian"),
				null);
		currentLayout.addView(mainLayout, params);
		tixianMoneyTitle = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_money_title"));
		userNameTitle = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_user_name_title"));
		yinlianIdTitle = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "." + "wlsj_2yinlian_id_title"));
		bankNameTitle = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_bank_name_title"));
		regionTitle = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_account_region_title"));
		branchTitle = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_account_branch_title"));
		// tishi and switch2Alipay are looked up again further down, and those later lookups are
		// the views that setViewValue and setViewFunction use.
		tishi = (TextView_Login) findViewById(mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "." + "wlsj_2yinlian_money_title"));
		switch2Alipay = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_account_branch_title"));

		tixianMoney = (EditText_Login) findViewById(mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_money"));
		userName = (EditText_Login) findViewById(mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_user_name"));
		yinlianId = (EditText_Login) findViewById(mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_id"));
		bankName = (EditText_Login) findViewById(mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_bank_name"));
		region = (EditText_Login) findViewById(mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_account_region"));
		branch = (EditText_Login) findViewById(mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_account_branch"));
		tishi = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "." + "wlsj_2yinlian_tishi"));

		submit = (AyButton) findViewById(mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_submit"));
		switch2Alipay = (TextView_Login) findViewById(
				mainLayout,
				ResourceLookup.getIdentifier("R." + "id" + "."
						+ "wlsj_2yinlian_switch"));

		submit.setSpecialBtnByTitleLayoutColor(context,
				ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
				ThemeColors.white);

		tixianMoney.setHintTextColor(ThemeColors.lightGray);
		tixianMoney.setTextColor(ThemeColors.slateBlue);
		userName.setHintTextColor(ThemeColors.lightGray);
		userName.setTextColor(ThemeColors.slateBlue);
		yinlianId.setHintTextColor(ThemeColors.lightGray);
		yinlianId.setTextColor(ThemeColors.slateBlue);
		bankName.setHintTextColor(ThemeColors.lightGray);
		bankName.setTextColor(ThemeColors.slateBlue);
		region.setHintTextColor(ThemeColors.lightGray);
		region.setTextColor(ThemeColors.slateBlue);
		branch.setHintTextColor(ThemeColors.lightGray);
		branch.setTextColor(ThemeColors.slateBlue);
		switch2Alipay.setTextColor(ThemeColors.resolveTitleLayoutColor());
		tishi.setTextColor(0xFF888888);
	}

	final void saveYinlian2File() {
		// If all five saved fields match the submitted ones, nothing is written; otherwise all
		// five keys are written again.
		if (F_userName.equals(C_userName) && F_Id.equals(C_Id)
				&& F_bankName.equals(C_bankName) && F_region.equals(C_region)
				&& F_branch.equals(C_branch)) {

		} else {
			PreferenceUtil.commitString(F_userNameKey, C_userName);
			PreferenceUtil.commitString(F_IdKey, C_Id);
			PreferenceUtil.commitString(F_bankNameKey, C_bankName);
			PreferenceUtil.commitString(F_regionKey, C_region);
			PreferenceUtil.commitString(F_branchKey, C_branch);
		}

	}

	private void setViewFunction() {

		switch2Alipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popSubModules();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving happens only after validation passes, so rejected input never overwrites
				// the stored account.
				if (canSubmit()) {
					saveYinlian2File();
					tixian();
				}
			}

		});

	}

	private void setViewValue() {
		tixianMoneyTitle.setText("提现金额");
		if (WuliushijieTools.isSijiOnWuliushijie()) {
			tixianMoney.setHint("每日提现不能超过5000元");
		} else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
			// For this role the amount is fixed at 200 and locked, which meets the 200 minimum in
			// canSubmit; the balance check can still reject it.
			tixianMoney.setText(String.valueOf(200));
			tixianMoney.setEnabled(false);
		} else {
			tixianMoney.setHint("每次提现不能超过5000元");
		}

		userNameTitle.setText("开户人姓名");
		userName.setHint("请输入开户人姓名");
		userName.setText(F_userName);

		yinlianIdTitle.setText("银行卡号");
		yinlianId.setHint("请输入银行卡号");
		yinlianId.setText(F_Id);

		bankNameTitle.setText("开户银行");
		bankName.setHint("请输入开户银行详细信息，否则影响到账");

		bankName.setText(F_bankName);

		regionTitle.setText("开户地区");
		region.setHint("请输入开户地区");
		region.setText(F_region);

		branchTitle.setText("开户支行");
		branch.setHint("请输入开户支行");
		branch.setText(F_branch);

		if (WuliushijieTools.isSijiOnWuliushijie()) {
			tishi.setText("小提示: 每次提现金额不少于100元，并且每日累计提现不超过10000元");
		} else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
			tishi.setText("小提示: 每次提现金额100元");
		} else {
			// With no role matched, the hint line is removed from the layout instead of being left
			// empty.
			tishi.setVisibility(View.GONE);
		}

		submit.setText("提\t\t交");
		switch2Alipay.setText("提现到支付宝");
	}

	final void tixian() {
		UploadFilesAndMapTask ut = new UploadFilesAndMapTask(context, null,
				getPostMap());
		ut.setUploadListener(new UploadFilesAndMapTask.UploadListener() {
			@Override
			public void onSuccess(String result) {
				// Only a success listener is set; the dialog's Runnable picks the exit path: this
				// module finishes for the siji role, otherwise sub-modules are popped.
				ayDialog = new AyDialog(context);
				ayDialog.show("温馨提示", "您的操作已提交,响应时间约为30分钟左右,请耐心等候。",
						new Runnable() {

							@Override
							public void run() {
								if (WuliushijieTools.isSijiOnWuliushijie()) {
									WLSJCashToYinlianModule.this.finish();
								} else {
									popSubModules();
								}
							}
						});
			}

		});
		ut.executeFirst(taskTag);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		setTitle("提现到银行卡");
		initMainLayout();
		setViewValue();
		setViewFunction();
	}

}
