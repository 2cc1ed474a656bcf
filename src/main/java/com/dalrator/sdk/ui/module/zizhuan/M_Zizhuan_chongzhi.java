/*
 * Payment screen for one plan: it reads a Plan passed in from the previous screen, loads the
 * related product to show its name, price and an HTML description page, and starts an Alipay
 * payment when the pay button is tapped. setAndStart builds the layout first and then calls
 * getPayProduct. That method's initProductId sets taocan and productId from the transmitted JSON,
 * and the product response fills tempProduct and triggers a UI refresh through
 * sentUpdateMainUiMessage and updateChildUiByHandler. Tapping pay, once the user is logged in,
 * requests a transaction code from the server. A successful payment callback opens a result screen
 * with the paid amount and the plan description.
 */
package com.dalrator.sdk.ui.module.zizhuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.zizhuan.entity.Plan;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.ProgressWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
public class M_Zizhuan_chongzhi extends SpotliveModule {

	/**
	 * Created in initMainLayout and null before it, which is why the lifecycle and recycle methods
	 * check it.
	 */
	private ProgressWebView webView;
	private LinearLayout layout;
	private TextView chongzhiType;
	/**
	 * First product from the sync response. It stays null when the response has no options or no
	 * products, and then the title and price are not filled and no HTML page loads.
	 */
	MerchantsProduct tempProduct;
	/**
	 * Plan parsed in initProductId from the transmitted JSON; it stays null when no object was
	 * passed to the module.
	 */
	Plan taocan;
	private String productId;
	private TextView moneyTxt;
	private TextView payTxt;

	public M_Zizhuan_chongzhi(Context context) {
		super(context);
	}

	/**
	 * Needs initMainLayout to have created webView first.
	 */
	final void displayCustomHtml(String uid) {
		String targetUrl = makeDescWebViewUrl(uid);
		webView.loadUrl(targetUrl);
	}

	/**
	 * Builds the order body from taocan. A package plan sends quantity 1, its sku and a fee of
	 * "0"; any other plan sends its price as the fee, and both add a fixed key. A response
	 * carrying data.transactionCode starts a Fiap payment for the plan price, named after
	 * tempProduct. Payment success opens the result screen, cancel shows a toast, and failure does
	 * nothing.
	 */
	final void getOrderNumber(){
		Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);
		JSONObject jsonObject = new JSONObject();
		try {
			if(taocan.isTaocan()){
				jsonObject.put("quantity", 1);
				jsonObject.put("sku",taocan.sku);
			jsonObject.put("fee","0");

			}else{
				jsonObject.put("fee",taocan.price);
			}
			jsonObject.put("key", "YOUR_ALIPAY_PARTNER_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_zizhuan_chongzhi, jsonObject);
		task_Body_JsonEntity.hideDialog(false);
		task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String resultStr) {
				if(!AyResponseTool.hasError(resultStr)){
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						if(jsonObject.has("data")){
							JSONObject jobject = jsonObject.getJSONObject("data");
							if(jobject.has("transactionCode")){
								String	transactionCode = jobject.getString("transactionCode");
								if(taocan != null){
									Fiap fiap = new Fiap((Activity) context, transactionCode,tempProduct.getName(), 1);
									fiap.setAlipayListener(new Fiap.AlipayListener() {
										@Override
										public void onSuccess() {
											showPayCallBackModule(taocan.price,taocan.description);
										}

										@Override
										public void onFailed() {

										}

										@Override
										public void onCancel() {
											MousekeTools.showToast("取消支付", context);
										}
									});
									fiap.android_pay(taocan.price);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}



				}
			}

			@Override
			public void onFailed(String resultStr) {
			}
		});
		task_Body_JsonEntity.execute();
	}

	/**
	 * initProductId runs first because the product request needs the productId taken from the
	 * transmitted plan. The UI refresh message is sent whether or not parsing succeeded. The HTML
	 * page loads only when the product's UID is non-null, non-empty and not the text "null".
	 */
	private void getPayProduct() {
		initProductId();
		MerchantsProduct.syncCurrentProduct(context, productId,
				new BaseTask.ResponseListener() {
					@Override
					public void onSuccess(String resultStr) {
						if (MousekeTools.isJsonString(resultStr)) {
							try {
								JSONObject jsonObject = new JSONObject(
										resultStr);
								if (jsonObject.has("options")) {
									String optionsString = jsonObject
											.getString("options");
									List<MerchantsProduct> products = MerchantsProduct
											.getMerchantsProductsFromStr(optionsString);
									// Only the first product is kept; an empty or null list leaves
									// tempProduct as it was.
									if (products != null && products.size() > 0)
										tempProduct = products.get(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						sentUpdateMainUiMessage();
						if (tempProduct == null) {
							return;
						}
						String uid = tempProduct.getHtmlPageUID();
						if (uid != null && !uid.equals("") && !uid.equals("null")) {
							displayCustomHtml(uid);
						}
					}

					@Override
					public void onFailed(String resultStr) {

					}
				});

	}



	/**
	 * Inflates zizhuan_chongzhi, puts a ProgressWebView built on the application context into the
	 * web view container, and wires the pay button.
	 */
	private void initMainLayout() {
		LinearLayout main = (LinearLayout) View.inflate(context,
				ResourceLookup.getResId("R.layout.zizhuan_chongzhi"), null);
		currentLayout.addView(main, params);
		layout = (LinearLayout) main.findViewById(ResourceLookup
				.getResId("R.id.zizhuan_chongzhi_webview"));
		webView = new ProgressWebView(context.getApplicationContext(), null);
		layout.addView(webView, params);
		chongzhiType = (TextView) findViewById(main, ResourceLookup.getResId("R.id.zizhuan_chongzhi_type"));
		MousekeTools.initWebView(webView, context, false);
		webView.setFocusable(false);
		moneyTxt = (TextView) findViewById(main, ResourceLookup.getResId("R.id.zizhuan_chongzhi_money"));
		payTxt = (TextView) findViewById(main, ResourceLookup.getResId("R.id.zizhuan_chongzhi_pay"));
		payTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is requested only when AvoidDoubleClick allows the tap and
				// needLoginFromLoginActivity returns false.
				if(AvoidDoubleClick.clickAble()){
					if(!LoginUiActivity.needLoginFromLoginActivity(context)){
						getOrderNumber();
					}

				}
			}
		});

	}

	/**
	 * Casts the module's transmitted object to Transmit, binds its JSON string to Plan, and takes
	 * the plan's asset as productId; with no object, both fields keep their previous values.
	 */
	private void initProductId() {
		Object obj = getObject();
		Transmit transmit = null;
		if (obj != null) {
			transmit = (Transmit) obj;
			taocan = JSON.parseObject(transmit.jsonString,Plan.class);
			productId = taocan.asset;
		}
	}

	/**
	 * With host H and uid abc, this returns H/zapp/cms/h5?uid=abc.
	 */
	private String makeDescWebViewUrl(String uid) {
		StringBuilder sb = new StringBuilder();
		sb.append(DalratorConfSetting.CurrentHost + "/zapp/cms/h5?uid=")
				.append(uid);
		return sb.toString();
	}

	/**
	 * After the base recycle, the web view is cleared and released from its container through
	 * clearWebView.
	 */
	@Override
	public void ayRecycle() {
		super.ayRecycle();
		if (webView != null) {
			MousekeTools.clearWebView(webView, layout);
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("");
		initMainLayout();
		getPayProduct();
	}


	/**
	 * Passes the total, the current time in whole seconds and the description to displayNextUi
	 * with id 10166; for example, a clock of 1234567 ms gives key_time 1234.
	 */
	public void showPayCallBackModule(double total, String desc){
		JSONObject obj = new JSONObject();
		try {
			obj.put("key_total", total);
			obj.put("key_time", System.currentTimeMillis()/1000);
			obj.put("key_desc", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MousekeTools.displayNextUi(10166, context, obj);
	}

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	/**
	 * Runs after sentUpdateMainUiMessage. With tempProduct set, the title and type label show the
	 * product name, and the amount shows the plan price prefixed by ShoppingPeople.RMB and
	 * formatted by getShowDouble.
	 */
	@Override
	protected void updateChildUiByHandler() {
		super.updateChildUiByHandler();
		if (tempProduct != null) {
			setTitle(tempProduct.getName());
			chongzhiType.setText(tempProduct.getName());
			if(taocan != null){
				moneyTxt.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(taocan.price));
			}
		}

	}

}
