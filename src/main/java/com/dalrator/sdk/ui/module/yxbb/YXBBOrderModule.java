/*
 * Builds an order-check screen for the goods in the shared ShoppingPeople cart and submits the
 * order either with points alone or with points plus a money payment. setAndStart reads the pay
 * type and amounts from the transmitted JSON, then initMainLayout inflates the layout. It fills
 * the goods list, shows the totals and wires the submit button to payByPointOnly or
 * payMoneyAndPoint according to payType. Both pay paths check the point balance in currentInfo,
 * which setLayoutValue loads from local user info, before sending any request. On resume the
 * address and balance are refreshed, and the screen closes if the cart is empty.
 */
package com.dalrator.sdk.ui.module.yxbb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.AddressInfo;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.pay.weixin.WXPayTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.customaddress.AyAddress;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the callback to DalratorLoginAdapter.saveUserInfo after a points order, so
 * afterGetUserInfo can reset the title and reload the displayed balance.
 */
public class YXBBOrderModule extends SpotliveModule implements GetUserInfoInterface {

    /**
     * Address summary row; updateAddress fills it from the saved address, and tapping it opens the
     * address editor.
     */
    LinearLayout allInfoLayout;
    SpotliveImageView allInfoImg;
    TextView allInfoName;
    TextView allInfoPhone;
    TextView allInfoAddress;

    /**
     * JSON keys that initData reads from the transmitted payload; they carry the point and money
     * amounts used when payType is 2.
     */
    public static final String key_needPayPoint = "key_needPayPoint";
    public static final String key_needPayMoney = "key_needPayMoney";


    /**
     * 1 selects the points-only path and 2 selects points plus money; other values display like 1,
     * but the submit switch has no branch for them.
     */
    int payType = 1;
    int needPayPoint = 0;
    double needPayMoney = 0.00;
    /**
     * Toggled by the footer; false limits the list to currentShowCount rows.
     */
    boolean showMore = false;

    /**
     * Cart total truncated to int, set only for the points-only display; for example, a total of
     * 99.9 gives 99, which payByPointOnly compares with the balance.
     */
    int currentPoints = 0;

    /**
     * Passed to PayModuleItem to pick both the request URL and the payment client in
     * payMoneyAndPoint; nothing in this class changes it.
     */
    String payWayCode = "8601";
    BaseListView shopsInfoListView;
    ShopsInfoAdapter shopsInfoAdapter;
    /**
     * allBuyGoods holds the whole cart, and currentGoods holds the visible subset that
     * ShopsInfoAdapter reads.
     */
    List allBuyGoods = new ArrayList();
    List currentGoods = new ArrayList();

    TextView payMoneyTitle;
    TextView payMoney;
    AyButton postOrder;
    TextView pointsTitle;
    TextView points;
    String orderNumber;

    LinearLayout needPayMoneyLayout;
    TextView needPayMoneyText;

    LinearLayout showMoreView;
    SpotliveImageView checkMore;
    LinearLayout.LayoutParams paramsMore;

    LinearLayout mainLayout;
    /**
     * May be null when no local user info exists; the pay paths then catch the resulting exception
     * and treat the balance as 0.
     */
    UserInfo currentInfo;

    /**
     * Row limit while the list is collapsed.
     */
    private static final int currentShowCount = 3;

    public YXBBOrderModule(Context context) {
	super(context);
    }

    final void editReceiveAddress() {
	AyAddress.showAddressUi(context);
    }

    /**
     * Rebuilds currentGoods from the cart as it is now. With 5 goods, collapsed gives 3 rows and
     * expanded gives 5; with 2 goods both states give 2.
     */
    final void initCurrentShopList(boolean all) {
	currentGoods.clear();
	allBuyGoods = ShoppingPeople.shoppingPeople.getBuyShops();
	int needCount = allBuyGoods.size();
	if (!all && needCount > currentShowCount)
	    needCount = currentShowCount;
	for (int i = 0; i < needCount; i++) {
	    currentGoods.add(allBuyGoods.get(i));
	}
    }

    /**
     * Fields keep their defaults (payType 1, zero amounts) when the payload, its JSON or a key is
     * missing. Malformed JSON is only logged, and any fields already read before the exception are
     * kept.
     */
    private void initData() {
	Transmit transmit = (Transmit) getObject();
	if (transmit != null && transmit.jsonString != null) {
	    try {
		JSONObject jsonObject = new JSONObject(transmit.jsonString);
		if (jsonObject.has("quanmin_buy_type")) {
		    payType = jsonObject.getInt("quanmin_buy_type");
		}
		if (jsonObject.has(key_needPayPoint)) {
		    needPayPoint = jsonObject.getInt(key_needPayPoint);
		}
		if (jsonObject.has(key_needPayMoney)) {
		    needPayMoney = jsonObject.getDouble(key_needPayMoney);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Sets up the show-more footer with a square arrow icon a twentieth of the screen height wide;
     * for example, a 1920 px height gives 96 px.
     */
    private void initFootView() {
	showMoreView = (LinearLayout) findViewById(mainLayout, ResourceLookup
		.getResourceId("R.id.yxbb_check_order_show_more"));
	int imgWidth = SpotliveTabBarRootActivity.getScreenHeight() / 20;
	paramsMore = new LinearLayout.LayoutParams(imgWidth, imgWidth);
	checkMore = (SpotliveImageView) showMoreView.findViewById(ResourceLookup
		.getResourceId("R.id.show_more_img"));
	checkMore.setLayoutParams(paramsMore);
	checkMore.setVisibility(View.VISIBLE);
	checkMore.setImageResource(ResourceLookup.getResourceId("R.drawable.more_down"));
	showMoreView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Flips the state, rebuilds the visible rows, then recalculates the list height because
		// the row count has changed.
		showMore = !showMore;
		initCurrentShopList(showMore);
		shopsInfoAdapter.notifyDataSetChanged();
		MousekeTools.setListViewHeightBasedOnChildren(shopsInfoListView);
		if (showMore) {
		    checkMore.setImageResource(ResourceLookup
			    .getResourceId("R.drawable.more_up"));
		} else {
		    checkMore.setImageResource(ResourceLookup
			    .getResourceId("R.drawable.more_down"));
		}
	    }
	});
    }
    
    /**
     * Must run after initData, because payType and the amounts decide which bottom totals are
     * shown.
     */
    private void initMainLayout() {
	mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.yxbb_check_order"), null);
	currentLayout.addView(mainLayout, this.params);
	
	allInfoLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.yxbb_check_order_edit_info"));
	needPayMoneyLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.yxbb_check_order_bottom_total_money_layout"));
	needPayMoneyText = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.yxbb_check_order_bottom_total_money"));
	allInfoLayout.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    		// Editing the address requires a logged-in user; needLoginFromLoginActivity returning
    		// true stops the click.
    		if (AvoidDoubleClick.clickAble()) {
    		    if (LoginUiActivity.needLoginFromLoginActivity(context))
    			return;
    		    editReceiveAddress();
    		}
    	    }
    	});
	allInfoImg = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.yxbb_check_order_edit_info_lefticon"));
	allInfoImg.setImageResource(ResourceLookup
		.getResourceId("R.drawable.order_edit_address"));
	// Address icon is a tenth of the screen width, for example 108 px on a 1080 px wide screen.
	int w = SpotliveTabBarRootActivity.getScreenWidth() / 10;
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
	allInfoImg.setLayoutParams(params);
	
	allInfoName = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.yxbb_check_order_edit_name"));
	allInfoPhone = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.yxbb_check_order_edit_phone"));
	allInfoAddress = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.yxbb_check_order_edit_address"));
	
	shopsInfoListView = (BaseListView) mainLayout.findViewById(ResourceLookup.getResourceId("R.id.yxbb_check_order_shops_info_list"));
	allBuyGoods = ShoppingPeople.shoppingPeople.getBuyShops();
	// initFootView creates checkMore and makes it visible, so the visibility choice below must
	// come after it.
	initFootView();
	// The arrow is only useful when the cart holds more than three goods; with three or fewer it
	// is hidden.
	if (allBuyGoods.size() > currentShowCount) {
	    checkMore.setVisibility(View.VISIBLE);
	} else {
	    checkMore.setVisibility(View.GONE);
	}
	// The list starts collapsed because showMore is still false here.
	initCurrentShopList(showMore);
	shopsInfoAdapter = new ShopsInfoAdapter(context);
	shopsInfoListView.setAdapter(shopsInfoAdapter);
	MousekeTools.setListViewHeightBasedOnChildren(shopsInfoListView);
	
	payMoneyTitle = (TextView) mainLayout
		.findViewById(ResourceLookup
			.getResourceId("R.id.yxbb_check_order_bottom_total"));
	payMoney = (TextView) mainLayout.findViewById(ResourceLookup
		.getResourceId("R.id.yxbb_check_order_bottom_total_price"));
	payMoney.setTextColor(ThemeColors.scarletRed);
	pointsTitle = (TextView) mainLayout.findViewById(ResourceLookup
		.getResourceId("R.id.yxbb_check_order_points_title"));
	points = (TextView) mainLayout.findViewById(ResourceLookup
		.getResourceId("R.id.yxbb_check_order_points"));
	points.setTextColor(ThemeColors.scarletRed);
	postOrder = (AyButton) mainLayout.findViewById(ResourceLookup
		.getResourceId("R.id.yxbb_check_order_bottom_post"));
	postOrder.setText("提交");
	postOrder.setSpecialBtnByTitleLayoutColor(context,
		ThemeColors.scarletRed, ThemeColors.lightGray,
		ThemeColors.white);
	postOrder.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (AvoidDoubleClick.clickAble()) {
		    // An empty cart is ignored; this also keeps payMoneyAndPoint from reading the first
		    // goods of an empty list.
		    if (ShoppingPeople.shoppingPeople.getBuyShops().size() == 0) {
			return;
		    }
		    if (LoginUiActivity.needLoginFromLoginActivity(context)) {
			return;
		    }
		    switch (payType) {
		    case 1:
			payByPointOnly();
			break;
		    case 2:
			// Passes the live cart list together with the payload amounts, not the collapsed
			// subset.
			payMoneyAndPoint(ShoppingPeople.shoppingPeople.getBuyShops(),
				needPayPoint, needPayMoney);
			break;
		    default:
			break;
		    }
		}
	    }
	});
	// For type 2, the money row shows the payload money and payMoney shows the payload points.
	// Otherwise the cart price is truncated into currentPoints for both the display and the later
	// balance check.
	switch (payType) {
	case 2:
	    needPayMoneyLayout.setVisibility(View.VISIBLE);
	    needPayMoneyText.setText(String.valueOf(needPayMoney));
	    payMoney.setText(String.valueOf(needPayPoint));
	    break;
	default:
	    // 其他情况都只做走积分的情况
	    needPayMoneyLayout.setVisibility(View.GONE);
	    currentPoints = (int) ShoppingPeople.shoppingPeople
		    .getPriceForBuyShops().doubleValue();
	    payMoney.setText(String.valueOf(currentPoints));
	    break;
	}
	// Loads currentInfo, which both pay paths need for their balance check.
	setLayoutValue();
    }

    /**
     * Runs two requests in sequence. First it asks for an order number for the cart, then it posts
     * that number as orderSerial to the notify URL. Both outcomes of the notify request reload and
     * save user info, so the shown balance is refreshed either way.
     */
    final void payByPointOnly() {

	int currentPoint = 0;
	// A null currentInfo throws here and is caught, leaving the balance at 0, so the check below
	// fails unless the total is 0.
	try {
	    currentPoint = (int) currentInfo.getMainBonusPoint();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if (currentPoint < currentPoints) {
	    AyDialog.showSimpleMsgOnlyOk(context, "积分不足");
	    return;
	}

	ShoppingPeople.shoppingPeople.getOrderNumberByPoint(context,
		new BaseTask.ResponseListener() {

		    @Override
		    public void onSuccess(String result) {
			String orderNumber = null;
			try {
			    JSONObject jsonObject = new JSONObject(result);
			    if (jsonObject.has("orderNumber")) {
				orderNumber = jsonObject.getString("orderNumber");
			    }
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			// A response without orderNumber, or unparsable JSON, counts as a failure and sends no
			// notify request.
			if (orderNumber == null) {
			    AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
			    return;
			}
			// Called once an order number exists and before the notify request, so it runs even if
			// that notify request later fails.
			ShoppingPeople.shoppingPeople
				.put2HasBuyShopsList();

			Task_Body_JsonEntity task = new Task_Body_JsonEntity(
				context);
			JSONObject jsonObject = new JSONObject();
			try {
			    jsonObject.put("orderSerial", orderNumber);
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			task.setRequestUrl(DalratorConfSetting.CR_Poney_notify,
				jsonObject);
			task.setResponseListener(new BaseTask.ResponseListener() {

			    @Override
			    public void onSuccess(String result) {
				AyDialog.showSimpleMsgOnlyOk(context, "兑换成功");
				DalratorLoginAdapter.tagEditUserInfo();
				DalratorLoginAdapter.saveUserInfo(context,
					YXBBOrderModule.this);

			    }

			    @Override
			    public void onFailed(String result) {
				AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
				DalratorLoginAdapter.tagEditUserInfo();
				DalratorLoginAdapter.saveUserInfo(context,
					YXBBOrderModule.this);
			    }
			});
			task.execute();
		    }

		    @Override
		    public void onFailed(String result) {
			AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
		    }
		});
    }

    /**
     * Checks only the point part against the balance, builds the submit item from the goods and
     * points, and chooses the order-number URL from payWayCode. On success it starts Alipay
     * through Fiap or WeChat through WXPayTools; any other pay way stops after the order is
     * created.
     */
    final void payMoneyAndPoint(final List goods, final int point,
	    final double price) {
	// 先检查余额
	int currentPoint = 0;
	try {
	    currentPoint = (int) currentInfo.getMainBonusPoint();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if (currentPoint < point) {
	    AyDialog.showSimpleMsgOnlyOk(context, "积分不足");
	    return;
	}
	OrderSubmitItem orderSubmitItem = MakeProductOrderTask
		.getOrderSubmitItem(goods, point, null);
	SuyunSubmitTask suyunSubmitTask = new SuyunSubmitTask(context,
		orderSubmitItem);

	// This first URL is always replaced by the branch below, which sets Zhifubao for Alipay,
	// Weixin for WeChat, and Cash otherwise.
	suyunSubmitTask
		.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
	if (PayModuleItem.payWay_alipay(payWayCode)) {
	    suyunSubmitTask
		    .setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
	} else if (PayModuleItem.payWay_weixin(payWayCode)) {
	    suyunSubmitTask
		    .setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Weixin);
	} else {
	    suyunSubmitTask
		    .setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Cash);
	}
	suyunSubmitTask
		.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener() {

		    @Override
		    public void onSuccess(String result, double cash) {
			final String response = result;
			try {
			    JSONObject orderNumberResposne = new JSONObject(
				    result);
			    if (orderNumberResposne.has("orderNumber")) {
				orderNumber = orderNumberResposne
					.getString("orderNumber");
			    }
			    // An empty or absent order number ends the callback silently, with no dialog.
			    if (orderNumber != null && !orderNumber.equals("")) {
				// The first goods supplies the payment subject name; the submit click guarantees
				// the list is not empty.
				String name = ((Goods) goods.get(0))
					.getGoodsName();

				ShoppingPeople.shoppingPeople
					.put2HasBuyShopsList();

				if (PayModuleItem.payWay_alipay(payWayCode)) {
				    Fiap fpa = new Fiap((Activity) context,
					    orderNumber, name, true);
				    fpa.setAlipayListener(new Fiap.AlipayListener() {

					@Override
					public void onCancel() {
					    AyDialog.showSimpleMsgOnlyOk(
						    context, "取消支付");
					}

					@Override
					public void onSuccess() {
					    AyDialog.showSimpleMsgOnlyOk(
						    context, "预约支付成功!",
						    new AyDialog.AyDialogListener() {

							@Override
							public void afterClick() {
							    // Closes the screen only after the user dismisses the success
							    // dialog.
							    ActivityHolder.finishCurrent();
							}
						    });
					}

					@Override
					public void onFailed() {
					    AyDialog.showSimpleMsgOnlyOk(
						    context, "支付失败");
					}
				    });
				    // Charges the price passed in from the payload, not the cash value reported by
				    // the callback.
				    fpa.android_pay(price);
				} else if (PayModuleItem
					.payWay_weixin(payWayCode)) {
				    // WeChat receives the whole raw response, not only the order number.
				    WXPayTools.payByWeiXin(context, orderNumber,
					    response);
				}
			    }
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		    }

		    @Override
		    public void onFailed() {
			// Failure here is a short toast rather than a dialog, unlike the points-only path.
			Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT)
				.show();
		    }

		});
	suyunSubmitTask
		.execute(new String[0]);
    }

    /**
     * Re-reads local user info on each call. When none is found, currentInfo becomes null and the
     * points text keeps its previous value.
     */
    private void setLayoutValue() {
	currentInfo = DalratorLoginAdapter.getUserInfoFromLocal();
	if (currentInfo != null)
	    points.setText("" + currentInfo.getMainBonusPoint());
    }

    /**
     * Called on resume, so an address edited in the address screen appears when the user returns.
     * With no saved address, a prompt replaces the name and the phone and address lines are
     * hidden.
     */
    private void updateAddress() {
	AddressInfo addressInfo = ShoppingPeople.shoppingPeople
		.getAddressInfoFromShared();
	if (addressInfo == null) {
	    allInfoName.setText("亲，去完善一下地址信息吧！");
	    allInfoPhone.setVisibility(View.GONE);
	    allInfoAddress.setVisibility(View.GONE);
	} else {
	    allInfoPhone.setVisibility(View.VISIBLE);
	    allInfoAddress.setVisibility(View.VISIBLE);
	    allInfoName.setText("联系人: " + addressInfo.username);
	    allInfoPhone.setText(addressInfo.phone);
	    allInfoAddress.setText("详细地址: " + addressInfo.address);
	}
    }

    @Override
    public void afterGetUserInfo(String response) {
	// Callback from saveUserInfo after a points order; it reloads currentInfo and the displayed
	// balance.
	setTitle("核对订单");
	setLayoutValue();
    }

    @Override
    public void clearChildMemery() {
	super.clearChildMemery();
	// Adds this module's main views to the base class list used for its cleanup, then drops the
	// list view reference.
	allViewsInLayout.add(mainLayout);
	allViewsInLayout.add(payMoneyTitle);
	allViewsInLayout.add(payMoney);
	allViewsInLayout.add(postOrder);
	if (shopsInfoListView != null)
	    shopsInfoListView = null;
    }

    @Override
    public void updateList() {
	super.updateList();
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
	this.transaction = transaction;
	// initData must come before initMainLayout, which reads payType and the amounts.
	initData();
	setTitle("核对订单");
	initMainLayout();
    }

    @Override
    public void spotliveOnResume() {
	super.spotliveOnResume();
	// The address is refreshed whether or not login is needed.
	updateAddress();
	// 这里判断是否需要登录
	if (DalratorLoginAdapter.needLogin(transaction, this, mustLogin)) {
	    showLoginUi();
	} else {
	    hideLoginUi();
	    setLayoutValue();
	    // With the cart empty, the total is zeroed and the screen closes, since there is nothing
	    // left to order.
	    if (ShoppingPeople.shoppingPeople.getBuyShops().size() == 0) {
		payMoney.setText("0");
		ActivityHolder.finishCurrent();
	    }
	    if (shopsInfoAdapter != null)
		shopsInfoAdapter.notifyDataSetChanged();
	}
    }

    /**
     * Renders one row per entry in currentGoods, so rebuilding that list and notifying changes the
     * row count.
     */
    class ShopsInfoAdapter extends BaseAdapter {

	Context context;
	LinearLayout shopMainLayout;

	public ShopsInfoAdapter(Context context) {
	    this.context = context;
	    // Item image size is a fifth of the screen width, for example 216 px on a 1080 px wide
	    // screen.
	    imgSize = SpotliveTabBarRootActivity.getScreenWidth() / 5;

	    params_img = new LinearLayout.LayoutParams(imgSize, imgSize);
	}

	@Override
	public int getCount() {
	    return currentGoods.size();
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	int imgSize;
	LinearLayout.LayoutParams params_img;

	@Override
	public View getView(final int position, View convertView,
		ViewGroup parent) {
	    SingleItemModuleViewHolder holder = null;
	    // Inflates and caches the row views once per recycled row; later calls reuse them through
	    // the tag.
	    if (convertView == null) {
		holder = new SingleItemModuleViewHolder();
		shopMainLayout = (LinearLayout) View.inflate(context,
			ResourceLookup.getResourceId("R.layout.check_order_list_item"),
			null);
		holder.txt_title_context = (TextView) shopMainLayout
			.findViewById(ResourceLookup
				.getResourceId("R.id.check_order_list_item_name_context"));
		holder.txt_subTitle_context = (TextView) shopMainLayout
			.findViewById(ResourceLookup
				.getResourceId("R.id.check_order_list_item_num_context"));
		holder.txt_data_context = (TextView) shopMainLayout
			.findViewById(ResourceLookup
				.getResourceId("R.id.check_order_list_item_price_context"));
		holder.tax = (TextView) shopMainLayout
			.findViewById(ResourceLookup
				.getResourceId("R.id.check_order_list_item_tax_context"));
		holder.tax.setTextColor(Color.GRAY);

		holder.spotliveImageView = (SpotliveImageView) shopMainLayout
			.findViewById(ResourceLookup
				.getResourceId("R.id.check_order_list_item_shopimg"));

		holder.txt_attrs = (TextView) shopMainLayout
			.findViewById(ResourceLookup
				.getResourceId("R.id.check_order_list_attrs"));
		holder.txt_attrs.setTextColor(Color.GRAY);
		shopMainLayout.setBackgroundResource(ResourceLookup
			.getResourceId("R.drawable.listview_bg_item"));
		// Long goods names are limited to two lines and cut off at the end.
		holder.txt_title_context.setMaxLines(2);
		holder.txt_title_context.setEllipsize(TextUtils.TruncateAt.END);

		convertView = shopMainLayout;
		convertView.setTag(holder);
	    } else {
		holder = (SingleItemModuleViewHolder) convertView.getTag();
	    }
	    final Goods goods = (Goods) currentGoods.get(position);
	    holder.txt_title_context.setText(goods.getGoodsName());
	    holder.txt_subTitle_context.setText("x" + goods.getGoodsNum());
	    // Price is labelled as points, matching the points-based totals.
	    holder.txt_data_context.setText("积分:" + goods.getGoodsPrice());
	    // The tax line appears only when the engine key equals this literal; otherwise it is
	    // hidden.
	    if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY")) {
		holder.tax.setVisibility(View.VISIBLE);
		holder.tax.setText("税:" + ShoppingPeople.RMB
			+ ShoppingPeople.shoppingPeople
				.getSingleGoodsTax(goods));
	    } else {
		holder.tax.setVisibility(View.GONE);
	    }
	    String attrText = ShoppingPeople.shoppingPeople.getAttrText(
		    goods);
	    // The attribute line is hidden when the goods has no attribute text.
	    if (attrText != null && !"".equals(attrText)) {
		holder.txt_attrs.setText(attrText);
	    } else {
		holder.txt_attrs.setVisibility(View.GONE);
	    }

	    // Box goods use the explorer image type, parentItem in the URL and the configured fallback
	    // image. Other goods use the pimgthumb type, the merchants URL builder and the
	    // no_image_icone fallback.
	    if (Goods.isBoxGoods(goods)) {
		holder.pis = MousekeTools.getImagePis("" + goods.getGoodsImageId(), "0",
			DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
		String urlStr = MousekeTools.makeImageUrl(parentItem,
			"" + goods.getModifyTime(), holder.pis);
		holder.spotliveImageView.setImageUrl(goods.getHasImage(), urlStr,
			holder.pis, null,
			DalratorConfSetting.defaultFallbackResource, true);
	    } else {
		holder.pis = MousekeTools.getImagePis("" + goods.getGoodsImageId(), "0",
			DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
		String urlStr = MousekeTools.makeMerchantsImageUrl(
			goods.getModifyTime(), holder.pis);
		holder.spotliveImageView.setImageUrl(goods.getHasImage(), urlStr,
			holder.pis, null,
			ResourceLookup.getResourceId("R.drawable.no_image_icone"), true);
	    }
	    return convertView;
	}

    }

}
