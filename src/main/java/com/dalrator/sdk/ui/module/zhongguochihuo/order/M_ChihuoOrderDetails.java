/*
 * Builds an order details screen on top of BaseOrderDetails for the order held in orderClass. It
 * inflates the layout, fetches the current payment status from the server, fills in merchant,
 * price, address, tracking and product rows, and picks the label and action of a single done
 * button. Control runs from setAndStart through initMainLayout and postOrderStateRequest, then
 * through uiHander into updateMainUi, which ends in initDoneFunction. The status fields of
 * orderClass are the shared state: initDoneFunction reads them to label the button, clickDone
 * reads the same fields to choose the action, and the payment, cancel and confirmation callbacks
 * write them and redraw.
 */
package com.dalrator.sdk.ui.module.zhongguochihuo.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.neworder.custom.BaseOrderDetails;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.pay.weixin.WXPayTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.ZXingT;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.map.tools.MapNaviTools;
import com.dalrator.sdk.ui.module.rate.RateTools;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.ImagePopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses these superclass members: orderClass, context, currentLayout, params, title_right_btn,
 * title_layout, taskTag and the no-data helpers. When orderClass is null, setAndStart sets the
 * title and builds nothing else.
 */
public class M_ChihuoOrderDetails extends BaseOrderDetails {
    private ImageView       orderIcon; // 订单图标
    private TextView        stateTitle; // 订单状态前面的文字
    private TextView        state; // 订单状态
    private TextView        moneyTitle; // 订单金额前面的文字
    private TextView        money; // 订单金额
    private TextView        timeTitle; // 下单时间前面的文字
    private TextView        time; // 下单时间
    private TextView        storeTitle; // 安装前面的店家名称文字
    private TextView        storeName; // 商家名称
    private TextView        storeAddressTitle; // 商家地址前面的文字
    private TextView        storeAddress; // 商家地址
    private TextView        storeTelTitle; // 商家电话前面的文字
    private TextView        storeTel; // 商家电话
    private TextView        callStore; // 联系商家
    private ImageView       storeIcon; // 店
    private TextView        naviStore; // 地图导航
    private TextView        installMoneyTitle; // 运费前面的文字
    private TextView        installMoney; // 运费
    private TextView        totalMoneyTitle; // 总计前面的文字
    private TextView        totalMoney; // 总计
    AyListView              goodsListView;
    private AyButton        done;
    private TextView        payWay; // 支付方式
    private TextView        fapiao; // 发票信息
    private TextView        yundan; // 运单信息
    private TextView        orderNumber; // 订单编号
    private TextView        orderNumberTitle; // 订单编号前面的文字

    LinearLayout installStoreLayout;
    LinearLayout mainLayout;
    /**
     * Rebuilt on every updateMainUi call from orderClass.products.
     */
    private GoodsListAdapter             goodsListAdapter;
    private SubsidyGetOrderStateTask     getOrderStateTask;
    private LinearLayout.LayoutParams iconParams;
    UpdateUiHander           uiHander;
    ImagePopWindow           imagePopWindow;
    /**
     * Cached after the first successful QR request so later taps skip the network, and released in
     * ayRecycle.
     */
    Bitmap qrBitmap;
    /**
     * Header and footer are cached so repeated redraws reuse them instead of adding new ones to
     * the list.
     */
    private LinearLayout goodsListHead;
    private LinearLayout goodsListFoot;

    @Override
    public void setAndStart(AyTransaction action) {
        setTitle("订单详情");

        // Nothing is built without an order, because almost every method below dereferences
        // orderClass directly.
        if (orderClass == null) {
            return;
        }

        // Created before the request so the status callback in postOrderStateRequest can post to
        // it; every redraw after a status change goes through sendUpdateUiMsg, whose listener
        // calls updateMainUi.
        uiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

            @Override
            public void onUpdateUi() {
                updateMainUi();
            }
        });

        // Must run first: postOrderStateRequest hides currentLayout, which by then holds
        // mainLayout, and updateMainUi writes into the views looked up here.
        initMainLayout();
        postOrderStateRequest();
        editRightBtn2Qrcode();
    }

    public M_ChihuoOrderDetails(Context context) {

        super(context);
        // The icon side is one eleventh of the screen width and each margin is a tenth of that
        // side, both by integer division; on a 1080 px wide screen that gives a 98 px square with
        // 9 px margins.
        int itemImageWidth = SpotliveTabBarRootActivity.getScreenWidth() / 11;
        iconParams = new LinearLayout.LayoutParams(itemImageWidth,itemImageWidth);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        int ten = itemImageWidth / 10;
        iconParams.setMargins(ten, ten, ten, ten);
    }

    private void editRightBtn2Qrcode() {
        // The QR button and its popup exist only outside the booth app, and getQrcode relies on
        // the popup created here, so the QR path is reachable only through this branch.
        if(!CurrentApp.currentAppIsChihuo_booth()) {
            imagePopWindow=new ImagePopWindow(context);
            title_right_btn.setVisibility(View.VISIBLE);
            title_right_btn.setTranBgBtn(context);
            title_right_btn.setText("二维码");
            title_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap downloads the code and caches the bitmap; later taps show
                    // qrBitmap again without a request.
                    if(qrBitmap==null){
                        getQrcode();
                    }else {
                        imagePopWindow.setImageBitmap(qrBitmap);
                        imagePopWindow.showAsDropDown(title_layout);
                    }
                }
            });
        }
    }

    /**
     * Appends the serial number to CR_Order_Qrcode, sends no body, and expects
     * {"data":{"orderCode":...}}; the code string is encoded as a QR bitmap and shown under the
     * title bar. A missing key or empty code leaves qrBitmap null, so the next tap requests again,
     * and malformed JSON is only printed.
     */
    void getQrcode(){
        if(orderClass!=null){
            Task_Body_JsonEntity qrcodeTask = new Task_Body_JsonEntity(context);
            qrcodeTask.setRequestUrl(DalratorConfSetting.CR_Order_Qrcode + orderClass.orderSerialNumber, null);
            qrcodeTask.setResponseListener(new BaseTask.ResponseListener() {
                @Override
                public void onSuccess(String responseContent) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseContent);
                        if (jsonObj.has("data")) {
                            JSONObject dataObj = jsonObj.getJSONObject("data");
                            if (dataObj.has("orderCode")) {
                                String orderCode = dataObj.getString("orderCode");
                                if (orderCode != null && !"".equals(orderCode)) {

                                    qrBitmap = ZXingT.generateQRCode(orderCode);
                                    imagePopWindow.setImageBitmap(qrBitmap);
                                    imagePopWindow.showAsDropDown(title_layout);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                }
            });
            qrcodeTask.execute();
        }
    }

    private void hideDoneBtn() {
        done.setVisibility(View.GONE);
    }

    private void showDoneBtn() {
        done.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the separator above the done button alongside it; the null check covers calls made
     * before initMainLayout has built mainLayout.
     */
    private void showLineTopPay() {
        if (null != mainLayout) {
            mainLayout.findViewById(ResourceLookup.getResId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.VISIBLE);
        }
    }

    private void hideLineTopPay() {
        if (null != mainLayout) {
            mainLayout.findViewById(ResourceLookup.getResId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.GONE);
        }
    }

    /**
     * Maps the status codes to the state text and to the label and visibility of the done button;
     * clickDone branches on the same codes, so a change here must be mirrored there. A cancelled
     * order (orderStatus 4) wins over every other code. Otherwise two if-chains run in sequence
     * and the second overrides the first: in the Chihuo app, shippingStatus 11 with paymentStatus
     * 211 first gets 确认完成/已发货, then becomes 货到付款 with the button hidden.
     */
    final void initDoneFunction(OrderResponseItem item) {
        int paymentStatus = item.paymentStatus;
        int serviceStatus = item.serviceStatus;
        int shippingStatus = item.shippingStatus;
        Merchants merchants = item.merchants;

        if (item.orderStatus == 4) {
            state.setText("已取消");
            hideDoneBtn();
            hideLineTopPay();
        } else if (CurrentApp.currentAppIsChihuo())
        {
            //RATE
            if (serviceStatus == 30) {
                // In the Chihuo app the button comes back as 去评价 (go rate) only while neither the
                // booth rating nor hasRate is set; clickDone then opens product rating.
                state.setText("已完成");
                hideDoneBtn();
                hideLineTopPay();

                if (!orderClass.hasRateTheBooth() && !orderClass.hasRate) {
                    done.setText("去评价");
                    showDoneBtn();
                    showLineTopPay();
                } else {
                    hideDoneBtn();
                    hideLineTopPay();
                }

            } else {
                // Starts visible; the branches below may hide it again.
                showLineTopPay();
                showDoneBtn();
                // The shipped state takes priority over the first payment chain; with a merchant
                // present, the Yangche app shows 未安装 (not installed) with 安装完成 instead of the
                // shipped wording.
                if (shippingStatus == 11) {
                    if(merchants==null){
                    	done.setText("确认完成");
                    	state.setText("已发货");
                    }else{
	                    if(CurrentApp.currentAppIsYangche()){
		                    	state.setText("未安装");
		                    	done.setText("安装完成");
	                    	}else{
	                    		done.setText("确认完成");
	                    		state.setText("已发货");
	                    	}
                    }
                } else if (paymentStatus == 200) {
                    done.setText("去付款");
                    state.setText("待付款");
                    // For cash orders clickDone has no online payment to start at 200, since it
                    // handles only Alipay and WeChat, so the button is hidden.
                    if(orderClass.isCashPay()){
	                    hideLineTopPay();
	                    hideDoneBtn();
                    }
                } else if (paymentStatus == 220) {
                    done.setText("申请取消");
                    state.setText("已付款");
                }

                // 货到付款
                if (paymentStatus == 211) {
                    // This second chain runs after the one above and overrides its text and
                    // visibility; in this app 211, 212 and 213 all end with the button hidden.
                    done.setText("确认收款");
                    state.setText("货到付款");
                    hideLineTopPay();
                    hideDoneBtn();
                } else if (paymentStatus == 213) {
                    hideLineTopPay();
                    hideDoneBtn();
                    state.setText("已付款");
                } else if (paymentStatus == 212) {
                    hideLineTopPay();
                    hideDoneBtn();
                    state.setText("已付款");
                }
            }
        } else {

            // RATE
            if (serviceStatus == 30) {
                // Outside the Chihuo app a completed order never offers rating.
                state.setText("已完成");
                hideDoneBtn();
                hideLineTopPay();
            } else {
                // In these apps a visible button, whatever its label, always leads clickDone to
                // the cash confirmation in shoukuanOk.
                showLineTopPay();
                showDoneBtn();

                if (shippingStatus == 11) {
                    if(merchants==null){
                    	done.setText("确认完成");
                    	state.setText("已发货");
                    }else{
	                    if(CurrentApp.currentAppIsYangche()){
		                    	state.setText("未安装");
		                    	done.setText("安装完成");
	                    	}else{
	                    		done.setText("确认完成");
	                    		state.setText("已发货");
	                    	}
                    }
                } else if (paymentStatus == 200) {
                    // Unpaid orders get the 确认收款 label but the button stays hidden; only 211 below
                    // can leave it visible with that label.
                    done.setText("确认收款");
                    state.setText("待付款");
                    hideLineTopPay();
                    hideDoneBtn();
                } else if (paymentStatus == 220) {
                    state.setText("已付款");
                    hideLineTopPay();
                    hideDoneBtn();
                }

                // Unlike the Chihuo branch, 211 keeps the button in whatever visibility it already
                // had (visible unless an earlier branch hid it), while 212 and 213 hide it and
                // show 已收款 (received).
                if (paymentStatus == 211) {
                    done.setText("确认收款");
                    state.setText("货到付款");
                } else if (paymentStatus == 213) {
                    hideLineTopPay();
                    hideDoneBtn();
                    state.setText("已收款");
                } else if (paymentStatus == 212) {
                    hideLineTopPay();
                    hideDoneBtn();
                    state.setText("已收款");
                }
            }
        }
    }

    /**
     * Inflates the details layout into currentLayout, looks up each view by resource name through
     * ResourceLookup, applies theme colors, and wires the contact, navigation and done buttons. No
     * text is filled in here; updateMainUi does that after the status request returns.
     */
    private void initMainLayout() {
        mainLayout = (LinearLayout) View.inflate(context,ResourceLookup.getResId("R.layout.subsidy_order_details"), null);
        currentLayout.addView(mainLayout, params);

        orderIcon = (ImageView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_icon"));
        storeIcon = (ImageView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_address_icon"));
        // Both icons share the single iconParams instance built in the constructor.
        orderIcon.setLayoutParams(iconParams);
        storeIcon.setLayoutParams(iconParams);
        // 店

        installStoreLayout = (LinearLayout) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_storelayout"));
        stateTitle = (TextView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_state_title"));
        stateTitle.setTextColor(ThemeColors.mediumGray);

        state = (TextView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_state"));
        state.setTextColor(ThemeColors.mediumGray);

        moneyTitle = (TextView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_money_title"));
        moneyTitle.setTextColor(ThemeColors.mediumGray);

        money = (TextView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_money"));
        money.setTextColor(ThemeColors.mediumGray);

        timeTitle = (TextView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_time_title"));
        timeTitle.setTextColor(ThemeColors.mediumGray);

        time = (TextView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_time"));
        time.setTextColor(ThemeColors.mediumGray);

        storeTitle = (TextView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_name_title"));
        storeTitle.setTextColor(ThemeColors.mediumGray);

        storeName = (TextView) findViewById(mainLayout,ResourceLookup.getResId("R.id.subsidy_order_details_name"));
        storeName.setTextColor(ThemeColors.mediumGray);

        storeTelTitle = (TextView) findViewById(mainLayout ,
                        ResourceLookup.getResId("R.id.subsidy_order_details_phone_title"));
        storeTelTitle.setTextColor(ThemeColors.mediumGray);

        storeTel = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_phone"));
        storeTel.setTextColor(ThemeColors.mediumGray);

        storeAddressTitle = (TextView) findViewById(mainLayout ,
                        ResourceLookup.getResId("R.id.subsidy_order_details_address_title"));
        storeAddressTitle.setTextColor(ThemeColors.mediumGray);

        storeAddress = (TextView) findViewById(mainLayout ,
                ResourceLookup.getResId("R.id.subsidy_order_details_address"));
        storeAddress.setTextColor(ThemeColors.mediumGray);

        callStore = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_lianxi"));
        callStore.setTextColor(ThemeColors.brightAzure);
        callStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(AvoidDoubleClick.clickAble()) {
                   // Dials the telephone of the first merchant address, and only when
                   // AvoidDoubleClick.clickAble() returns true; any exception thrown while showing
                   // the dialog is ignored.
                   List<MerchantsAddress> merchantAddressList = orderClass.merchants.getAddressesList();
                   // 没有地址时不处理
                   if (merchantAddressList != null && merchantAddressList.size() != 0) {
                       try {
                           AyDialog.showCallPhoneDialog(context, merchantAddressList.get(0).contactTelephone);
                       } catch (Exception e) {
                       }
                   }
               }
            }
        });
        naviStore = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_map"));
        naviStore.setTextColor(ThemeColors.brightAzure);

        naviStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Navigation goes to the first merchant address.
               if(AvoidDoubleClick.clickAble()) {
                   List<MerchantsAddress> merchantAddressList = orderClass.merchants.getAddressesList();
                   // 没有地址时不处理
                   if (merchantAddressList != null && merchantAddressList.size() != 0) {
                       try {
                           // Coordinates are stored as strings; a null, empty or non-numeric value
                           // makes parsing throw, and that is turned into a toast saying the
                           // merchant has not set coordinates yet.
                           MapNaviTools.startNavi(context, Double.parseDouble(merchantAddressList.get(0).latitude),
                                   Double.parseDouble(merchantAddressList.get(0).longitude));
                       } catch (Exception e) {
                           MousekeTools.showToast("商家暂未设置具体坐标", context);
                       }
                   }
               }
            }
        });
        installMoneyTitle = (TextView) findViewById(mainLayout ,
                        ResourceLookup.getResId("R.id.subsidy_order_details_install_money_title"));
        installMoneyTitle.setTextColor(ThemeColors.mediumGray);

        installMoney = (TextView) findViewById(mainLayout,
                        ResourceLookup.getResId("R.id.subsidy_order_details_install_money"));
        installMoney.setTextColor(ThemeColors.mediumGray);

        totalMoneyTitle = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_total_money_title"));
        totalMoneyTitle.setTextColor(ThemeColors.mediumGray);

        totalMoney = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_total_money"));
        totalMoney.setTextColor(ThemeColors.scarletRed);

        payWay = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_pay_way"));
        payWay.setTextColor(ThemeColors.mediumGray);

        fapiao = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_fapiao"));
        fapiao.setTextColor(ThemeColors.mediumGray);

        yundan = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_yundan"));
        yundan.setTextColor(ThemeColors.mediumGray);
        yundan.setVisibility(View.VISIBLE);

        orderNumber = (TextView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_ordernumber"));
        orderNumber.setTextColor(ThemeColors.mediumGray);

        orderNumberTitle = (TextView) findViewById(mainLayout ,
                                                   ResourceLookup.getResId("R.id.subsidy_order_details_ordernumber_title"));
        orderNumberTitle.setTextColor(ThemeColors.mediumGray);

        goodsListView = (AyListView) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_goodslist"));
        goodsListView.setFocusable(false);

        done = (AyButton) findViewById(mainLayout,
                ResourceLookup.getResId("R.id.subsidy_order_details_ok"));
        // Stays hidden until initDoneFunction decides whether this order has an action.
        hideDoneBtn();
        done.setDefaultView(context);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	clickDone();
            }
        });
    }

    /**
     * Reads the status from orderClass rather than from the button text, so it follows the same
     * branches as initDoneFunction. In the Chihuo app it rates products at serviceStatus 30,
     * confirms completion for shippingStatus 11 or paymentStatus 211, pays at 200 and asks to
     * cancel at 220. Every tap in any other app goes to the cash confirmation.
     */
    final void clickDone() {
        int paymentStatus = orderClass.paymentStatus;
        int serviceStatus = orderClass.serviceStatus;
        int shippingStatus = orderClass.shippingStatus;

        if (CurrentApp.currentAppIsChihuo())
        {
            //RATE
            if (serviceStatus == 30) {
                // Collects the inner product objects in list order so RateTools receives products
                // rather than order lines.
                List<ResponseProduct> productList = (List<ResponseProduct>) orderClass.products;
                List pList = new ArrayList();

                for (ResponseProduct responseProduct : productList) {
                    pList.add(responseProduct.product);
                }

                RateTools.rateProducts(context, pList, orderClass.orderSerialNumber);
            } else {

                // Sends flag 14 with an empty notice; on success modifyOrderState follows up with
                // the service completion request.
                if (shippingStatus == 11 || paymentStatus == 211) {
                    modifyOrderState(14, "");
                } else if (paymentStatus == 200) {
                    if (orderClass.isAliPay()) {
                        // The payment subject joins the product names, each followed by a space;
                        // products A and B give "A B ".
                        StringBuffer titles = new StringBuffer();

                        for (ResponseProduct p : (List<ResponseProduct>) orderClass.products) {
                            titles.append(p.product.getName() + " ");
                        }

                        // Requires context to be an Activity, otherwise the cast throws. On
                        // success only the local paymentStatus moves to 220 and the screen is
                        // redrawn, which turns the button into 申请取消 (request cancellation).
                        Fiap fiap = new Fiap((Activity) context, orderClass.orderSerialNumber, titles.toString(), true);
                        fiap.android_pay(orderClass.totalDue);
                        fiap.setAlipayListener(new Fiap.AlipayListener() {
                            @Override
                            public void onFailed() {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSuccess() {
                                orderClass.paymentStatus = 220;
                                uiHander.sendUpdateUiMsg();
                            }
                        });
                    } else if (orderClass.isWeixinPay()) {
                        WXPayTools.payByWeiXin(context, orderClass.orderSerialNumber, null);
                    }
                } else if (paymentStatus == 220) {
                    // Asks for confirmation first, then sends a "cancel" update whose notice
                    // carries the current time, passed to getDateFromTime as seconds.
                    AyDialog.showSimpleMsg(context, "您确定申请取消订单吗？", new AyDialog.AyDialogListener() {
                        @Override
                        public void afterClick() {
                            SubsidyUpdateOrderStateTask refundTask = new SubsidyUpdateOrderStateTask(context, "cancel", orderClass.orderSerialNumber, -1, null, null);
                            refundTask.setNotice("买家在" + MousekeTools.getDateFromTime(System.currentTimeMillis() / 1000 + "") + "申请取消订单");
                            refundTask.setResponseListener(new BaseTask.ResponseListener() {
                                @Override
                                public void onSuccess(String responseContent) {
                                    // A response without an error marks the order cancelled
                                    // locally (orderStatus 4) and reruns only initDoneFunction, so
                                    // the state becomes 已取消 and the button hides without a full
                                    // redraw. An error response is reported as the order having
                                    // already shipped.
                                    if (!AyResponseTool.hasError(responseContent)) {
                                        orderClass.orderStatus = 4;
                                        initDoneFunction(orderClass);
                                    } else {
                                        AyDialog.showSimpleMsgOnlyOk(context, "您的订单已发货，暂不能取消");
                                    }
                                }

                                @Override
                                public void onFailed(String errorMsg) {

                                }
                            });
                            refundTask.execute();
                        }
                    });
                }
            }
        } else {
            shoukuanOk();
        }
    }

    /**
     * Sends a "shipmentStep" update for the order with the given flag. complete is "yes" only for
     * flag 11 and "no" for 10 and every other flag, including the 14 used by this class. It also
     * copies invoiceNumber into the static LazyBossOrderAdapter.invoiceNumber, a field shared
     * across instances.
     */
    final void modifyOrderState(int flag, String notice) {
        final String orderId = orderClass.orderSerialNumber;
        LazyBossOrderAdapter.invoiceNumber = orderClass.invoiceNumber;
        String complete = "no";

        switch (flag) {
            case 10:
                complete = "no";
                break;

            case 11:
                complete = "yes";
                break;
        }

        // Captured as final so the anonymous listener can branch on it after the request returns.
        final int orderState=flag;
        SubsidyUpdateOrderStateTask updateTask = new SubsidyUpdateOrderStateTask(context, "shipmentStep", orderId, flag, "1", complete);
        updateTask.setNotice(notice);
        updateTask.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String responseContent) {
                // Only flag 14 gets a follow-up: a "service" request whose success is what marks
                // the order complete here.
                switch (orderState)
				{
					case 14:
						SubsidyUpdateOrderStateTask serviceDoneTask=new SubsidyUpdateOrderStateTask(context, "service", orderClass.orderSerialNumber, -1, null, null);
						serviceDoneTask.setResponseListener(new BaseTask.ResponseListener()
						{
							@Override
							public void onSuccess(String responseContent)
							{
								try {
                                    JSONObject json = new JSONObject(responseContent);
                                    if (json.has("err")) {
                                        // A response without "err" is ignored. A nonzero code
                                        // shows the server's "msg", and a missing "msg" throws and
                                        // is only printed.
                                        int errCode = json.getInt("err");
                                        // 服务器返回错误码0=成功
                                        if(errCode==0){
                                            AyDialog.showSimpleMsgOnlyOk(context, "订单已完成", new AyDialog.AyDialogListener()
                                            {
                                                @Override
                                                public void afterClick()
                                                {
                                                    // The status changes only after the user dismisses
                                                    // the dialog; the redraw then takes initDoneFunction
                                                    // into the serviceStatus 30 branch, which in the
                                                    // Chihuo app may offer rating.
                                                    orderClass.serviceStatus = 30;
                                                    uiHander.sendUpdateUiMsg();
                                                }
                                            });
                                        }else{
                                            String msg=json.getString("msg");
                                            AyDialog.showSimpleMsgOnlyOk(context, msg);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
							}

							@Override
							public void onFailed(String errorMsg)
							{
								AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
							}
						});
						serviceDoneTask.execute();
				}
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        updateTask.execute();
    }

    /**
     * Hides the whole page until the status arrives, then overwrites orderClass.paymentStatus with
     * the server value and redraws. On failure the page stays hidden and the no-data view shows
     * 订单详情获取失败 (failed to load order details).
     */
    private void postOrderStateRequest() {
        currentLayout.setVisibility(View.GONE);
        getOrderStateTask = new SubsidyGetOrderStateTask(context, orderClass.orderSerialNumber);
        getOrderStateTask.setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
            @Override
            public void onSuccess(String responseContent) {
                // Default used when the key is missing or the body is not JSON, so such an order
                // is shown as 待付款 (awaiting payment).
                int parseState = 200;

                try {
                    JSONObject json = new JSONObject(responseContent);

                    if (json.has("paymentStatus")) {
                        parseState = json.getInt("paymentStatus");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                orderClass.paymentStatus = parseState;
                uiHander.sendUpdateUiMsg();
                currentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                showNodataLayout();
                setNodataDesc("订单详情获取失败");
            }
        });
        getOrderStateTask.execute();
    }

    /**
     * Fills every label from orderClass and rebuilds the goods adapter. It runs on each
     * sendUpdateUiMsg, so repeated calls must not add views, which is why the list header and
     * footer are cached.
     */
    final void updateMainUi() {
        // Without a merchant the whole store block is hidden; otherwise it shows the name and the
        // first address with its phone.
        if (orderClass.merchants == null) {
            installStoreLayout.setVisibility(View.GONE);
        } else {
            storeIcon.setImageResource(ResourceLookup.getResId("R.drawable.order_details_address"));
            installStoreLayout.setVisibility(View.VISIBLE);
            storeName.setText(orderClass.merchants.getName());
            List<MerchantsAddress> addressList = orderClass.merchants.getAddressesList();

            // An empty or null address list leaves the address and phone text as it was.
            if (addressList != null && addressList.size() > 0) {
                String address = addressList.get(0).streetAddress;
                String phone = addressList.get(0).contactTelephone;
                storeAddress.setText(address);
                storeTel.setText(phone);
            }
            installMoney.setText(ShoppingPeople.RMB + "0"); // 安装费暂固定为0
        }
        orderIcon.setImageResource(ResourceLookup.getResId("R.drawable.order_details_icon"));
        stateTitle.setText("订单状态\t:\t");
        moneyTitle.setText("订单金额\t:\t");
        // Both the order amount and the total show totalDue; shipping is shown on its own line and
        // is not added to either.
        money.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderClass.totalDue));
        timeTitle.setText("下单时间\t:\t");
        time.setText(ShopOrder.getStrTime(orderClass.orderDate));
        // 店
        storeTitle.setText("安装商家\t:\t");
        storeAddressTitle.setText("商家地址\t:\t");
        storeTelTitle.setText("商家电话\t:\t");
        callStore.setText("联系商家");
        naviStore.setText("地图导航");
        installMoneyTitle.setText("运费\t:\t");
        installMoney.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderClass.shipping));
        totalMoneyTitle.setText("总计\t:\t");
        totalMoney.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderClass.totalDue));
        if (orderClass.isAliPay()) {
            payWay.setText("支付方式\t:\t支付宝");
        } else if (orderClass.isWeixinPay()) {
            payWay.setText("支付方式\t:\t微信支付");
        } else if (orderClass.isCashPay()) {
            payWay.setText("支付方式\t:\t货到付款");
        } else {// 默认是支付宝
            payWay.setText("支付方式\t:\t支付宝");
        }
        String yundanstr = "";
        // The literal text "null" is treated like a missing tracking code and shown as 暂无 (none
        // yet).
        if (orderClass.trackingCode == null || orderClass.trackingCode.equals("") || orderClass.trackingCode.equals("null")) {
            yundanstr = "运单编号\t:\t暂无";
        } else {
            yundanstr = "运单编号\t:\t" + orderClass.trackingCode;
        }
        yundan.setText(yundanstr);

        fapiao.setText("发票信息\t:\t不要发票");
        orderNumberTitle.setText("订单编号\t:\t");
        orderNumber.setText(orderClass.invoiceNumber);
        // Header and footer are attached before setAdapter; older Android releases reject ListView
        // headers added after an adapter is set.
        setGoodsListViewHead();
        goodsListAdapter = new GoodsListAdapter(orderClass.products);
        goodsListView.setAdapter(goodsListAdapter);

        // Hidden first, then initDoneFunction decides whether it reappears.
        hideDoneBtn();
        initDoneFunction(orderClass);
    }

    /**
     * Builds or reuses the list header (delivery contact from the first parsed address) and footer
     * (item count and sum). The first call adds both to goodsListView and caches them; later calls
     * find the cached views and only refresh their text, so redraws never stack extra headers.
     */
    private void setGoodsListViewHead() {
        // 收货地址信息
        LinearLayout head = goodsListHead != null ? goodsListHead : (LinearLayout) View.inflate(context, ResourceLookup.getResId("R.layout.pay_address_info"), null);
        TextView name = (TextView) findViewById(head, ResourceLookup.getResId("R.id.shopping_check_order_edit_name"));
        TextView phone = (TextView) findViewById(head, ResourceLookup.getResId("R.id.shopping_check_order_edit_phone"));
        TextView address = (TextView) findViewById(head, ResourceLookup.getResId("R.id.shopping_check_order_edit_address"));
        View icon = findViewById(head, ResourceLookup.getResId("R.id.shopping_check_order_edit_info_righticon"));
        icon.setVisibility(View.GONE);

        // 底部合计
        LinearLayout foot = goodsListFoot != null ? goodsListFoot : (LinearLayout) View.inflate(context, ResourceLookup.getResId("R.layout.lazy_boss_order_foot"), null);
        TextView totalMoney = (TextView) foot.findViewById(ResourceLookup.getResId("R.id.lazy_boss_order_foot_heji"));
        if (goodsListHead == null) {
            goodsListView.addHeaderView(head, null, false);
            goodsListView.addFooterView(foot);
            goodsListHead = head;
            goodsListFoot = foot;
        }
        final List<SuyunSingleAddressInfo> infos = orderClass.getAddresses(); // 解析地址
        // Only the first address is shown, and tapping the header offers to call its phone; with
        // no addresses the header keeps whatever text it already had and gains no click action.
        if (infos != null && infos.size() > 0) {
            final SuyunSingleAddressInfo info = infos.get(0);
            name.setText("联系人\t:\t" + info.lastname);
            phone.setText(info.phone);
            address.setText("详细地址\t:\t" + info.street);
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AyDialog.showCallPhoneDialog(context, info.phone);
                }
            });
        }

        // Sums price times quantity over lines that have a productOrder; lines without one add
        // nothing. Quantity is a float and count is truncated to int after each addition. For
        // example, 12.5 × 2 plus 3 × 1 gives total 28 and count 3, shown as 共3件商品 followed by the
        // RMB prefix and the formatted 28.
        double total = 0;
        int count = 0;

        for (ResponseProduct responseProduct : (List<ResponseProduct>) orderClass.products) {
            if (responseProduct.productOrder == null) {
                continue;
            }
            float quantity = responseProduct.productOrder.quantity;
            total = DoubleOperationUtil.mul(responseProduct.productOrder.price, quantity) + total;
            count = (int) (count + quantity);
        }
        totalMoney.setText("共" + count + "件商品  合计: " + ShoppingPeople.RMB + MousekeTools.getShowDouble(total));
    }

    /**
     * Done-button action in every app other than Chihuo.
     */
    private void shoukuanOk() {
        cashNotify();
    }

    /**
     * Releases the cached QR bitmap together with the base class resources.
     */
    @Override
    public void ayRecycle() {
        super.ayRecycle();
        MousekeTools.recycleBitmap(qrBitmap);
    }

    /**
     * Adapter over orderClass.products, whose elements are ResponseProduct. Rows report themselves
     * disabled, so the list's own item click never fires; each row instead gets its own listener
     * that opens the product by id. getItem returns the position and getItemId is always 0, so
     * neither identifies a product.
     */
    class GoodsListAdapter extends BaseAdapter {
        BitmapDisplaySize displaySize;
        List currentGoodsList;

        public GoodsListAdapter(List currentGoodsList) {
            // Stores a square size of one fifth of the screen width in displaySize.
            int one5th = SpotliveTabBarRootActivity.getScreenWidth() / 5;
            displaySize = new BitmapDisplaySize();
            displaySize.setHeight(one5th);
            displaySize.setWidth(one5th);
            this.currentGoodsList = currentGoodsList;
        }

        @Override
        public int getCount() {
            return currentGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {

            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder modulehodler = null;

            // Holder reuse: views are inflated and looked up once, then recovered from the tag
            // when the list recycles a row.
            if (convertView == null) {
                modulehodler = new ViewHolder();
                convertView = View.inflate(context, ResourceLookup.getResId("R.layout.user_order_details_goodlist"), null);
                modulehodler.goodIcon = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.user_order_details_shoplist_icon"));
                modulehodler.goodName = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.user_order_details_shoplist_goodsname"));
                modulehodler.goodNum = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.user_order_details_shoplist_goodsnum"));
                modulehodler.goodPrice = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.user_order_details_shoplist_goodsprice"));

                convertView.setBackgroundColor(ThemeColors.smokeWhite);
                convertView.setTag(modulehodler);
            } else {
                modulehodler = (ViewHolder) convertView.getTag();
            }

            final ResponseProduct product = (ResponseProduct) currentGoodsList.get(position);
            modulehodler.goodName.setText(product.product.getName());

            // Quantity and price are written only when the line has a productOrder.
            if (null != product.productOrder) {
                modulehodler.goodNum.setText("x" + String.valueOf(product.productOrder.quantity));
                modulehodler.goodPrice.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(product.productOrder.price));
            }
            String productImageId = product.product.getProductImg();
            MerchantsImage.showPimgthumb(productImageId, modulehodler.goodIcon);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MerchantsProduct.showProductDetailsById(context, String.valueOf(product.product.getId()));
                }
            });
            return convertView;
        }
    }

    /**
     * Per-row view cache, kept in the row's tag by getView.
     */
    class ViewHolder {
        SpotliveImageView goodIcon; // 商品图标
        TextView goodName; // 商品名
        TextView goodNum; // 商品数量
        TextView goodPrice; // 商品价格
    }

    /**
     * Posts {"who":"any","order":serial} to CR_Cash_Notify. When the response has no error, it
     * sets paymentStatus to 213, which initDoneFunction shows as paid or received with the button
     * hidden. It then sends flag 14 through modifyOrderState with a notice of the current time and
     * a thank-you naming the app, which in turn triggers the service completion request.
     */
    void cashNotify() {
        Task_Body_JsonEntity confirmPaymentTask = new Task_Body_JsonEntity(context);
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("who", "any");
            requestJson.put("order", orderClass.orderSerialNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        confirmPaymentTask.setRequestUrl(DalratorConfSetting.CR_Cash_Notify, requestJson);
        confirmPaymentTask.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String responseContent) {
                if (!AyResponseTool.hasError(responseContent)) {
                    orderClass.paymentStatus = 213;
                    initDoneFunction(orderClass);
                    String notice = MousekeTools.getDateFromTime((System.currentTimeMillis() / 1000) + "") + ";感谢您在" + DalratorConfSetting.getCurrentAppName(context) + "购物,欢迎您再次光临";
                    modifyOrderState(14, notice);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        confirmPaymentTask.executeFirst(taskTag);
    }
}
