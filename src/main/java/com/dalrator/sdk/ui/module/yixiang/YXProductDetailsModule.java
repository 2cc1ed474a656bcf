/*
 * Shows the detail page for one group-buy product: it finds the product, fills a scrollable layout
 * with its prices, images, booth, usage notes and packages, and offers buy, rate and description
 * actions. setAndStart drives the flow. static2Normal moves the statically handed-over product or
 * id into instance fields. getProductOrnot then picks a source: the product itself, a by-id
 * request, or a filter request built from the transaction's item. Each source that yields a
 * product sets tempProduct and then calls initMainLayout, whose helpers read tempProduct and so
 * need it to be non-null. Buttons hand data to later screens through static fields before calling
 * MousekeTools.displayNextUi.
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.pay.SimplePayModule;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.tools.merchants.MerchantsTool;
import com.dalrator.sdk.tools.merchants.XOptions;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.html.HtmlDescModule;
import com.dalrator.sdk.ui.module.rate.RateTools;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.yixiang.adapter.TaocanAdapter;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page built on BaseProductDetailsModule; views exist only after initMainLayout, and
 * tempProduct is the single product they all render.
 */
public class YXProductDetailsModule extends BaseProductDetailsModule{
    public YXProductDetailsModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        syncShareBoxData(false);
        super.setAndStart(ayTransaction);
        // Runs after super.setAndStart, so the static values are moved into this page only once
        // the base start has finished.
        static2Normal();
        setTitle("团购详情");
        getProductOrnot();
    }

    // 将静态传入的商品转为本页面字段并清空静态值
    private void static2Normal(){
        tempProduct = currentProduct;
        tempProductId = currentProductId;
        // Clearing the statics means the next opening of this page sees only what its own caller
        // sets, not this product.
        currentProduct = null;
        currentProductId = null;
    }

    /**
     * Product id and product copied from the static handover; tempProduct is the one every init
     * helper and click handler reads.
     */
    private String tempProductId;
    MerchantsProduct tempProduct;

    /**
     * Precedence is product object, then id, then the transaction's item; if all three are absent
     * (item null), no request is sent and the page stays without its main layout.
     */
    private void getProductOrnot(){
        if (tempProduct == null){
            if (tempProductId == null){
                Item item = MousekeTools.getItemWithTransaction(transaction);
                if (item != null){
                    getProduct(item);
                }
            }else {
                getCurrentProduct(tempProductId);
            }
        }else {
            initMainLayout();
        }
    }

    /**
     * Fetches one product by id from serverUrl_isupdate; only a response whose "options" parses to
     * at least one product builds the layout, while parse errors and onFailed leave the page
     * empty.
     */
    private void getCurrentProduct(String tempProductId){
        if (tempProductId == null)
            return;
        Task_Body_JsonEntity task_body_jsonEntity = new
                Task_Body_JsonEntity(context);

        String urlString = DalratorConfSetting.serverUrl_isupdate;
        JSONObject jsonObject = TaskJsonBody.json_GetProductDetailsById(tempProductId);
        task_body_jsonEntity.setRequestUrl(urlString,jsonObject);
        task_body_jsonEntity.hideDialog(false);
        task_body_jsonEntity.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("options")){
                        List<MerchantsProduct> merchantsProducts =
                                MerchantsProduct.getMerchantsProductsFromStr(jsonObject.getString("options"));
                        // Only the first product in the list is shown; extra entries are ignored.
                        if (merchantsProducts != null && merchantsProducts.size()>0){
                            tempProduct = merchantsProducts.get(0);
                            initMainLayout();
                        }
                    }

                }catch (Exception e){}
            }
            @Override
            public void onFailed(String msg) {}
        });
        task_body_jsonEntity.executeFirst(taskTag);
    }

    /**
     * Builds the product filter from the item's option8 JSON array, using only its first id:
     * option8 "[12,34]" gives "productIds=[12]". It returns null when the item is null or no id
     * was read, and a non-numeric entry becomes 0 through optInt, so ["a"] gives "productIds=[0]".
     */
    private String getFilter(Item item){
        String filter = null;
        if (item != null){
            String option8 = item.getOption8();
            List<Integer> productIds = new ArrayList<Integer>();
            try {
                JSONArray array = new JSONArray(option8);
                int length = array.length();
                for (int i =0;i<length;i++){
                    productIds.add(array.optInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A JSONException leaves the list empty, so a malformed option8 also ends here with
            // null.
            if (productIds.size() == 0){
                return null;
            }
            int productId = productIds.get(0);
            StringBuffer sb = new StringBuffer();
            sb.append("productIds=[").append(productId+"]");
            filter = sb.toString();
        }
        return filter;
    }

    /**
     * Looks up the product through the item-derived filter and, on success, hands the response to
     * initCurrentProduct; onFailed does nothing, so the page stays empty.
     */
    private void getProduct(Item item) {
        Task_Body_JsonEntity task_body_jsonEntity = new
                Task_Body_JsonEntity(context);
        String urlString = DalratorConfSetting.serverUrl_isupdate;
        // getFilter may return null, and that null is passed on unchanged as the filter argument.
        JSONObject jsonObject = TaskJsonBody.json_GetProductsByFilter(getFilter(item),
                null,
                1);
        task_body_jsonEntity.setRequestUrl(urlString,jsonObject);
        task_body_jsonEntity.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                // initCurrentProduct returns null when there is no product or the JSON is bad.
                // initMainLayout runs only when a product was returned.
                tempProduct = initCurrentProduct(result);
                if (tempProduct != null){
                    initMainLayout();
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });
        task_body_jsonEntity.execute();
    }

    /**
     * Parses a server response into the first product of its "options" array, returning null when
     * the key is missing, the list is empty or the JSON is malformed; unlike getCurrentProduct's
     * listener, it catches only JSONException.
     */
    final MerchantsProduct initCurrentProduct(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("options")){
                List<MerchantsProduct> merchantsProducts =
                        MerchantsProduct.getMerchantsProductsFromStr(jsonObject.getString("options"));
                if (merchantsProducts != null && merchantsProducts.size()>0){
                    return merchantsProducts.get(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 整个mainLayout
     */
    private ScrollView mainLayout;
    /**
     * View references are null until initMainLayout inflates the layout and the init helpers look
     * them up.
     */
    TextView sellPrice_tag;
    TextView sellPrice;
    TextView showPrice;
    TextView meituanPrice;
    TextView returnOutDate;
    TextView returnAny;
    TextView sellCount;
    AyButton paySoon;
    /**
     * 商家信息的layout
     */
    LinearLayout booth_part_layout;
    TextView boothName;
    TextView street;
    LinearLayout boothPhone;
    TextView distance;

    LinearLayout ratLayout;
    TextView ratText;
    /**
     * 套餐的layout
     */
    LinearLayout taocanLayout;
    LinearLayout descLayout;
    TextView descText;

    LinearLayout inDateLayout;
    TextView inDate;

    LinearLayout notUseLayout;
    TextView notUse;

    LinearLayout useTimeLayout;
    TextView useTime;

    LinearLayout useRuleLayout;
    TextView useRule;

    /**
     * Inflates the page, attaches it to currentLayout, then fills each section; mainLayout must
     * exist before the helpers run, since each one looks its views up inside it.
     */
    final void initMainLayout(){
        mainLayout = (ScrollView) View.inflate(context,
                ResourceLookup.getResourceId("R.layout.product_details_yx"), null);
        // Each call inflates and adds a new ScrollView, so this is reached once per successful
        // product lookup.
        currentLayout.addView(mainLayout, params);
        initSlideLayout();
        initProductBaseInfoLayout();
        initBoothInfo();
        initNotes2Buy();
        initRatlayout();
        initTaocan();
    }



    /**
     * Shows the booth section only after a second request, keyed on the product's cloud booth id,
     * returns a merchant; until then, or if that request fails, the section stays GONE.
     */
    private void initBoothInfo()
    {
        booth_part_layout = (LinearLayout) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_booth_info_layout"));
        // Hidden first so an empty booth block never shows while the request is pending or after
        // it fails.
        booth_part_layout.setVisibility(View.GONE);
        boothName = (TextView) findViewById(
                mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_booth_info_name"));
        street = (TextView) findViewById(
                mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_booth_info_address"));
        distance = (TextView) findViewById(
                mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_booth_info_distance"));
        boothPhone = (LinearLayout) findViewById(
                mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_booth_info_phone"));


        Task_Body_JsonEntity task_body_jsonEntity = new
                Task_Body_JsonEntity(context);

        String urlString = DalratorConfSetting.serverUrl_isupdate;
        // Dereferences tempProduct, relying on initMainLayout being called only after a product
        // was set.
        JSONObject jsonObject = TaskJsonBody.json_GetBoothDetailsById(String.valueOf(
                tempProduct.getCloudBoothId()), "cloudProducts,booths");
        task_body_jsonEntity.setRequestUrl(urlString,jsonObject);
        task_body_jsonEntity.hideDialog(true);
        task_body_jsonEntity.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("options")){
                        List<Merchants> merchantses =
                                Merchants.getMerchants(jsonObject.getString("options"));
                        if (merchantses != null && merchantses.size()>0){
                                Merchants merchants = merchantses.get(0);
                                if (merchants != null){
                                    booth_part_layout.setVisibility(View.VISIBLE);
                                    boothName.setText(merchants.getName());
                                    // Only the first address is used; without one, just the booth
                                    // name is filled and street, distance and phone keep their
                                    // layout defaults.
                                    final MerchantsAddress firstAddress = merchants.getFirstAddress();
                                    if (firstAddress != null){
                                        street.setText(firstAddress.streetAddress);
                                        // The phone row dials the first address's contact number
                                        // through the call dialog; firstAddress is final so this
                                        // listener can capture it.
                                        boothPhone.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AyDialog.showCallPhoneDialog(context,
                                                        firstAddress.contactTelephone);
                                            }
                                        });
                                        distance.setText(MerchantsTool.getDistanceToSaleAddress(firstAddress));
                                    }
                                }
                        }
                    }
                }catch (Exception e){}
            }

            @Override
            public void onFailed(String msg) {}
        });
        task_body_jsonEntity.executeFirst(taskTag);
    }

    /**
     * Looks up the price and sales views, styles the buy button and fills the texts from
     * tempProduct.
     */
    private void initProductBaseInfoLayout(){
        sellPrice_tag = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_info_price_tag"));
        sellPrice = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_info_sellprice"));
        showPrice = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_info_showprice"));
        returnOutDate = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_info_return_timeout"));
        returnAny = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_info_return_any"));
        sellCount = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_info_sellcount"));

        paySoon = (AyButton) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_info_paysoon"));
        paySoon.setSpecialBtn(context, ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.white);
        paySoon.setText("立即购买");
        // Named px_15 but converted from 12dp; vertical padding is two-thirds of it with integer
        // math, e.g. 36px gives 36*2/3 = 24px and 35px gives 70/3 = 23px.
        int px_15 = DensityUtil.dip2px(context, 12);
        paySoon.setAyPadding(px_15,px_15*2/3,px_15,px_15*2/3);
        paySoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AvoidDoubleClick.clickAble gates the tap so a quick second tap does not open the
                // next screen twice.
                if (AvoidDoubleClick.clickAble()) {
                    // The product, converted to goods, is stored in the static
                    // SimplePayModule.currentGoods before displayNextUi opens the next screen with
                    // code 10137.
                    SimplePayModule.currentGoods =
                            MerchantsGoodsDetailsModule.
                                    getGoodsFromMerchantsGoods(tempProduct,null);
                    MousekeTools.displayNextUi(null,null,
                            10137,
                            null,null,SpotLiveEngine.userInfo,context);
                }
            }
        });


        meituanPrice = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_info_meituanprice"));

        sellPrice_tag.setTextColor(ThemeColors.resolveTitleLayoutColor());
        sellPrice.setTextColor(ThemeColors.resolveTitleLayoutColor());

        // Texts are filled only when a product is present; the selling price gets a leading tab so
        // it sits apart from the currency tag.
        if (tempProduct != null){
            sellPrice_tag.setText(ShoppingPeople.RMB);
            sellPrice.setText("\t" + String.valueOf(tempProduct.getSellPrice()));
            showPrice.setText("门市价"+"\t:\t"
                    +ShoppingPeople.RMB+String.valueOf(tempProduct.getShowPrice()));
            meituanPrice.setText("美团价"+"\t:\t"+ShoppingPeople.RMB+
                    String.valueOf(tempProduct.getMeituanPrice()));
            returnOutDate.setText("过期退");
            returnAny.setText("随时退");
            sellCount.setText("已售"+"\t"+String.valueOf(tempProduct.getTotalMainSold()));
        }
    }

    /**
     * Fills the four notes rows (validity dates, unavailable dates, usage time, usage rules); each
     * row is VISIBLE only when its text is non-empty, otherwise GONE.
     */
    private void initNotes2Buy()
    {
        inDateLayout = (LinearLayout) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_notes_indate"));
        notUseLayout = (LinearLayout) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_notes_notuse"));
        useTimeLayout = (LinearLayout) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_notes_usetime"));
        useRuleLayout = (LinearLayout) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_notes_userule"));

        inDate = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_notes_indate_value"));
        notUse = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_notes_notuse_vaule"));
        useTime = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_notes_usetime_value"));
        useRule = (TextView) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_yx_notes_userule_value"));
        StringBuilder inDateSb = new StringBuilder();
        // Rejects both a missing time and the literal text "null"; with only fromTime set the row
        // shows just the start date, and with only toTime set the text begins with the "\t至\t"
        // separator.
        if (tempProduct.fromTime != null &&
                !tempProduct.fromTime.equals("null")){
            inDateSb.append(MousekeTools.getDateFromTime(tempProduct.fromTime,"yyyy-MM-dd"));
        }
        if (tempProduct.toTime != null &&
                !tempProduct.toTime.equals("null")){
            inDateSb.append("\t至\t");
            inDateSb.append(MousekeTools.getDateFromTime(tempProduct.toTime,"yyyy-MM-dd"));
        }
        String inDateStr = inDateSb.toString();
        if (inDateStr.length()>0){
            inDateLayout.setVisibility(View.VISIBLE);
            inDate.setText(inDateStr);
        }else {
            inDateLayout.setVisibility(View.GONE);
        }

        String notAvailableDateStr = getNOT_AVAILABLE_DATE();
        if (notAvailableDateStr.length()>0){
            notUseLayout.setVisibility(View.VISIBLE);
            notUse.setText(notAvailableDateStr);
        }else {
            notUseLayout.setVisibility(View.GONE);
        }

        String useDateStr = getUseDate();
        if (useDateStr.length()>0){
            useTimeLayout.setVisibility(View.VISIBLE);
            useTime.setText(useDateStr);
        }else {
            useTimeLayout.setVisibility(View.GONE);
        }

        String useRuleStr = getUseRule();
        if (useRuleStr.length()>0){
            useRuleLayout.setVisibility(View.VISIBLE);
            useRule.setText(useRuleStr);
        }else {
            useRuleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the buy-info text of each fixed key, in list order, skipping empty ones. A newline
     * follows a value unless its key is the last in the list, so values for only the first and
     * third keys give "A\nC\n".
     */
    private String getUseRule(){
        StringBuilder sb = new StringBuilder();
        List<String> keys = new ArrayList<String>();
        keys.add("P_NUMBER_OF_MEALS");
        keys.add("P_WHETHER_APPOINTMENT");
        keys.add("P_LIMITED_PURCHASING");
        keys.add("P_LIMITED_USING_PEOPLE");
        keys.add("P_LIMITED_USING_COUPON");
        keys.add("P_SHOW_INVOICE_INFOR");
        keys.add("P_PACKING_SERVICE");
        keys.add("P_TAKE_FOOD_AWAY");
        keys.add("P_NAPKINS_SERVICE");
        keys.add("P_WIFI_SERVICE");
        keys.add("P_PARKING_SERVICE");
        keys.add("P_OTHER_PREFERENTIAL");
        keys.add("P_PACKAGE_MORE_INFOR");
        keys.add("P_PROTOCOL_MORE_INFOR");

        int size = keys.size();
        for (int i = 0; i < size; i++) {
            String attrValue = YXTools.getBuyInfoContent(tempProduct,keys.get(i));
            if (attrValue.length()>0){
                sb.append(attrValue);
                if (i+1 < size){
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Turns the P_SERVICE_TIME JSON into a usage-time line. Type "all" gives the fixed 24-hour
     * text; type "some" joins each range entry's from/to with "、" and appends tips after "，". For
     * example, data [{from:"10:00",to:"14:00"},{from:"17:00"}] with tips "t" gives
     * "10:00\t至\t14:00、17:00，t". Any other type, or text that isn't JSON, yields "" and hides the
     * row.
     */
    private String getUseDate(){
        String useDateStr = tempProduct.getValueOtherAttr("P_SERVICE_TIME");
        StringBuilder sb = new StringBuilder();
        if (MousekeTools.isJsonString(useDateStr)){
            try {
                JSONObject jsonObject = new JSONObject(useDateStr);
                if (jsonObject.has("type")){
                    String type = jsonObject.getString("type");
                    if (type.equals("all")){
                        sb.append("24小时可用");
                    }else if (type.equals("some")){
                        if (jsonObject.has("range")){
                            JSONObject rangeJson = jsonObject.getJSONObject("range");
                            if (rangeJson.has("data")){
                                JSONArray dateRangeArray = rangeJson.getJSONArray("data");
                                int size = dateRangeArray.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject jsonObject1 = dateRangeArray.getJSONObject(i);
                                    if (jsonObject1.has("from")){
                                        sb.append(jsonObject1.getString("from"));
                                        if (jsonObject1.has("to")){
                                            sb.append("\t至\t");
                                            sb.append(jsonObject1.getString("to"));
                                        }
                                    }
                                    // The "、" depends only on position, so an entry without "from"
                                    // still adds a separator when it isn't last.
                                    if (i+1 < size){
                                        sb.append("、");
                                    }
                                }
                            }
                            if (rangeJson.has("tips")){
                                String tips = rangeJson.getString("tips");
                                // "，" is added only when both the range text and the tips are
                                // non-empty, so tips alone appear without a leading comma.
                                if (sb.length()>0 && tips.length()>0){
                                    sb.append("，");
                                }
                                sb.append(tips);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Builds the unavailable-date text from P_NOT_AVAILABLE_DATE: weekday codes under list.week
     * map to Chinese weekday names, then each list.others entry adds its from/to range. For
     * example, week ["mon","sat"] and others ['{"from":"a","to":"b"}'] give "星期一、星期六、a\t至\tb".
     * Non-JSON input yields "", which hides the row.
     */
    private String getNOT_AVAILABLE_DATE(){
        String notAvailableDateStr = tempProduct.getValueOtherAttr("P_NOT_AVAILABLE_DATE");
        StringBuilder sb = new StringBuilder();
        if (MousekeTools.isJsonString(notAvailableDateStr)){
            try {
                JSONObject jsonObject = new JSONObject(notAvailableDateStr);
                if (jsonObject.has("list")){
                    JSONObject jsonObject1 = jsonObject.getJSONObject("list");
                    if (jsonObject1.has("week")){
                        JSONArray weekArray = jsonObject1.getJSONArray("week");
                        int size = weekArray.length();
                        for (int i = 0; i < size; i++) {
                            String week = weekArray.getString(i);
                            if (week.equals("mon")){
                                sb.append("星期一");
                            }else if (week.equals("tue")){
                                sb.append("星期二");
                            }else if (week.equals("wed")){
                                sb.append("星期三");
                            }else if (week.equals("thu")){
                                sb.append("星期四");
                            }else if (week.equals("fri")){
                                sb.append("星期五");
                            }else if (week.equals("sat")){
                                sb.append("星期六");
                            }else if (week.equals("sun")){
                                sb.append("星期日");
                            }
                            // An unrecognised non-empty code appends no name but still adds "、"
                            // when not last, while an empty code adds nothing.
                            if (i+1 < size && week.length()>0){
                                sb.append("、");
                            }
                        }
                    }
                    if (jsonObject1.has("others")){
                        JSONArray othersArray = jsonObject1.getJSONArray("others");
                        int size = othersArray.length();
                        for (int i = 0; i < size; i++) {
                            String otherStr = othersArray.getString(i);
                            // Each others element is read as a string and parsed again as its own
                            // JSON object.
                            JSONObject otherjson = new JSONObject(otherStr);
                            // Joins the others ranges to any weekday text already built, once,
                            // before the first range.
                            if (sb.length()>0 && i == 0){
                                sb.append("、");
                            }
                            if (otherjson.has("from")){
                                sb.append(otherjson.getString("from"));
                                if (otherjson.has("to")){
                                    sb.append("\t至\t");
                                    sb.append(otherjson.getString("to"));
                                }
                            }
                            if (i+1 < size){
                                sb.append("、");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Wires the "check all ratings" row; a tap first passes the double-click guard, then stops if
     * needLoginFromLoginActivity reports that a login is needed or no product is loaded, and only
     * then opens the evaluation for tempProduct.
     */
    private void initRatlayout()
    {
        ratLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.booth_details_rat_layout_checkalllayout"));
        ratText = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.booth_details_rat_layout_checkall"));
        ratText.setTextColor(ThemeColors.resolveTitleLayoutColor());
        ratLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    if (LoginUiActivity.needLoginFromLoginActivity(context)) {
                        return;
                    }
                    if (tempProduct == null) {
                        return;
                    }
                    RateTools.evaluation(context,tempProduct);

                }
            }
        });
    }


    /**
     * Creates the image slider and adds it to its slot at full width (-1 is MATCH_PARENT) and
     * content height (-2 is WRAP_CONTENT). Images are set and the slider started only when a
     * product exists, and only then is slideLayoutHasShow set to true.
     */
    private void initSlideLayout(){
        slideViewModule = new SlideViewModule(context);
        slideViewModule.setPadding(0, 0, 0, 0);
        showSlide(true);
        LinearLayout slideViewGroup = (LinearLayout) findViewById(mainLayout,
                ResourceLookup.getResourceId("R.id.product_details_yx_slidelayout"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-2);
        slideViewGroup.addView(slideViewModule,lp);
        if (tempProduct != null){
            slideViewModule.setMerchantsImages(tempProduct.getProductImgs());
            slideViewModule.setAndStart(null,context);
            slideLayoutHasShow = true;
        }

    }

    /**
     * Adds one inflated item per package option, showing its name and a list of its sub-options
     * through TaocanAdapter, then wires the description row.
     */
    private void initTaocan(){
        taocanLayout = (LinearLayout) findViewById(mainLayout,ResourceLookup.getResourceId("R.id.product_details_yx_taocan"));
        descLayout = (LinearLayout) findViewById(mainLayout,ResourceLookup.getResourceId("R.id.product_yx_check_desc_layout"));
        descText = (TextView) findViewById(mainLayout,ResourceLookup.getResourceId("R.id.product_yx_check_desc"));
        descText.setTextColor(ThemeColors.resolveTitleLayoutColor());

        // tempProduct is dereferenced directly, so this relies on initMainLayout being reached
        // only with a product set; a null option list adds no items.
        List<XOptions> taocans = tempProduct.getxOptionsList();
        if (taocans != null){
            for (XOptions options:taocans){
                LinearLayout itemLayout = (LinearLayout) View.inflate(context,
                        ResourceLookup.getResourceId("R.layout.product_details_yx_taocan_item"),null);
                taocanLayout.addView(itemLayout);
                // The concatenation yields the same "R.id.taocan_item_name" form of key that
                // ResourceLookup takes elsewhere.
                TextView taocanName = (TextView) itemLayout.findViewById(ResourceLookup.getResourceId("R" +
                        ".id.taocan_item_name"));
                AyListView avListView = (AyListView) itemLayout.findViewById(ResourceLookup.getResourceId("R" +
                        ".id.taocan_item_products"));
                taocanName.setText(options.name);
                TaocanAdapter adapter = new TaocanAdapter(options.options);
                avListView.setAdapter(adapter);
            }
        }

        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HTML page uid is written to the static HtmlDescModule.uid on every tap, but
                // screen 10072 opens only when that uid is neither null, empty nor the text
                // "null".
                HtmlDescModule.uid = tempProduct.getHtmlPageUID();
                if (HtmlDescModule.uid != null && !HtmlDescModule.uid.equals("") && !HtmlDescModule.uid.equals("null")) {
                    MousekeTools.displayNextUi(null, null, 10072, "", null, SpotLiveEngine.userInfo, context);
                }
            }
        });
    }
}
