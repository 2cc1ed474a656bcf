/*
 * Shows the details of the single order held in the static orderClass and lets the user pay for
 * it, confirm it, delete it or rate the booth. setAndStart builds the views, then
 * postOrderStateRequest fetches the order's status fields from the server. Its callback stores
 * them on orderClass and calls updateMainUi, which fills the text and list. initDoneFunction and
 * controlDoneDisplay then pick the state label and which buttons are visible from those status
 * fields, from whether the order is an appointment (isYuyue) and from whether the app is the SAPE
 * variant. Each later payment, state change or rating writes the new status into orderClass and
 * calls initDoneFunction again to redraw.
 */
package com.dalrator.sdk.ui.module.sape;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.pay.weixin.WXPayTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsDetailsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsLastPageSet;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.rate.RateTools;
import com.dalrator.sdk.ui.module.rate.RateWithImageModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderByBooth;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.adapter.HAdapter;
import com.dalrator.sdk.ui.view.hlistview.HorizontalListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SapeOrderDetailsModule extends SpotliveModule {
    /** the internal code of this screen, which the SAPE order list opens */
    public static final int code = 10111;
    /**
     * Order shown by this screen. It is static, so it must be set before the module starts;
     * setAndStart builds nothing when it is null. The screen writes status and flag changes
     * straight into it, so whoever keeps the same object sees them after this screen closes.
     */
    public static OrderResponseItem orderClass;
    /**
     * Booth name and phone in the goods list header; initProductListHeadView assigns them and
     * updateHeadView fills them.
     */
    TextView name;
    TextView phone;
    SpotliveImageView headIcon;
    LinearLayout headView;

    /**
     * Views of the delivery address block; initAddressInfo finds them and updateAddressInfo fills
     * them.
     */
    LinearLayout allInfoLayout;
    LinearLayout addressInfoLayout;
    SpotliveImageView allInfoImg;
    TextView allInfoName;
    TextView allInfoPhone;
    TextView allInfoAddress;

    private ImageView orderIcon;
    private ImageView storeIcon;
    private TextView stateTitle;
    private TextView state;
    private TextView moneyTitle;
    private TextView money;
    private TextView timeTitle;
    private TextView time;
    private TextView storeTitle;
    private TextView storeName;
    private TextView storeTelTitle;
    private TextView storeTel;
    private TextView storeAddressTitle;
    private TextView storeAddress;
    private TextView callStore;
    private TextView naviStore;
    private LinearLayout installStoreLayout;
    private TextView installMoneyTitle;
    private TextView installMoney;
    private TextView totalMoneyTitle;
    private TextView totalMoney;
    private TextView payWay;
    private TextView fapiao;
    private TextView orderNumber;
    private TextView orderNumberTitle;

    /**
     * Rows for the amount already prepaid and the remaining balance, shown only by showYufuLayout.
     */
    private RelativeLayout haspayLayout;
    private TextView haspayTitle;
    private TextView haspayMoney;
    private RelativeLayout payAnotherLayout;
    private TextView payAnotherTitle;
    private TextView payAnotherMoney;
    private AyListView goodsListView;

    /**
     * Root of the inflated order details layout; every view lookup in this class searches inside
     * it.
     */
    private LinearLayout mainLayout;
    /**
     * Shared size and margins for the order and store icons, computed once in the constructor.
     */
    private LinearLayout.LayoutParams iconParams;
    private GoodsListAdapter goodsListAdapter;
    private AyButton done;
    private AyButton rate;
    private AyButton deleteOrder;

    UpdateUiHander uiHander;

    /**
     * Amount and number of the payment in progress. payOrder saves them because a WeChat result
     * arrives later through getBroadCastMessage, which needs both.
     */
    double currentPayMoney;
    String currentPayOrderNumber;

    public SapeOrderDetailsModule(Context context) {
        super(context);
        // Icons are a square one eleventh of the screen width, with margins a tenth of that. With
        // a 1080 px wide screen: 1080 / 11 = 98 px, and 98 / 10 = 9 px margin, both by integer
        // division.
        int wh = SpotliveTabBarRootActivity.getScreenWidth() / 11;
        iconParams = new LinearLayout.LayoutParams(wh, wh);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        int icon_dp = wh / 10;
        iconParams.setMargins(icon_dp, icon_dp, icon_dp, icon_dp);
    }

    /**
     * Caches a goods row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView goodName;
        HorizontalListView imageHList;
        HAdapter hAdapter;
    }

    /**
     * Lists the products of the order, one row each: the service name plus a horizontal strip of
     * the customer's images. Every element of currentGoodsList is cast to ResponseProduct in
     * getView.
     */
    class GoodsListAdapter extends BaseAdapter {
        List currentGoodsList;

        public GoodsListAdapter(List currentGoodsList) {
            // Thumbnails are one fifth of the screen width square. With a 1080 px screen that
            // gives 216 x 216.
            int img_4_item = SpotliveTabBarRootActivity.getScreenWidth() / 5;

            displaySize = new BitmapDisplaySize();
            displaySize.setHeight(img_4_item);
            displaySize.setWidth(img_4_item);

            this.currentGoodsList = currentGoodsList;
        }

        BitmapDisplaySize displaySize;

        @Override
        public boolean isEnabled(int position) {
            // No row can be clicked or selected; the list is only for display.
            return false;
        }

        @Override
        public int getCount() {
            return currentGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the product; callers that need the product
            // must read currentGoodsList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();

                // A new row is inflated only when there is no recycled view; otherwise the holder
                // stored in its tag is reused.
                convertView = View.inflate(context, ResourceLookup.getResourceId("R.layout.sape_order_details_goodlist"), null);
                holder.goodName = (TextView) convertView.findViewById(ResourceLookup
                        .getResourceId("R.id.sape_order_details_shoplist_goodsname"));
                holder.imageHList = (HorizontalListView) convertView.findViewById(ResourceLookup
                        .getResourceId("R.id.sape_order_details_shopimages"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResponseProduct responseProduct = (ResponseProduct) currentGoodsList.get(position);
            holder.goodName.setText("服务名称\t:\t" + responseProduct.product.getName());

            // With no custom images (a null or empty list), the image strip is removed from the
            // layout. Otherwise it is shown, because a recycled row may have hidden it.
            List imagePathList = responseProduct.customImgs;
            if (null == imagePathList || imagePathList.size() == 0) {
                holder.imageHList.setVisibility(View.GONE);
            } else {
                holder.imageHList.setVisibility(View.VISIBLE);
                // The image adapter is created once per row view. Later products bound to the same
                // recycled row swap its list and call notifyDataSetChanged.
                if (null == holder.hAdapter) {
                    holder.hAdapter = new HAdapter();
                    holder.hAdapter.setImgList(imagePathList);
                    holder.imageHList.setAdapter(holder.hAdapter);
                } else {
                    holder.hAdapter.setImgList(imagePathList);
                    holder.hAdapter.notifyDataSetChanged();
                }

            }

            return convertView;
        }

    }

    /**
     * Chooses which buttons are visible; initDoneFunction sets their text. Appointment orders in
     * SAPE: done shows until the service is finished, delete only while unpaid, and rate after
     * finishing unless the booth was rated. Non-SAPE appointments show neither done nor delete.
     * Non-SAPE paths never show rate. Example: a SAPE non-appointment order with paymentStatus 200
     * and shippingStatus 11 that is not finished shows done and hides delete.
     */
    private void controlDoneDisplay() {
        if (isYuyue()) {
            if (isSape()) {
                if (isServiceDone()) {
                    hideDone();
                    hideDiscardBtn();
                    if (orderClass.hasRateTheBooth()) {
                        hideRateBtn();
                    } else {
                        showRateBtn();
                    }
                } else {
                    showDone();
                    if (hasPay()) {
                        hideDiscardBtn();
                    } else {
                        showDiscardBtn();
                    }
                }
            } else {
                hideDiscardBtn();
                hideDone();
            }
        } else {
            if (isSape()) {
                if (isServiceDone()) {
                    hideDone();
                    hideDiscardBtn();
                    if (orderClass.hasRateTheBooth()) {
                        hideRateBtn();
                    } else {
                        showRateBtn();
                    }
                } else {
                    hideDiscardBtn();
                    // Only paymentStatus 200 counts as unpaid here. Any value other than 200 falls
                    // to the else branch and hides done, not only the 220 that hasPay checks.
                    if (notPay()) {
                        if (startMake()) {
                            hideDone();
                        } else if (makeComplete()) {
                            showDone();
                        } else if (payPart()) {
                            hideDone();
                        } else {
                            // Delete is offered only when shippingStatus is neither 10 nor 11 and
                            // no part payment exists.
                            showDiscardBtn();
                            showDone();
                        }
                    } else {
                        // 已付尾款，不能操作
                        hideDone();
                    }
                }
            } else {
                hideDiscardBtn();
                if (isServiceDone()) {
                    hideDone();
                } else {
                    // In the non-SAPE view, done appears only once a part payment exists, and it
                    // is hidden when shippingStatus is 11.
                    if (payPart()) {
                        if (startMake()) {
                            showDone();
                        } else if (makeComplete()) {
                            hideDone();
                        } else {
                            showDone();
                        }
                    } else {
                        hideDone();
                    }
                }
            }
        }

    }

    /**
     * Asks the server to discard the order by sending operation "discard" and the serial number to
     * the order state URL. Only a response without an error leads to the confirmation dialog.
     * Failures are ignored, so the screen stays open.
     */
    final void disCardOrder(final String orderSerialNumber) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        JSONObject json = new JSONObject();
        try {
            json.put("operation", "discard");
            json.put("order", orderSerialNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setRequestUrl(DalratorConfSetting.CR_yangche_Update_Order_state, json);
        task.hideDialog(false);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String response) {
                if (!AyResponseTool.hasError(response)) {
                    AyDialog.showSimpleMsgOnlyOk(context, "订单删除成功!", new AyDialog.AyDialogListener() {
                        @Override
                        public void afterClick() {
                            // The order is flagged as deleted on the shared object before the
                            // activity closes, so whoever holds that object can tell it is gone.
                            orderClass.isBeDeleted = true;
                            ActivityHolder.finishCurrent();
                        }
                    });
                }
            }

            @Override
            public void onFailed(String error_msg) {
            }
        });
        task.executeFirst(taskTag);
    }

    /**
     * Starts paying the order. If the order already holds a number that still needs paying,
     * payment starts on that number right away, with no WeChat info. Otherwise a down payment is
     * requested from the endpoint that matches the order's pay method, and responseListener
     * receives the server reply.
     */
    private void down_payment(BaseTask.ResponseListener responseListener) {
        String payOrderNumber = orderClass.getNeedPayOrderNumber();
        if (payOrderNumber == null) {
            Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
            JSONObject json = TaskJsonBody.makeSapeDownPaymentJson(orderClass.orderSerialNumber);
            String requestUrl = "";
            if (orderClass.isWeixinPay()) {
                requestUrl = DalratorConfSetting.CR_Down_payment_weixin;
            } else if (orderClass.isAliPay()) {
                requestUrl = DalratorConfSetting.CR_Down_payment;
            }
            task.setRequestUrl(requestUrl, json);
            task.setResponseListener(responseListener);
            task.executeFirst(taskTag);
        } else {
            payOrder(payOrderNumber, null);
        }
    }

    /**
     * Reads one value from the order's options JSON text, turning newlines into tabs so it fits on
     * one line. Example: {"备注信息":"a\nb"} with key 备注信息 gives "a\tb". It returns "" when the text
     * is not JSON, the key is absent or parsing fails.
     */
    private String getOptionsValue(String detailsOptions, String dataName) {
        if (MousekeTools.isJsonString(detailsOptions)) {
            try {
                JSONObject opObject = new JSONObject(detailsOptions);
                if (opObject.has(dataName)) {
                    return opObject.getString(dataName).replaceAll("\n", "\t");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * True only for paymentStatus 220, the value that successful payments write in payOrder and
     * getBroadCastMessage.
     */
    private boolean hasPay() {
        return orderClass.paymentStatus == 220;
    }

    private void hideDiscardBtn() {
        deleteOrder.setVisibility(View.GONE);
    }

    /**
     * The divider line above the done button is hidden together with it; showDone shows both
     * again.
     */
    private void hideDone() {
        done.setVisibility(View.GONE);
        mainLayout.findViewById(ResourceLookup.getResourceId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.GONE);
    }

    private void hideRateBtn() {
        rate.setVisibility(View.GONE);
    }

    private void hideYufuLayout() {
        haspayLayout.setVisibility(View.GONE);
        payAnotherLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after initMainLayout, because every lookup searches mainLayout. The right arrow is
     * hidden and the address icon is sized to one twelfth of the screen width.
     */
    private void initAddressInfo() {
        addressInfoLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.address_info_layout"));

        allInfoLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.shopping_check_order_edit_info"));
        findViewById(mainLayout, ResourceLookup.getResourceId("R.id.shopping_check_order_edit_info_righticon")).setVisibility(View.GONE);

        allInfoImg = (SpotliveImageView) findViewById(mainLayout, ResourceLookup
                .getResourceId("R.id.shopping_check_order_edit_info_lefticon"));
        allInfoImg.setImageResource(ResourceLookup.getResourceId("R.drawable.order_edit_address"));
        int wh = SpotliveTabBarRootActivity.getScreenWidth() / 12;
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(wh, wh);

        allInfoImg.setLayoutParams(imgParams);

        allInfoName = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.shopping_check_order_edit_name"));
        allInfoPhone = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.shopping_check_order_edit_phone"));
        allInfoAddress = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.shopping_check_order_edit_address"));
    }

    /**
     * Redraws the action area. It sets button visibility through controlDoneDisplay first, then
     * the state label, the done button text and the prepaid rows, following the same branches.
     * Every caller here passes the static orderClass, so the parameter and the field are the same
     * object. When no branch sets the done text, the previous text remains.
     */
    final void initDoneFunction(OrderResponseItem orderClass) {
        controlDoneDisplay();
        if (isYuyue()) {
            hideYufuLayout();
            if (isSape()) {
                if (isServiceDone()) {
                    state.setText("已完成");
                } else {
                    if (hasPay()) {
                        state.setText("已支付");
                        done.setText("确认完成");
                    } else {
                        state.setText("待付款");
                        done.setText("去支付");
                    }
                }
            } else {
                if (isServiceDone()) {
                    state.setText("已完成");
                } else {
                    if (hasPay()) {
                        state.setText("已支付");
                    } else {
                        state.setText("待付款");
                    }
                }
            }
        } else {
            if (isSape()) {
                if (isServiceDone()) {
                    state.setText("已完成");
                    hideYufuLayout();
                } else {
                    if (hasPay()) {
                        state.setText("已支付");
                        hideYufuLayout();
                    } else {
                        // A part-paid order shows its production stage from shippingStatus (10 or
                        // 11), or the prepaid label for any other value, together with the prepaid
                        // and balance rows.
                        if (payPart()) {
                            if (startMake()) {
                                state.setText("制作中");
                            } else if (makeComplete()) {
                                state.setText("制作完成");
                                done.setText("支付尾款");
                            } else {
                                state.setText("已预付");
                            }
                            showYufuLayout(orderClass);
                        } else {
                            state.setText("待付款");
                            done.setText("去支付");
                            hideYufuLayout();
                        }
                    }
                }
            } else {
                if (isServiceDone()) {
                    state.setText("已完成");
                    hideYufuLayout();
                } else {
                    if (hasPay()) {
                        state.setText("已支付");
                        hideYufuLayout();
                    } else {
                        // In the non-SAPE view, the done text names the next step for this side:
                        // starting production at prepaid, finishing it at stage 10. clickDone
                        // sends 10 or 11 to match.
                        if (payPart()) {
                            if (startMake()) {
                                state.setText("制作中");
                                done.setText("制作完成");
                            } else if (makeComplete()) {
                                state.setText("制作完成");
                            } else {
                                state.setText("已预付");
                                done.setText("开始制作");
                            }
                            showYufuLayout(orderClass);
                        } else {
                            state.setText("待付款");
                            done.setText("去支付");
                            hideYufuLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the details layout into currentLayout and binds every view and click handler.
     * initPayDetails runs right after inflating because it searches mainLayout too. Must run
     * before updateMainUi and before initProductListHeadView, which uses goodsListView.
     */
    private void initMainLayout() {
        mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.subsidy_order_details"), null);
        currentLayout.addView(mainLayout, params);

        initPayDetails();

        orderIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_icon"));
        storeIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address_icon"));

        orderIcon.setLayoutParams(iconParams);
        storeIcon.setLayoutParams(iconParams);

        installStoreLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup
                .getResourceId("R.id.subsidy_order_details_storelayout"));

        stateTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_state_title"));
        stateTitle.setTextColor(ThemeColors.slateBlue);
        state = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_state"));
        state.setTextColor(ThemeColors.slateBlue);
        moneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_money_title"));
        moneyTitle.setTextColor(ThemeColors.slateBlue);
        money = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_money"));
        money.setTextColor(ThemeColors.slateBlue);
        timeTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_time_title"));
        timeTitle.setTextColor(ThemeColors.slateBlue);
        time = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_time"));
        time.setTextColor(ThemeColors.slateBlue);
        storeTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_name_title"));
        storeTitle.setTextColor(ThemeColors.slateBlue);
        storeName = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_name"));
        storeName.setTextColor(ThemeColors.slateBlue);
        storeTelTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_phone_title"));
        storeTelTitle.setTextColor(ThemeColors.slateBlue);
        storeTel = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_phone"));
        storeTel.setTextColor(ThemeColors.slateBlue);
        storeAddressTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address_title"));
        storeAddressTitle.setTextColor(ThemeColors.slateBlue);
        storeAddress = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address"));
        storeAddress.setTextColor(ThemeColors.slateBlue);
        callStore = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_lianxi"));
        callStore.setTextColor(ThemeColors.brightAzure);
        callStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dials the contact phone of the merchant's first address. Nothing happens when
                // the order has no merchant or the merchant has no addresses.
                if (null != orderClass.merchants) {
                    List<MerchantsAddress> merchantsAddress = orderClass.merchants.getAddressesList();
                    if (null != merchantsAddress && merchantsAddress.size() > 0) {
                        String phoneNumber = merchantsAddress.get(0).contactTelephone;
                        MerchantsDetailsAddress mda = new MerchantsDetailsAddress(context);
                        mda.callPhone(phoneNumber);
                    }
                }
            }
        });

        naviStore = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_map"));
        naviStore.setTextColor(ThemeColors.brightAzure);
        naviStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens map directions to the first merchant address, passing its latitude and
                // longitude as strings.
                List<MerchantsAddress> merchantsAddress = orderClass.merchants.getAddressesList();
                if (null != merchantsAddress && merchantsAddress.size() > 0) {
                    String toLat = merchantsAddress.get(0).latitude + "";
                    String toLng = merchantsAddress.get(0).longitude + "";
                    MerchantsLastPageSet.showLocationOnGoogleMapAndRoad(toLat, toLng, context);
                }
            }
        });

        installMoneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_install_money_title"));
        installMoneyTitle.setTextColor(ThemeColors.slateBlue);
        installMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_install_money"));
        installMoney.setTextColor(ThemeColors.slateBlue);
        totalMoneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_total_money_title"));
        totalMoneyTitle.setTextColor(ThemeColors.slateBlue);
        totalMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_total_money"));
        totalMoney.setTextColor(ThemeColors.scarletRed);
        payWay = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_pay_way"));
        payWay.setTextColor(ThemeColors.slateBlue);
        fapiao = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_fapiao"));
        fapiao.setTextColor(ThemeColors.slateBlue);
        orderNumber = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ordernumber"));
        orderNumber.setTextColor(ThemeColors.slateBlue);
        orderNumberTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ordernumber_title"));
        orderNumberTitle.setTextColor(ThemeColors.slateBlue);
        goodsListView = (AyListView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_goodslist"));

        done = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ok"));
        done.setSpecialBtnByTitleLayoutColor(context, ThemeColors.white, ThemeColors.lightGray, ThemeColors.cornflowerBlue);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickDone();
            }
        });

        rate = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_rate"));
        // The rate button starts hidden; only controlDoneDisplay shows it, after the service is
        // finished.
        hideRateBtn();
        rate.setSpecialBtnByTitleLayoutColor(context, ThemeColors.white, ThemeColors.lightGray, ThemeColors.cornflowerBlue);
        rate.setText("去评价");
        rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rateBooth();
            }

        });

        deleteOrder = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_delete"));
        deleteOrder.setText("删除订单");
        deleteOrder.setSpecialBtnByTitleLayoutColor(context, ThemeColors.white, ThemeColors.lightGray, ThemeColors.cornflowerBlue);
        deleteOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting first asks for confirmation; disCardOrder runs only from the dialog's
                // confirm action.
                AyDialog.showSimpleMsg(context, "确认删除订单吗?", new AyDialog.AyDialogListener() {
                    @Override
                    public void afterClick() {
                        disCardOrder(orderClass.orderSerialNumber);
                    }
                });
            }
        });
    }

    private void initPayDetails() {
        haspayLayout = (RelativeLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_haspay_layout"));
        haspayTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_haspay_title"));
        haspayMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_haspay_money"));

        payAnotherLayout = (RelativeLayout) findViewById(mainLayout, ResourceLookup
                .getResourceId("R.id.subsidy_order_details_pay_another_layout"));
        payAnotherTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_pay_another_title"));
        payAnotherMoney = (TextView) findViewById(mainLayout, ResourceLookup
                .getResourceId("R.id.subsidy_order_details_pay_another_money"));

        haspayTitle.setTextColor(ThemeColors.slateBlue);
        haspayMoney.setTextColor(ThemeColors.slateBlue);

        payAnotherTitle.setTextColor(ThemeColors.slateBlue);
        payAnotherMoney.setTextColor(ThemeColors.slateBlue);
    }

    /**
     * The header row is added to the goods list only when the order is loaded and payNone() is
     * false. Its child views are bound in every case, so updateHeadView can always write to them
     * even when the header is not displayed.
     */
    private void initProductListHeadView() {
        headView = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.lazy_boss_order_head"), null);
        if (null != orderClass && !orderClass.payNone()) {
            goodsListView.addHeaderView(headView, null, false);
        }

        name = (TextView) headView.findViewById(ResourceLookup.getResourceId("R.id.lazy_boss_order_head_booth_name"));
        phone = (TextView) headView.findViewById(ResourceLookup.getResourceId("R.id.lazy_boss_order_head_booth_phone"));

        headIcon = (SpotliveImageView) headView.findViewById(ResourceLookup.getResourceId("R.id.lazy_boss_order_head_booth_icon"));
    }

    private boolean isSape() {
        return CurrentApp.currentAppIsSAPE();
    }

    private boolean isSapeBooth() {
        return CurrentApp.currentAppIsSAPE_booth();
    }

    private boolean isServiceDone() {
        return orderClass.serviceStatus == 30;
    }

    /**
     * Treats the order as an appointment when any product of the current booth
     * (getCurrentBoothProduct(true)) has spot layout 74. A null order or an empty product list
     * gives false. The list is scanned again on every call.
     */
    final boolean isYuyue() {
        if (null != orderClass) {
            List<ResponseProduct> currentBoothProduct = orderClass.getCurrentBoothProduct(true);
            for (ResponseProduct responseProduct : currentBoothProduct) {
                if (responseProduct.product.getSpotLayout() == 74) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean makeComplete() {
        return orderClass.shippingStatus == 11;
    }

    /**
     * Sends a shipment step update for this order with step "1". The shipment flag is "yes" only
     * for state 11 and "no" for every other state. On success the state is stored as
     * shippingStatus; state 14 then goes on to orderSuccess, and any other state redraws the
     * buttons. On failure local state is left unchanged.
     */
    final void modifyOrderState(final int orderState, String paymentCode) {
        String orderSerialNumber = orderClass.orderSerialNumber;
        String orderStep = "1";
        String shipmentFlag = "no";
        switch (orderState) {
        case 10:
            shipmentFlag = "no";
            break;
        case 11:
            shipmentFlag = "yes";
            break;
        default:
            break;
        }
        SubsidyUpdateOrderStateTask subsidyUpdateOrderStateTask = new SubsidyUpdateOrderStateTask(context, "shipmentStep",
                orderSerialNumber, orderState, orderStep, shipmentFlag);
        subsidyUpdateOrderStateTask.setNotice(paymentCode);
        subsidyUpdateOrderStateTask.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String response) {
                orderClass.shippingStatus = orderState;
                if (orderClass.shippingStatus == 14) {
                    orderSuccess();
                } else {
                    initDoneFunction(orderClass);
                }
            }

            @Override
            public void onFailed(String error_msg) {

            }
        });
        subsidyUpdateOrderStateTask.execute();
    }

    /**
     * True only for paymentStatus 200; see hasPay for the paid value.
     */
    private boolean notPay() {
        return orderClass.paymentStatus == 200;
    }

    /**
     * Sends the "service" update, with no shipment state (-1) and no step or flag. On success
     * serviceStatus becomes 30, so isServiceDone turns true and the redraw shows the finished
     * label and the rate button where it applies.
     */
    final void orderSuccess() {
        String orderSerialNumber = orderClass.orderSerialNumber;
        SubsidyUpdateOrderStateTask subsidyUpdateOrderStateTask = new SubsidyUpdateOrderStateTask(context, "service", orderSerialNumber, -1,
                null, null);
        subsidyUpdateOrderStateTask.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String response) {
                orderClass.serviceStatus = 30;
                initDoneFunction(orderClass);
            }

            @Override
            public void onFailed(String error_msg) {

            }
        });
        subsidyUpdateOrderStateTask.execute();
    }

    /**
     * Pays orderNumber_final through the order's pay method; a null or empty number does nothing.
     * For Alipay it records the payment number on the order with amount 0, starts payment for
     * getSapeNeedPayMoney, and handles the result in the listener. For WeChat it hands the number
     * and weixinInfo to WXPayTools, and the result comes back through getBroadCastMessage.
     * weixinInfo is null when called from clickDone's appointment branch or from down_payment's
     * pending-number branch.
     */
    final void payOrder(final String orderNumber_final, final String weixinInfo) {
        if (orderNumber_final == null || "".equals(orderNumber_final)) {
            return;
        }
        final double sapeNeedPayMoney = orderClass.getSapeNeedPayMoney();
        currentPayOrderNumber = orderNumber_final;
        currentPayMoney = sapeNeedPayMoney;
        if (orderClass.isAliPay()) {
            // The payment body is every product name followed by a space. Products "A" and "B"
            // give "A B ".
            StringBuffer body = new StringBuffer();
            List<ResponseProduct> products = orderClass.products;
            for (ResponseProduct responseProduct : products) {
                body.append(responseProduct.product.getName() + " ");
            }
            Fiap alipay = new Fiap((Activity) context, orderNumber_final, body.toString(), true);

            orderClass.writeHisInfo2Order(orderNumber_final, 0);

            alipay.android_pay(sapeNeedPayMoney);
            alipay.setAlipayListener(new Fiap.AlipayListener() {

                @Override
                public void onSuccess() {
                    // An appointment is marked paid at once. Another order becomes paid only when
                    // lastPay() is true, and that case also sends state 14. In all non-appointment
                    // cases the paid amount is recorded against the payment number.
                    if (isYuyue()) {
                        orderClass.paymentStatus = 220;
                    } else {
                        if (orderClass.lastPay()) {
                            orderClass.paymentStatus = 220;
                            modifyOrderState(14, null);
                        }
                        orderClass.writeHisInfo2Order(orderNumber_final, sapeNeedPayMoney);
                    }
                    // 修改页面上的支付状态
                    initDoneFunction(orderClass);
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (orderClass.isWeixinPay()) {
            WXPayTools.payByWeiXin(context, orderNumber_final, weixinInfo);
        }
    }

    private boolean payPart() {
        return orderClass.hasPayPart();
    }

    /**
     * Hides the screen until fresh status arrives, so stale status is never shown. Unparsable JSON
     * becomes an empty object, so every status field reads 0. Each failure offers a retry dialog
     * that calls this method again, with no limit on retries.
     */
    private void postOrderStateRequest() {
        currentLayout.setVisibility(View.GONE);
        SubsidyGetOrderStateTask subsidyGetOrderStateTask = new SubsidyGetOrderStateTask(context, orderClass.orderSerialNumber);
        subsidyGetOrderStateTask.setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {

            @Override
            public void onSuccess(String response) {
                JSONObject states;
                try {
                    states = new JSONObject(response);
                } catch (JSONException e) {
                    states = new JSONObject();
                }
                currentLayout.setVisibility(View.VISIBLE);
                orderClass.paymentStatus = states.optInt("paymentStatus");
                orderClass.dealStatus = states.optInt("dealStatus");
                orderClass.followStatus = states.optInt("followStatus");
                orderClass.shippingStatus = states.optInt("shippingStatus");
                orderClass.serviceStatus = states.optInt("serviceStatus");

                updateMainUi();
            }

            @Override
            public void onFailed() {
                AyDialog.showSimpleMsg(context, "订单状态获取失败" + "\n点击确认后重新请求", new AyDialog.AyDialogListener() {
                    @Override
                    public void afterClick() {
                        postOrderStateRequest();
                    }
                });
            }
        });
        subsidyGetOrderStateTask.execute();
    }

    /**
     * Rates the merchant of the order's first booth. If the booth lookup throws, for example on an
     * empty booth list, RateTools receives a null merchant. A successful rating sets hasRate and
     * redraws; a failed one clears hasRate.
     */
    final void rateBooth() {
        Merchants merchants = null;
        try {
            List<OrderByBooth> byBooths = orderClass.getByBooths();
            String boothId = String.valueOf(byBooths.get(0).boothId);
            merchants = orderClass.getBoothInfoById(boothId);
        } catch (Exception e) {
        }
        RateTools.evaluation(context, merchants, true, new RateWithImageModule.AfterRateListener() {

            @Override
            public void onSuccess() {
                orderClass.hasRate = true;
                initDoneFunction(orderClass);
            }

            @Override
            public void onFailed() {
                orderClass.hasRate = false;
            }

        });
    }

    private void showDiscardBtn() {
        deleteOrder.setVisibility(View.VISIBLE);
    }

    private void showDone() {
        done.setVisibility(View.VISIBLE);
        mainLayout.findViewById(ResourceLookup.getResourceId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.VISIBLE);
    }

    private void showRateBtn() {
        rate.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the prepaid amount and the remaining balance, each with the RMB prefix, from the order
     * passed in.
     */
    private void showYufuLayout(OrderResponseItem orderClass) {
        haspayLayout.setVisibility(View.VISIBLE);
        payAnotherLayout.setVisibility(View.VISIBLE);

        haspayTitle.setText("已预付:");
        haspayMoney.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderClass.getHasPayMoney()));

        payAnotherTitle.setText("剩余尾款:");
        payAnotherMoney.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderClass.getSapeNeedPayMoney()));
    }

    private boolean startMake() {
        return orderClass.shippingStatus == 10;
    }

    /**
     * Shows the first delivery address or hides the block when there is none or no order. The
     * street line is used unless it is null or empty, in which case the second street line is
     * shown instead. Example: street "" and street2 "X" shows "详细地址: X".
     */
    private void updateAddressInfo() {
        if (null != orderClass) {
            List<SuyunSingleAddressInfo> addressList = orderClass.getAddresses();
            if (addressList.size() > 0) {
                addressInfoLayout.setVisibility(View.VISIBLE);
                final SuyunSingleAddressInfo singleAddressInfo = addressList.get(0);

                allInfoName.setText("联系人: " + singleAddressInfo.getShowName());
                allInfoPhone.setText(singleAddressInfo.phone);
                String address_one = singleAddressInfo.street;
                String address_two = singleAddressInfo.street2;

                String show = "";
                if (address_one == null || address_one.equals("")) {
                    show = address_two;
                } else {
                    show = address_one;
                }

                allInfoAddress.setText("详细地址: " + show);

                addressInfoLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                addressInfoLayout.setVisibility(View.GONE);
            }
        } else {
            addressInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header with the first booth's merchant name, image and phone. Tapping the name
     * jumps through the engine using the merchant's payload, URL schemes and third-party payload.
     * Tapping the phone dials the first address contact. Any exception, such as an empty booth
     * list, leaves the header unfilled.
     */
    private void updateHeadView() {
        try {
            List<OrderByBooth> byBooths = orderClass.getByBooths();
            String boothId = String.valueOf(byBooths.get(0).boothId);
            final Merchants boothInfo = orderClass.getBoothInfoById(boothId);
            if (null != boothInfo) {
                AyLog.d("懒掌柜商家", "booth name => " + boothInfo.getName());
                name.setText(boothInfo.getName());
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpotLiveEngine.balanceJumpImp(context, boothInfo.getPayload(), boothInfo.getURLSchemes(), boothInfo.getThirdPartyPayload());
                    }
                });
                MerchantsImage.showPimgthumb(boothInfo.getFirstImg(), headIcon);
                final MerchantsAddress ma = boothInfo.getFirstAddress();
                if (null != ma) {
                    phone.setText(ma.contactTelephone);
                    phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MerchantsDetailsAddress mda = new MerchantsDetailsAddress(context);
                            mda.callPhone(ma.contactTelephone);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills every detail field from orderClass after the state request succeeds. It uses views
     * from initMainLayout, initAddressInfo and initProductListHeadView, so all three must have run
     * first. It finishes by setting the goods adapter and calling initDoneFunction,
     * updateAddressInfo and updateHeadView.
     */
    final void updateMainUi() {
        // With no merchant the whole store section is hidden. Otherwise it shows the merchant name
        // and the first address's street and phone.
        if (orderClass.merchants == null) {
            installStoreLayout.setVisibility(View.GONE);
        } else {
            storeIcon.setImageResource(ResourceLookup.getResourceId("R.drawable.order_details_address"));
            installStoreLayout.setVisibility(View.VISIBLE);
            storeName.setText(orderClass.merchants.getName());
            List<MerchantsAddress> merchantsAddress = orderClass.merchants.getAddressesList();
            if (null != merchantsAddress && merchantsAddress.size() > 0) {
                String addressName = merchantsAddress.get(0).streetAddress;

                String addressPhone = merchantsAddress.get(0).contactTelephone;
                storeAddress.setText(addressName);
                storeTel.setText(addressPhone);
            }
            installMoney.setText(ShoppingPeople.RMB + "0");
        }
        orderIcon.setImageResource(ResourceLookup.getResourceId("R.drawable.order_details_icon"));

        stateTitle.setText("订单状态\t:\t");
        moneyTitle.setText("订单金额\t:\t");
        money.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderClass.totalDue));
        timeTitle.setText("下单时间\t:\t");
        time.setText(ShopOrder.getStrTime(orderClass.orderDate));
        storeTitle.setText("安装商家\t:\t");
        storeAddressTitle.setText("商家地址\t:\t");
        storeTelTitle.setText("商家电话\t:\t");
        callStore.setText("联系商家");
        naviStore.setText("地图导航");
        installMoneyTitle.setText("运费\t:\t");
        // The shipping fee text is written but both the shipping title and value are hidden for
        // every order.
        installMoney.setText(ShoppingPeople.RMB + orderClass.shipping);
        installMoneyTitle.setVisibility(View.GONE);
        installMoney.setVisibility(View.GONE);
        totalMoneyTitle.setText("总计\t:\t");
        totalMoney.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderClass.totalDue));

        if (orderClass.isAliPay()) {
            payWay.setText("支付方式\t:\t支付宝");
        } else if (orderClass.isWeixinPay()) {
            payWay.setText("支付方式\t:\t微信支付");
        }

        // Non-appointment orders show the remark and measurement data from options. Appointments
        // show the appointment time and drop the second row.
        if (!isYuyue()) {
            fapiao.setText("备注信息\t:\t" + getOptionsValue(orderClass.options, "备注信息"));
            orderNumberTitle.setText("量体数据\t:\t" + getOptionsValue(orderClass.options, "量体数据"));
        } else {
            fapiao.setText("预约时间\t:\t" + getOptionsValue(orderClass.options, "预约时间"));
            orderNumberTitle.setVisibility(View.GONE);
        }

        orderNumber.setVisibility(View.GONE);
        // Products are taken for the current booth, using the buyer flag of the order.
        List<ResponseProduct> currentGoodsList = orderClass.getCurrentBoothProduct(orderClass.isBuyer());
        goodsListAdapter = new GoodsListAdapter(currentGoodsList);
        goodsListView.setAdapter(goodsListAdapter);
        initDoneFunction(orderClass);
        updateAddressInfo();
        updateHeadView();
    }

    /**
     * Receives the WeChat payment result broadcast. A weixinCodeTag of 1 clears the stored WeChat
     * pay info for currentPayOrderNumber, then applies the same status changes as an Alipay
     * success, using the number and amount saved by payOrder. Other tags and messages are ignored.
     */
    @Override
    public void getBroadCastMessage(Object message) {
        super.getBroadCastMessage(message);
        if (message instanceof JSONObject) {
            JSONObject json = (JSONObject) message;
            if (json.has("weixinCodeTag")) {
                try {
                    int weixinCodeTag = json.getInt("weixinCodeTag");
                    switch (weixinCodeTag) {
                    case 1:
                        WXPayTools.deleteWXPayInfo(context, currentPayOrderNumber);
                        if (isYuyue()) {
                            orderClass.paymentStatus = 220;
                        } else {
                            if (orderClass.lastPay()) {
                                orderClass.paymentStatus = 220;
                                modifyOrderState(14, null);
                            }
                            orderClass.writeHisInfo2Order(currentPayOrderNumber, currentPayMoney);
                        }
                        // 修改页面上的支付状态
                        initDoneFunction(orderClass);
                        break;
                    default:
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no order only the title is set. Otherwise the views are built, the state request
     * starts, and then the address and header views are bound. updateMainUi in the state callback
     * relies on those last two having run.
     */
    @Override
    public void setAndStart(AyTransaction transaction) {
        setTitle("订单详情");
        if (null != orderClass) {
            uiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {
                public void onUpdateUi() {
                }
            });
            initMainLayout();
            postOrderStateRequest();
            initAddressInfo();
            initProductListHeadView();
        }
    }

    /**
     * Handles the done button from the same branches as controlDoneDisplay. An unfinished SAPE
     * appointment is paid by its serial number while unpaid, or else confirmed with state 14. An
     * unpaid, unfinished SAPE non-appointment order requests a down payment and pays the
     * downPaymentNumber from the reply, passing the whole reply as the WeChat info. Otherwise a
     * part-paid, unfinished order moves from stage 10 to 11, or from any other stage to 10.
     */
    final void clickDone() {
        if (isYuyue()) {
            if (isSape() && !isServiceDone()) {
                if (notPay()) {
                    payOrder(orderClass.orderSerialNumber, null);
                } else {
                    // 已经付款，确认完成，直接调用接口
                    modifyOrderState(14, null);
                    initDoneFunction(orderClass);
                }
            }
        } else {
            if (isSape()) {
                if (!isServiceDone() && notPay()) {
                    down_payment(new BaseTask.ResponseListener() {

                        @Override
                        public void onSuccess(String response) {
                            String downPaymentNumber = null;
                            JSONObject result;
                            try {
                                result = new JSONObject(response);
                                if (result.has("downPaymentNumber")) {
                                    downPaymentNumber = result.getString("downPaymentNumber");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (downPaymentNumber != null) {
                                payOrder(downPaymentNumber, response);
                            }

                        }

                        @Override
                        public void onFailed(String error_msg) {

                        }

                    });
                }
            } else {
                if (!isServiceDone() && payPart()) {
                    if (startMake()) {
                        // 制作中->制作完成
                        modifyOrderState(11, null);
                    } else {
                        // 已预付->开始制作
                        modifyOrderState(10, null);
                    }
                }
            }
        }
    }

}
