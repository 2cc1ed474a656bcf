/*
 * A form for requesting a withdrawal to an Alipay account. The constructor loads the saved account
 * ID and name from preferences. setAndStart inflates and binds the views, fills in labels and
 * saved values, and then wires the click handlers, in that order. A submit click runs canSubmit,
 * which checks the amount and captures the current account fields, and only then runs tixian.
 * tixian posts the form as JSON and shows a dialog based on the reply text; pressing OK saves the
 * account through saveAlipay2File and closes the module.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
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

// 功能点：提现到支付宝
public class WLSJCashToAlipayModule extends SpotliveModule {
    TextView_Login tixianMoneyTitle;
    EditText_Login tixianMoney;
    TextView_Login aliPayIdTitle;
    EditText_Login aliPayId;
    TextView_Login changeId;
    TextView_Login alipayNameTitle;
    EditText_Login alipayName;
    TextView_Login tishi;
    AyButton submit;
    TextView_Login switch2Yinlian; 
	/**
	 * Withdrawal limits in whole yuan. They are used by canSubmit, the hints and the tip text.
	 */
	public static final int moneyTixianMin = 200;
	public static final int moneyTixianMax = 5000;
	/**
	 * Holds the most recent result dialog; each server reply replaces it.
	 */
	AyDialog ayDialog;
    
    LinearLayout mainLayout;
    
    public WLSJCashToAlipayModule(Context context) {
        super(context);
        // Preferences must be initialised before getAlipayFromFile reads them.
        PreferenceUtil.init(context); 
        getAlipayFromFile();
    } 
    
    /**
     * Checks run in this order and stop at the first failure: empty or zero, below 200, above
     * 5000, above WuliushijieWalletModule.canTixinMoney, then empty account fields. For example,
     * 300 against a balance of 250 gives 50 > 0, so "账户余额不足" is shown. A failed parse sets
     * currentTixianMoney to 0.
     */
    final boolean canSubmit() { 
    	boolean canSubmit  = false;
    	try {
        	// Only whole numbers parse, so "200.5" becomes 0 and the user is asked to enter an
        	// amount.
        	currentTixianMoney = Integer.parseInt(tixianMoney.getText().toString()); 
    	} catch (Exception e){
    		currentTixianMoney = 0;
    	}
    	
    	if(currentTixianMoney == 0) {
    		new AyDialog(context).show("温馨提示", "请输入提现金额");
    	} else if (currentTixianMoney < moneyTixianMin && currentTixianMoney > 0) {
    		AyDialog ad = new AyDialog(context);
    		// The message wording depends on which Wuliushijie role is active.
    		if (WuliushijieTools.isSijiOnWuliushijie()) {
    			ad.show("温馨提示", "最低提现" + moneyTixianMin + "元");
    		} else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
    			ad.show("温馨提示", "满" +moneyTixianMin + "才元可以提现，现余额不足");
    		} else {
    			ad.show("温馨提示", "每次最低提现" + moneyTixianMin + "元");
    		}
    	} else if (currentTixianMoney > moneyTixianMax) {
    		new AyDialog(context).show("温馨提示", "每次最高提现" + moneyTixianMax + "元");
    	} else if( currentTixianMoney - WuliushijieWalletModule.canTixinMoney > 0 ){
    		new AyDialog(context).show("温馨提示", "账户余额不足");
    	} else { 
        	// The account fields are captured only on this branch, so saveAlipay2File, called
        	// after a successful submit, sees the submitted values.
        	currentAlipayId = aliPayId.getText().toString();
        	currentAlipayName = alipayName.getText().toString();
        	if(currentAlipayId.equals("") || currentAlipayName.equals("")) {
        		new AyDialog(context).show("温馨提示", "请输入账户信息");
        	} else {
        		canSubmit = true;
        	}
    	}
    	
    	return canSubmit;
    }
    
    String alipayIdFromFile = "";
    String alipayNameFromFile = "";
	/**
	 * Preference keys shared by getAlipayFromFile and saveAlipay2File.
	 */
	private static final String alipayIdKey = "wlsj_alipayIdKey";
	private static final String alipayNameKey = "wlsj_alipayNameKey";
	private void getAlipayFromFile() {
		alipayIdFromFile = PreferenceUtil.getString(alipayIdKey, "");
		alipayNameFromFile = PreferenceUtil.getString(alipayNameKey, "");
	}
    
    String currentAlipayId = "";
    String currentAlipayName = "";
    int currentTixianMoney = 0;
    

	/**
	 * Returns a map with a single requestData entry. Its value is a JSON object whose "comment"
	 * field holds a second JSON object as a string. The values are read straight from the edit
	 * fields, not from the current* fields. PAYREQ carries the request time, which is passed to
	 * ShopOrder.getStrTime as seconds.
	 */
	private Map getPostMap() { 
		Map map = new HashMap();
		JSONObject jo = new JSONObject();   
		JSONObject comment = new JSONObject();
		try {
			comment.put("支付宝姓名", alipayName.getText().toString());
			comment.put("支付宝账号", aliPayId.getText().toString()); 
			comment.put("提现金额", tixianMoney.getText().toString()); 
			comment.put("PAYREQ", ShopOrder.getStrTime(System.currentTimeMillis()/1000+""));
			jo.put("comment", comment.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String jsonForNet = jo.toString();
		AyLog.d("AuditTask", "提交的json-->" + jsonForNet);
		map.put("requestData", jsonForNet);
		return map;
	}
    
	public static String getTishiMsg(){
		return "小提示: 每次提现金额不少于" + moneyTixianMin + "元不大于" + moneyTixianMax +"元";
	}
	
    private void initMainLayout() { 
    	// The layout is found by name through ResourceLookup and added to the base class's
    	// currentLayout using its params.
    	mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.wlsj_cash2alipay"), null);
    	currentLayout.addView(mainLayout, params);
    	
    	tixianMoneyTitle = (TextView_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_money_title"));
    	tixianMoney = (EditText_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_money"));
    	aliPayIdTitle = (TextView_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_id_title"));
    	aliPayId = (EditText_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_id"));
    	changeId = (TextView_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_id_change"));
    	alipayNameTitle = (TextView_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_name_title"));
    	alipayName = (EditText_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_name"));
    	tishi = (TextView_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_tishi"));
    	submit = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_submit"));
    	switch2Yinlian = (TextView_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.wlsj_2alipay_switch"));
    	
    	submit.setSpecialBtnByTitleLayoutColor(context, ThemeColors.resolveTitleLayoutColor(),
    			ThemeColors.lightGray,ThemeColors.white);
    	aliPayId.setTextColor(ThemeColors.slateBlue);
    	alipayName.setTextColor(ThemeColors.slateBlue);
    	tishi.setTextColor(Color.GRAY);
    	if (CurrentApp.currentAppIsWuliushijie()) {
        	changeId.setTextColor(ThemeColors.orangeRed);
    	} else { 
    		// If the configured title color equals white, slateBlue is used instead.
    		int resolveTitleLayoutColor = DalratorConfSetting.app_title_layout_color != ThemeColors.white ? DalratorConfSetting.app_title_layout_color  : ThemeColors.slateBlue;
        	changeId.setTextColor(resolveTitleLayoutColor); 
    	}
    	// The view is hidden whatever color was chosen above.
    	changeId.setVisibility(View.GONE);
    	switch2Yinlian.setTextColor(ThemeColors.resolveTitleLayoutColor());
    	
    	tixianMoney.setHintTextColor(ThemeColors.lightGray);
    	aliPayId.setHintTextColor(ThemeColors.lightGray);
    	alipayName.setHintTextColor(ThemeColors.lightGray);
    	
    	// A driver gets a hint about the daily maximum. A shipper gets the amount fixed at
    	// moneyTixianMin with the field disabled, so canSubmit always sees 200. Everyone else gets
    	// a generic prompt.
    	if (WuliushijieTools.isSijiOnWuliushijie()) {
    		tixianMoney.setHint("每日提现不能超过" + moneyTixianMax +"元");
		} else if (WuliushijieTools.isHuozhuOnWuliushijie()) { 
			tixianMoney.setText(String.valueOf(moneyTixianMin));
			tixianMoney.setEnabled(false);
		} else {
    		tixianMoney.setHint("请输入提现金额"); 
    	}
	}
    
	/**
	 * Writes only when the ID or the name differs from what the constructor loaded. The cached
	 * values are never updated, so each later save compares against the values loaded at
	 * construction.
	 */
	final void saveAlipay2File() {
		if(!(currentAlipayId.equals(alipayIdFromFile) && currentAlipayName.equals(alipayNameFromFile))) {
			PreferenceUtil.commitString(alipayIdKey, currentAlipayId);
			PreferenceUtil.commitString(alipayNameKey, currentAlipayName);
		}
	}
	 
    private void setViewFunction() {    
    	switch2Yinlian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    	
    	submit.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The request is sent only after every check in canSubmit has passed.
				if(canSubmit()){
					tixian();
				}
			}
		});
    	
    	changeId.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				
			}
		});
    	
	}

    private void setViewValue() {
    	tixianMoneyTitle.setText("提现金额:");
    	aliPayIdTitle.setText("支付宝账号:");
    	alipayNameTitle.setText("支付宝姓名:");
    	tishi.setText(getTishiMsg());
    	submit.setText("提\t\t交");
    	switch2Yinlian.setText("提现到储蓄卡");
    	changeId.setText("更改");
    	
    	aliPayId.setHint("请输入手机号或邮箱");
    	alipayName.setHint("请输入支付宝姓名");
    	
    	// Prefills the saved account, which is empty on first use.
    	aliPayId.setText(alipayIdFromFile);
    	alipayName.setText(alipayNameFromFile);
    }
    
	final void tixian() {
		// The upload carries no files (null), only the form map.
		UploadFilesAndMapTask uploadFilesAndMapTask = new UploadFilesAndMapTask(context, null, getPostMap());
		uploadFilesAndMapTask.setUploadListener(new UploadFilesAndMapTask.UploadResultListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish(String result) {
				// The reply text is checked in order: first for the count limit, then for the
				// monthly amount limit. Any other reply goes to the success dialog.
				if (result.contains("提现次数不超过")) {
					ayDialog = new AyDialog(context) {
						@Override
						public void onClick(View view) {
							int viewId = view.getId();
							if (viewId == AyDialog.OK_BUTTON) {
								// OK saves the account and closes the module, the same as in the
								// other two branches.
								saveAlipay2File();
								getAppModuleParent().hidePopModule(WLSJCashToAlipayModule.this);
							}
						}
					};
					
					// A reply containing both phrases gets the "不得超过" message; otherwise the
					// monthly-count message is shown.
					if (result.contains("不得超过")) {
						ayDialog.show("抱歉", "提现次数不得超过" + WuliushijieTools.FullLevelNum + "次"); 
					} else {
						ayDialog.show("抱歉", "本月提现次数已超过" + WuliushijieTools.FullLevelNum + "次");
					}
				} else if (result.contains("本月累计提现金额")) {
					ayDialog = new AyDialog(context) {
						@Override
						public void onClick(View view) {
							int viewId = view.getId();
							if (viewId == AyDialog.OK_BUTTON) {
								saveAlipay2File();
								getAppModuleParent().hidePopModule(WLSJCashToAlipayModule.this);
							}
						}
					}; 
					
					ayDialog.show("抱歉", "本月提现额度已达上限，禁止提现");
				} else {
					ayDialog = new AyDialog(context) {
						@Override
						public void onClick(View view) {
							int viewId = view.getId();
							if (viewId == AyDialog.OK_BUTTON) {
								saveAlipay2File();
								getAppModuleParent().hidePopModule(WLSJCashToAlipayModule.this);
							}
						}
					};
					ayDialog.gravity = Gravity.CENTER_HORIZONTAL;
					ayDialog.show("提现成功", "提现申请已递交成功，等待网站审核");
				}
			}
		});
		uploadFilesAndMapTask.executeFirst(taskTag);
	}
    
    @Override 
    public void setAndStart(AyTransaction transaction) {
        setTitle("提现到支付宝");
        // The layout must be inflated first, because setViewValue and setViewFunction use the
        // views bound here.
        initMainLayout();
        setViewValue();
        setViewFunction();
    }    
}
