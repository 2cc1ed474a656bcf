/*
 * Runs a discount checkout screen where the user types a bill total, part of which is covered by
 * bonus points, then places and pays an order. setAndStart builds the layout, fetches the user's
 * point balance, and chains two server requests: first the booth's categories, then the products
 * of the category named by cateKeyWord, whose first product becomes currentProduct. A text watcher
 * on the total field recomputes points and cash through jisuan. The confirm button passes
 * currentProduct and the shown point amount to maidan, which submits the order and hands the
 * returned order number to Alipay or WeChat payment.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.pay.weixin.WXPayTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Quanmin_Maidan extends SpotliveModule {
	private String categoryIds;
	/**
	 * Raw list of categories parsed from the booth response; resetCategoryIds casts each element
	 * to MerchantsCategory.
	 */
	List cates;
	/**
	 * First product of the special category; stays null until getProducts parses at least one
	 * product, and maidan returns early while it is null.
	 */
	MerchantsProduct currentProduct;
	/**
	 * Upper bound for the typed total; the text watcher replaces any larger number with this
	 * value.
	 */
	int maxPay = 200000;

	private String cateKeyWord = "特殊商品分类";

	String orderNumber;
	/**
	 * Last total text the watcher acted on; comparing against it stops the watcher from
	 * reprocessing the text that jisuan writes back into the field.
	 */
	String lastTotalStr = "";
	/**
	 * Fixed code that maidan tests with PayModuleItem to pick both the order URL and the payment
	 * path.
	 */
	String payWayCode = "8601";
	EditText total;
	TextView point;
	/**
	 * User's point balance; stays 0 until the user-info callback arrives, so jisuan applies no
	 * points before then.
	 */
	int myPoint = 0;

	private TextView payMoney;
	TextView userInfoPoint;
	ProgressBar bar;

	public M_Quanmin_Maidan(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction t) {
		syncDate(false);
		super.setAndStart(t);
		setTitle("优惠买单");
		// Must run before getCurrentPoint, which uses bar and userInfoPoint assigned here.
		initMainLayout();
		getCurrentPoint();
		// Uses the static boothId set elsewhere; nothing is requested if it is null or empty.
		getBoothCatesProducts(boothId, true);
	}

	private void getCurrentPoint() {
		bar.setVisibility(View.VISIBLE);
		userInfoPoint.setVisibility(View.GONE);
		DalratorLoginAdapter.getUserInfoInfo(context, new GetUserInfoInterface() {
			public void afterGetUserInfo(String info) {
				UserInfo userInfo = UserInfo.getUserInfo(info);
				bar.setVisibility(View.GONE);
				userInfoPoint.setVisibility(View.VISIBLE);
				// Bonus balance truncated to int, since every point amount on this screen is a
				// whole number.
				myPoint = (int) userInfo.getMainBonusPoint();
				userInfoPoint.setText(String.valueOf(myPoint));
			}
		});
	}

	/**
	 * Static, so it is shared by every instance of this module.
	 */
	public static String boothId;

	protected void getBoothCatesProducts(String boothId, boolean showDialog) {
		if (boothId == null || "".equals(boothId))
			return;
		// For example, boothId "7" gives "boothIds=[7]".
		String jsonStr = "boothIds=[" + boothId + "]";
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);

		JSONObject body = TaskJsonBody.json_GetCateNamesWithBoothIdAndCateId(jsonStr, 1);
		task.hideDialog(showDialog);
		task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, body);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String option9 = "";
					if (jsonObject.has("option9")) {
						option9 = jsonObject.getString("option9");
						cates = MerchantsCategory.getMerchantsCategoriesFromJsonArray(option9);
					}
					// Called even without option9; cates then keeps its previous value, and
					// resetCategoryIds returns early if that is null or empty.
					getProducts(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String message) {}
		});
		task.execute();

	}

	final void getProducts(boolean showDialog){
		resetCategoryIds();
		// No product request is made until a matching category has set categoryIds.
		if (null != categoryIds) {
			Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);
			JSONObject jso = TaskJsonBody.json_GetProductWithCategoryIds("categoryIds=" + categoryIds, null, 1);
			task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, jso);
			task_Body_JsonEntity.hideDialog(showDialog);
			task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
				@Override
				public void onSuccess(String response) {
					List<MerchantsProduct> merchantsProductsFromStr = new ArrayList<MerchantsProduct>();
					try {
						if (MousekeTools.isJsonString(response)) {
							JSONObject jsonObject;
							jsonObject = new JSONObject(response);
							String options = "";
							if (jsonObject.has("options")) {
								options = jsonObject.getString("options");
								merchantsProductsFromStr = MerchantsProduct.getMerchantsProductsFromStr(options);
								// An empty product list leaves currentProduct at its previous
								// value.
								if(merchantsProductsFromStr.size() > 0)
									currentProduct = merchantsProductsFromStr.get(0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailed(String message) {

				}
			});
			task_Body_JsonEntity.execute();
		}
	}

	private void resetCategoryIds() {
		if (cates == null || cates.size() == 0)
			return;

		MerchantsCategory cate = null;
		// cate is reset to null after each mismatch, so a list without a matching name ends the
		// loop with null.
		for (Iterator iterator = cates.iterator(); iterator.hasNext();) {
			cate = (MerchantsCategory) iterator.next();
			if (cate.getName().equals(cateKeyWord)) {
				break;
			} else {
				cate = null;
			}
		}
		StringBuffer sb = new StringBuffer();
		// With no match, categoryIds keeps its previous value; a match with id 12 gives "[12]".
		if (cate != null) {
			categoryIds = sb.append("[").append(cate.getId()).append("]").toString();
		}
	}

	private void initMainLayout() {
		LinearLayout action_main = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.quanmin_maidan"), null);
		// currentLayout and params come from SpotliveModule.
		currentLayout.addView(action_main, params);

		total = (EditText) findViewById(action_main, ResourceLookup.getResourceId("R.id.quanmin_maidan_total"));
		point = (TextView) findViewById(action_main, ResourceLookup.getResourceId("R.id.quanmin_maidan_point"));
		payMoney = (TextView) findViewById(action_main, ResourceLookup.getResourceId("R.id.quanmin_maidan_pay"));
		userInfoPoint = (TextView) findViewById(action_main, ResourceLookup.getResourceId("R.id.quanmin_maidan_my_point"));
		bar = (ProgressBar) findViewById(action_main, ResourceLookup.getResourceId("R.id.quanmin_maidan_bar"));

		total.setTextColor(ThemeColors.sunsetOrange);
		point.setTextColor(ThemeColors.sunsetOrange);
		payMoney.setTextColor(ThemeColors.sunsetOrange);

		AyButton btn_ok = (AyButton) findViewById(action_main, ResourceLookup.getResourceId("R.id.quanmin_maidan_ok"));
		btn_ok.setSpecialBtn(context, ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.secondaryColor);
		btn_ok.setText("确认买单");

		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// The point label holds the integer jisuan last wrote, so its digits are the
					// points to spend.
					String trim = MousekeTools.getNumFromString(point.getText().toString());
					int myPay = Integer.parseInt(trim);
					maidan(currentProduct, myPay);
				}
			}
		});

		// Shows a zero total before the user types anything.
		jisuan(0, 0.3);
		total.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {
				if (s != null) {
					String str = s.toString().trim();
					if (!str.equals("")) {
						// Stops re-entry: with input "50", jisuan writes the currency prefix plus
						// "50", the watcher runs again, strips the prefix, stores the new text and
						// calls jisuan, which writes the same text, and this third pass matches
						// lastTotalStr and stops.
						if (!lastTotalStr.equals(str)) {
							if (str.equals(ShoppingPeople.RMB)) {
								lastTotalStr = str;
								jisuan(0, 0.3);
							} else {
								String newStr = str.replaceAll(ShoppingPeople.RMB, "").replaceAll(" ", "");
								if (!newStr.equals("")) {
									int parseInt = 0;
									// setText re-enters the watcher, which then parses maxPay and
									// calls jisuan with it.
									if (Long.parseLong(newStr) > maxPay) {
										newStr = ShoppingPeople.RMB + String.valueOf(maxPay);
										total.setText(newStr);
										total.setSelection(newStr.length());
									} else {
										parseInt = Integer.parseInt(newStr);
										// A total of "0" is ignored and leaves the display
										// unchanged.
										if (parseInt > 0) {
											lastTotalStr = str;
											jisuan(parseInt, 0.3);
										}
									}
								}
							}
						}
					} else {
						// A cleared field resets the display, but lastTotalStr keeps its old
						// value.
						jisuan(0, 0.3);
					}
				}
			}
		});

	}

	/**
	 * Spends points up to the fraction d of the total, capped at myPoint. With total 100, d 0.3
	 * and 20 points: 30 is capped to 20, the remaining balance shows 0, and the cash due is 80.
	 * With total 55, the product 16.5 truncates to 16.
	 */
	final void jisuan(int totalInt, double d) {
		int userAblePoint = (int) DoubleOperationUtil.mul(totalInt, d);
		userAblePoint = userAblePoint > myPoint ? myPoint : userAblePoint;
		// At zero the field is left as typed, which avoids another watcher pass.
		if (totalInt > 0) {
			String totalPay = ShoppingPeople.RMB + String.valueOf(totalInt);
			total.setText(totalPay);
			total.setSelection(totalPay.length());
		}
		point.setText(String.valueOf(userAblePoint));
		// Shows the balance that would remain after this purchase, not the stored balance.
		userInfoPoint.setText(String.valueOf((int) DoubleOperationUtil.sub(myPoint, userAblePoint)));
		payMoney.setText(ShoppingPeople.RMB + String.valueOf((int) DoubleOperationUtil.sub(totalInt, userAblePoint)));
	}

	/**
	 * Places an order of the special product, one yuan a unit, for the bill total typed, carrying
	 * the points in jifen. On success it hands off to payment.
	 */
	final void maidan(MerchantsProduct product, int jifen) {
		if (product == null) return;
		Goods goodsFromMerchantsGoods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(product, null);
		// The "0" prefix makes an empty digit string parse as 0, and "050" parses as 50.
		goodsFromMerchantsGoods.setGoodsNum(Float.parseFloat("0" + MousekeTools.getNumFromString(total.getText().toString())));
		List<Goods> list = new ArrayList<Goods>();
		list.add(goodsFromMerchantsGoods);
		// jifen is the number of points to spend, read from the point label.
		OrderSubmitItem orderSubmitItem = MakeProductOrderTask.getOrderSubmitItem(list, jifen, null);
		SuyunSubmitTask task = new SuyunSubmitTask(context, orderSubmitItem);
		String requestUrl = DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao;
		task.setRequestUrl(requestUrl);
		if(PayModuleItem.payWay_alipay(payWayCode)){
			requestUrl = DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao;
		}else if(PayModuleItem.payWay_weixin(payWayCode)){
			requestUrl = DalratorConfSetting.CR_New_Goods_OrderNumber_Weixin;
		}else{
			requestUrl = DalratorConfSetting.CR_New_Goods_OrderNumber_Cash;
		}
		
		// Replaces the URL set above with one chosen by pay way, so the order endpoint matches the
		// payment path.
		task.setRequestUrl(requestUrl);
		
		task.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener(){

			@Override
			public void onSuccess(String order, double money) {
				try {
					JSONObject json = new JSONObject(order);
					orderNumber = null;
					if (json.has("orderNumber")) {
						orderNumber = json.getString("orderNumber");
					}
					if(orderNumber != null && !orderNumber.equals("")){
						// For a pay way that is neither Alipay nor WeChat, the order is created
						// but no payment is started.
						if(PayModuleItem.payWay_alipay(payWayCode)){
							String productName = product.getName();
							// The context must be an Activity, or this cast fails.
							Fiap fiap = new Fiap((Activity) context, orderNumber, productName, true);
							fiap.setAlipayListener(new Fiap.AlipayListener() {
							
								@Override
								public void onSuccess() {
									//支付成功跳回
									AyDialog.showSimpleMsgOnlyOk(context, "预约支付成功!", new AyDialog.AyDialogListener() {
									
										@Override
										public void afterClick() {
											// Leaves the screen only after the user confirms the
											// success dialog.
											ActivityHolder.handleBack();
										}
									});
								}
								
								@Override
								public void onFailed() {
									AyDialog.showSimpleMsgOnlyOk(context, "支付失败");
								}
								
								@Override
								public void onCancel() {
									AyDialog.showSimpleMsgOnlyOk(context, "取消支付");
								}
							});
							// Pays the amount returned by the submit response, not a value
							// computed on this screen.
							fiap.android_pay(money);
						}else if(PayModuleItem.payWay_weixin(payWayCode)){
							// 微信支付
							WXPayTools.payByWeiXin(context, orderNumber, order);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {
				// The toast is the only sign of a failed submission; no fields are changed.
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
			
		});
		
		task.execute();
	}

}
