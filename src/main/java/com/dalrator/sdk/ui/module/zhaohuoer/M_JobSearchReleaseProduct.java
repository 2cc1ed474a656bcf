/*
 * Builds and runs a form that publishes a new product for the logged-in user's booth, or edits the
 * product held in editProduct. setAndStart checks login and loads the booth: the cached copy is
 * used first, then it is refreshed from the server. It then inflates the form, wires the picker
 * fields, starts a one-shot location fix and, when editing, fills the form from editProduct. A
 * shared action_current value records which choice is pending, so one action sheet and one image
 * callback serve the photo source, unit and category picks. Submitting validates the required
 * fields and sends the product JSON with any picked image files, plus a separate picture-replace
 * request when the edited product already has a first image; a shared counter shows the success
 * dialog only after both steps have reported.
 */
package com.dalrator.sdk.ui.module.zhaohuoer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsPricing;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseBoothModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.map.tools.MapLocationManager;
import com.dalrator.sdk.ui.module.miaomu.MMChooseImgAdapter;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoAttr;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoAttribute;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action sheet listener itself, so showActionSheet passes this and the chosen index
 * comes back to onOtherButtonClick.
 */
public class M_JobSearchReleaseProduct extends SpotliveModule implements ActionSheet.ActionSheetListener
{

    /**
     * Layout params shared by every field title label, created once in initMainLayout so all
     * titles get the same fixed width and centred gravity.
     */
    private LinearLayout.LayoutParams nameTitleP;

    /**
     * Values of action_current: the bare literal 1 means the image source sheet, 2 the unit list
     * and 3 the category choice. Both onOtherButtonClick and sendInitImageMessage switch on these,
     * so a new value needs a branch in each.
     */
    private static final int action_danwei = 2;
    private static final int action_kind = 3;

    public M_JobSearchReleaseProduct(Context context2)
    {
        super(context2);
       
        // Grid gap and padding are one hundredth of the screen width, e.g. a 1080 px wide screen
        // gives 10 px; setGridViewFunction applies it and also hands it to the image adapter.
        space = SpotliveTabBarRootActivity.getScreenWidth() / 100;
    }

    /**
     * The pick that is pending. It is set right before each sheet or activity launch and read when
     * the answer comes back, so it must be set before showActionSheet runs.
     */
    int action_current = 1;
    /**
     * Upper bound on picked images. The grid click refuses a new pick once imagesUrl holds this
     * many, and the hidden count label shows it.
     */
    int IMG_count = 1;
    /**
     * Labels of the sheet being shown. initCurrentStr rebuilds it just before each show, so the
     * index passed to onOtherButtonClick points into this same array. It starts as the take-photo
     * and pick-from-album pair.
     */
    private String[] currentStr = new String[] { "拍照", "从相册中获取" };

    private LinearLayout mainLayout;
    private TextView imgTitle;
    private TextView imgCount;
    
    private TextView goodsNameTitle;
    private EditText goodsName;

    private TextView goodsCurrentPriceTitle;
    private EditText goodsCurrentPrice;
    
    private TextView goodsBrandTitle;
    private EditText goodsBrand;

    private TextView goodsNumTitle;
    private EditText goodsNum;

    private TextView goodsDanweiTitle;
    private EditText goodsDanwei;

    private TextView goodsKindTitle;
    private EditText goodsKind;
    
    private EditText desc;
    
    private DalratorGridView dalratorGridView;
    private MMChooseImgAdapter imageAdapter;
    private int space = 0;
    /**
     * Separator between the two parts of a category text, e.g. "Fruit|Apple". getAttrSetArray
     * splits on it after putting a backslash in front, because split takes a regex in which a bare
     * | means alternation.
     */
    private static final String spit_kind = "|";

    private AyButton submit;
    /**
     * Booth the product belongs to. init sets it from the cache or the server; submit refuses to
     * run while it is null, and getPostMap and getAttrSetArray read it.
     */
    Merchants currentMerchants;

    /**
     * Position from the one-shot location fix. These stay 0 and empty if the fix fails or has not
     * arrived by submit time, and getPostMap then uses default place names.
     */
    double lat = 0;
    double lon = 0;
    String city = "";
    String province = "";
    String district = "";
    private MapLocationManager locationManager;
    /**
     * Product being edited, set from outside before the module starts; null means a new release.
     * Being static, it outlives this instance until ayRecycle clears it.
     */
    public static MerchantsProduct editProduct;
    /** The key under which the product lists hand on the operation (2: edit). */
    public static final String operationTag = "operationTag";

    /**
     * Fetches the user's booths and takes the first as currentMerchants; hideDialog decides
     * whether the request shows its loading dialog.
     */
    private void getAllBoothAndInitMerchants(boolean hideDialog)
    {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_get_All_Booths, null);
        task.hideDialog(hideDialog);
        task.setResponseListener(new BaseTask.ResponseListener()
        {

            @Override
            public void onSuccess(String result)
            {
                // The raw reply is cached before parsing, so even a reply that fails to parse
                // replaces the stored booth info.
                LazyBossReleaseBoothModule.saveBoothInfo(context, result);
                try
                {
                    JSONArray list = new JSONArray(result);
                    // Only the first booth is used. Its "object" field holds a JSON string, which
                    // is parsed a second time into a Merchants.
                    if (list.length() > 0)
                    {
                        JSONObject obj = list.optJSONObject(0);
                        if (obj.has("object"))
                        {
                            JSONObject triggerObj = new JSONObject(obj.getString("object"));
                            currentMerchants = Merchants.getMerchants(triggerObj);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // A cached booth survives a reply with no usable booth, because currentMerchants
                // keeps its value; the prompt shows only when neither source gave one, and
                // dismissing it closes the screen.
                if (currentMerchants == null)
                {
                    AyDialog.showSimpleMsgOnlyOk(context,
                            "请先发布商家", new AyDialog.AyDialogListener()
                            {

                                @Override
                                public void afterClick()
                                {

                                    ActivityHolder.finishCurrent();
                                }
                            });
                }
            }

            // A failed request leaves currentMerchants as the cache gave it, possibly null, in
            // which case submit shows its no-merchant message.
            @Override
            public void onFailed(String promt)
            {

            }
        });
        task.executeFirst(taskTag);
    }

    /**
     * With a cached booth the form works at once and the refresh runs without a dialog; without
     * one, a loading dialog is shown until the server answers.
     */
    private void init()
    {
        currentMerchants = LazyBossReleaseBoothModule.getBoothInfo(context);
        if (currentMerchants == null)
        {
            getAllBoothAndInitMerchants(false);
        }
        else
        {
            getAllBoothAndInitMerchants(true);
        }
    }

    /**
     * Builds attrList for getPostMap with one entry per attribute set in the global cloud list.
     * Each entry is marked updateFirstFound "yes" with quantity 1 and an empty attr object, except
     * the set named LZkeyWordsSet, whose attr maps two attribute ids to text. Needs
     * currentMerchants and goodsKind to be set.
     */
    private JSONArray getAttrSetArray()
    {
        JSONArray array = new JSONArray();
        List attributeSet = SpotLiveEngine.ayfoCloud.attributeSet;

        for (int index = 0, count = attributeSet.size(); index < count; index++)
        {
            JSONObject obj = new JSONObject();
            AyfoAttribute ayfoAttribute = (AyfoAttribute) attributeSet.get(index);

            try
            {
                obj.put("updateFirstFound", "yes");
                obj.put("attrSetId", ayfoAttribute.setid);
                obj.put("quantity", 1);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            JSONObject attrObj = new JSONObject();
            if (ayfoAttribute.name.equals("LZkeyWordsSet"))
            {// 标签
             // 1.找到省、市的id
             // 2.根据id填表

                long proid = 0;
                long cityid = 0;

                List pool = ayfoAttribute.pool;
                // Looks up the ids of the attrs coded A10 and A11. The last match wins, and a code
                // that is absent leaves its id at 0, so its value is stored under the key "0".
                for (int j = 0, size = pool.size(); j < size; j++)
                {
                    AyfoAttr ayfoAttr = (AyfoAttr) pool.get(j);
                    if (ayfoAttr.code.equals("A10"))
                    {
                        proid = ayfoAttr.id;
                    }
                    if (ayfoAttr.code.equals("A11"))
                    {
                        cityid = ayfoAttr.id;
                    }
                }
                try
                {
                    MerchantsAddress currentAddress = currentMerchants.getFirstAddress();
                    String provinceStr = null;
                    // With no address on the booth the province is null, and org.json's put with a
                    // null value removes the key instead of storing it.
                    if (currentAddress != null) provinceStr = currentAddress.province;
                    attrObj.put("" + proid, provinceStr);

                    String kindStr = goodsKind.getText().toString().trim();
                    // Only a text with exactly two parts gives a value: "Fruit|Apple" yields
                    // "Apple", while "Fruit" or "A|B|C" yield an empty string.
                    String spit_kind_str = kindStr.split("\\" + spit_kind).length == 2 ? kindStr.split("\\"
                            + spit_kind)[1].trim() : "";
                    attrObj.put("" + cityid, spit_kind_str);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            try
            {
                // The attr object is put even when it is empty, so every entry carries an attr
                // key.
                obj.put("attr", attrObj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            array.put(obj);
        }
        return array;
    }

    /**
     * Must run after initMainLayout, because it uses the views found there and builds the adapter
     * that initCurrentProduct later fills.
     */
    private void setViewFunction()
    {
        setGridViewFunction();
        goodsDanwei.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if( !AvoidDoubleClick.clickAble()) return;
                action_current = action_danwei;
                showActionSheet();
            }
        });
        goodsKind.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if( !AvoidDoubleClick.clickAble()) return;
                // In the two Chuchengzhuangyuan app variants the category comes from a local list
                // shown in the action sheet. Otherwise a separate chooser activity is started, and
                // its answer is handled by sendInitImageMessage under action_kind, which is why
                // action_current is set on this branch too.
                if (CurrentApp.currentAppIsChuchengzhuangyuan() || CurrentApp.currentAppIsChuchengzhuangyuan_booth())
                {
                    action_current = action_kind;
                    showActionSheet();
                }
                else
                {
                    action_current = action_kind;
                    Intent intent = new Intent();
                    intent.putExtra("LazyBoss_choose_action", 1);
                    intent.setClass(context, LazyBossChooseKindActivity.class);
                    ((FragmentActivity) context).startActivityForResult(intent,
                            DazibaoModule.RESULT_LazyBoss_choose_kind);
                }
                
            }
        });
        
    }

    /**
     * Labels are rebuilt before the builder runs, so the sheet always matches the current
     * action_current.
     */
    final void showActionSheet()
    {
        initCurrentStr();
        ActionSheet.createBuilder(
                context,
                ((FragmentActivity) context).getSupportFragmentManager()).setCancelButtonTitle("Cancel")
                .setOtherButtonTitles(currentStr).setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * Fills currentStr for action_current. Case 1 restores the two image source labels, and a null
     * unit list gives an empty sheet.
     */
    private void initCurrentStr()
    {
        switch (action_current)
        {
        case 1:
            currentStr = new String[] { "拍照", "从相册中获取" };
            break;
        
        case action_danwei:
            if( MM_Kind.danweiList != null )
            {
                currentStr = new String[MM_Kind.danweiList.size()];
                for( int j = 0; j < currentStr.length; j++ )
                {
                    currentStr[j] = (String)MM_Kind.danweiList.get(j);
                }
            }
            else
            {
                currentStr = new String[0];
            }
            
            break;
        case action_kind:
            if( MM_Kind.ChuchengClassifyData != null )
            {
                currentStr = new String[MM_Kind.ChuchengClassifyData.size()];
                for( int j = 0; j < currentStr.length; j++ )
                {
                    currentStr[j] = (String)MM_Kind.ChuchengClassifyData.get(j);
                }
            }
            break;
            
        }
    }

    /**
     * Sets up a four-column grid of picked images sized with the shared space value. The adapter
     * is given imagesUrl itself, so paths added later show after notifyDataSetChanged.
     */
    private void setGridViewFunction()
    {
        dalratorGridView.requestDisallowInterceptTouchEvent(false);
        dalratorGridView.setVerticalSpacing(space);
        dalratorGridView.setHorizontalSpacing(space);
        dalratorGridView.setPadding(space, space, space, space);
        dalratorGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new MMChooseImgAdapter(context, space);
        imageAdapter.setColumn(4);
        imageAdapter.setImageUrls(imagesUrl);
        imageAdapter.setMaxCount(IMG_count);
        dalratorGridView.setAdapter(imageAdapter);
        dalratorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                if( !AvoidDoubleClick.clickAble()) return;
                int size = imagesUrl.size();
                AyLog.d("UploadInfo", "size=>" + size + " position=>" + position + " count=>" + IMG_count);
                // Only a tap at the position equal to the image count, the cell after the last
                // image, acts; taps on existing images do nothing. With IMG_count 1 and one image
                // already picked, size 1 equals the limit, so a toast is shown instead of the
                // sheet.
                if (position == size)
                {
                    if (size == IMG_count)
                    {
                        AyLog.d("UploadInfo", "已经添加了" + IMG_count + "张图片");
                        Toast.makeText(getContext(), "已经添加了" + IMG_count + "张图片", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        action_current = 1;
                        showActionSheet();
                    }
                }
            }
        });
    }

    /**
     * Inflates the form into the slide layout, finds every field, hides the old-price, stock, unit
     * and packing sections, and wires the submit button. It must run before setViewFunction and
     * initCurrentProduct, which use these views.
     */
    private void initMainLayout()
    {
        // This local width shadows the space field: a fifth of the screen, e.g. 216 px on a 1080
        // px screen, passed through getRightSize, becomes the fixed width of every title label.
        int space = (int)MousekeTools.getRightSize(SpotliveTabBarRootActivity.getScreenWidth() / 5, 0, 0);
        nameTitleP = new LinearLayout.LayoutParams(space, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameTitleP.gravity= Gravity.CENTER;
        mainLayout = (LinearLayout)View.inflate(context, ResourceLookup.resourceId("R.layout.lazy_boss_release_product"), null);
        showSlidelayout();
        hasSlideCurrentLayout.addView(mainLayout, params);

        dalratorGridView = (DalratorGridView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_imgs"));
        
        imgTitle = (TextView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_img_title"));
        imgCount = (TextView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_img_count"));
        imgTitle.setText("商品图片");
        imgCount.setText("(仅限" + IMG_count + "张)");
        imgCount.setVisibility(View.GONE);

        
        goodsNameTitle = (TextView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_name"));
        goodsName = (EditText)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_name_value"));
        goodsNameTitle.setLayoutParams(nameTitleP);
        goodsNameTitle.setText("商品名:");
        goodsName.setHint("请输入");

        goodsCurrentPriceTitle = (TextView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_price_name"));
        goodsCurrentPrice = (EditText)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_price"));
        goodsCurrentPriceTitle.setLayoutParams(nameTitleP);
        goodsCurrentPriceTitle.setText("销售价:");
        goodsCurrentPrice.setHint("请输入");

        mainLayout.findViewById(ResourceLookup.resourceId("R.id.lb_release_good_old_price_layout"))
                .setVisibility(View.GONE);
        
        // The brand field reuses the old-price views by their ids.
        goodsBrandTitle = (TextView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_old_good_price_name"));
        goodsBrand = (EditText)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_old_price"));
        goodsBrandTitle.setLayoutParams(nameTitleP);
        goodsBrandTitle.setText("品牌:");
        goodsBrand.setHint("请输入");

        // The stock row is hidden, but getPostMap still reads goodsNum and initCurrentProduct
        // fills it, so a new product sends the 9999 default.
        mainLayout.findViewById(ResourceLookup.resourceId("R.id.lb_release_good_num_layout")).setVisibility(View.GONE);
        goodsNumTitle = (TextView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_num_name"));
        goodsNum = (EditText)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_num"));
        goodsNumTitle.setLayoutParams(nameTitleP);
        goodsNumTitle.setText("库存:");
        goodsNum.setHint("长期充足可不填写");

        mainLayout.findViewById(ResourceLookup.resourceId("R.id.lb_release_good_danwei_layout")).setVisibility(View.GONE);
        goodsDanweiTitle = (TextView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_danwei_name"));
        goodsDanwei = (EditText)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_danwei"));
        goodsDanweiTitle.setLayoutParams(nameTitleP);
        goodsDanweiTitle.setText("规格:");
        goodsDanwei.setHint("请选择");
        // The unit and category fields are not focusable, so a tap runs their click listener
        // instead of opening the keyboard; their text changes only through onOtherButtonClick or
        // sendInitImageMessage.
        goodsDanwei.setFocusable(false);
        
        goodsKindTitle = (TextView)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_kind_name"));
        goodsKind = (EditText)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_kind"));
        goodsKindTitle.setLayoutParams(nameTitleP);
        goodsKindTitle.setText("归类:");
        goodsKind.setHint("请选择");
        goodsKind.setFocusable(false);


        mainLayout.findViewById(ResourceLookup.resourceId("R.id.lb_release_dabao_mainlayout")).setVisibility(View.GONE);
        
        desc = (EditText)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_desc"));
        desc.setHint("请输入商品描述");
        
        submit = (AyButton)findViewById(mainLayout, ResourceLookup.resourceId("R.id.lb_release_good_post"));
        submit.setSpecialBtnByTitleLayoutColor(context, ThemeColors.cornflowerBlue, ThemeColors.lightGray, ThemeColors.white);
        // The title reads publish or modify depending on editProduct, which must already be set
        // when this runs.
        submit.setText(getSubmitBtnMsg());
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( !AvoidDoubleClick.clickAble() ) return;
                // The release starts only after validation passes; a failing check has already
                // shown its message.
                if( checkEditInfoSuccess() ) submit();
            }
        });
    }

    /**
     * Checks name, price, category and description in that order and shows one message for the
     * first that is empty after trimming. Stock, brand and unit may be empty. It returns true only
     * when all four fields have text.
     */
    final boolean checkEditInfoSuccess()
    {
        boolean result = false;
        if( "".equals(goodsName.getText().toString().trim()))
        {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入商品名");
        }
        else if( "".equals(goodsCurrentPrice.getText().toString().trim()))
        {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入销售价");
        }
        else if( "".equals(goodsKind.getText().toString().trim()))
        {
            AyDialog.showSimpleMsgOnlyOk(context, "请选择商品归类");
        }
        else if( "".equals(desc.getText().toString().trim()))
        {
            AyDialog.showSimpleMsgOnlyOk(context, "请选择商品描述");
        }
        else
        {
            result = true;
        }
        return result;
    }
    
    /**
     *  提交修改图片的post
     */
    private Map getModifyPicPostMap(MerchantsImage image)
    {
        // Needs editProduct to be non-null; only modifyMerchantsPicture calls it, inside its edit
        // branch. sid carries the id of the image being replaced.
        Map postMap = new HashMap();
        JSONObject requestData = new JSONObject();
        try
        {
            requestData.put("sid", image.id);
            requestData.put("name", editProduct.getName());
            requestData.put("sortOrder", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String jsonData = requestData.toString();
        AyLog.d("AuditTask", "提交的json-->" + jsonData);
        postMap.put("requestData", jsonData);
        return postMap;
    }
    
    /**
     * Builds the release request as one JSON object stored under requestData. Fields the form does
     * not show are taken from editProduct when editing and from defaults otherwise. A
     * JSONException stops the filling part way, but the partly filled object is still sent.
     */
    private Map getPostMap(String id)
    {
        Map postMap = new HashMap();
        JSONObject obj = new JSONObject();

        try
        {
            if (id != null && !id.equals("")) obj.put("pid", id);// 如果productId有值，就代表更新，否则添加

            String name = goodsName.getText().toString().trim();

            
            JSONObject categoryObj = new JSONObject();
            categoryObj.put("name", goodsKind.getText().toString().trim());
            categoryObj.put("boundBoothId", currentMerchants.getId());
            obj.put("categoryId", categoryObj);
            obj.put("name", name);
            String num = goodsNum.getText().toString().trim();
            if( num.equals(""))
            {
                // An empty stock field is sent as 9999.
                num = "9999";
            }
            obj.put("quantity", num);
            
                        long current = System.currentTimeMillis();
                        // Start time in whole seconds, e.g. 12345678 ms gives 12345.
                        obj.put("startDate", current / 1000);
                        obj.put("quantityUnit", goodsDanwei.getText().toString().trim());
                                    
                        obj.put("brand", goodsBrand.getText().toString().trim());
                        obj.put("price", goodsCurrentPrice.getText());
                        double weight = 0;
                        double shipping = 0;
                        double minimumPrice = 0;
                        double maximumPrice = 0;
                        String metaDescription = "shortDescription";
                        String peiTakeAway = "no";
                        // A new product gets its priority from getCustomPriority; an edited one
                        // keeps its own.
                        int priority = MousekeTools.getCustomPriority();
                        
                        String sku = "";
                        if( editProduct != null )
                        {
                            weight = editProduct.getWeight();
                            shipping = editProduct.getShippingPrice();
                            MerchantsPricing merchantsPricing = editProduct.getPricing();
                            if( merchantsPricing != null )
                            {
                                minimumPrice = merchantsPricing.minimumPrice;
                                maximumPrice = merchantsPricing.maximumPrice;
                            }
                            String shortDescription = editProduct.getShortDescription();
                            // A blank short description keeps the placeholder text.
                            if( !shortDescription.equals("") ) metaDescription = shortDescription;
                            // An eDelivery value of 1 maps to "no" and any other value to "yes"; a
                            // new product always sends "no".
                            peiTakeAway = editProduct.geteDelivery() == 1? "no" : "yes";
                            
                            priority = editProduct.getPriority();
                            
                            sku = editProduct.getSku();
                        }
                        obj.put("sku", sku);
                        obj.put("priority", priority);
                        obj.put("eDelivery", peiTakeAway);
                        obj.put("endDate", "");
                        obj.put("shortDescription", metaDescription);
                        obj.put("weight", weight);
                        obj.put("shipping", shipping);
                        obj.put("minPrice", minimumPrice);
                        obj.put("maxPrice", maximumPrice);
                        obj.put("metaDescription", "");
                        obj.put("latitude", lat);
                        obj.put("longitude", lon);
                        obj.put("fromChinaMap", "no");
                        // Empty location fields fall back to fixed default names. The fields keep
                        // these defaults afterwards unless a location fix arrives later.
                        city = city.equals("") ? "北京市" : city;
                        district = district.equals("") ? "朝阳区" : district;
                        province = province.equals("") ? "北京市" : province;
                        obj.put("city", city);
                        // The province is sent as region, and the country is always China.
                        obj.put("region", province);
                        obj.put("country", "China");
                        MerchantsAddress address = currentMerchants.getFirstAddress();
                        String origCity = null;
                        String origProvine = null;
                        if( address != null )
                        {
                            origProvine = address.province;
                            origCity = address.city;
                        }
                        StringBuffer sb = new StringBuffer();
                        if (!name.equals("")) sb.append(name);
                        obj.put("metaKeywords", sb.toString());
            obj.put("description", desc.getText().toString().trim());
            
            obj.put("attrList", getAttrSetArray());
            
            obj.put("priority", priority);
            
            String kind = goodsKind.getText().toString().trim();
            // Region text is province plus city when both exist, the province alone when there is
            // no city, or empty when the booth has no address; e.g. province "P" and city "C" give
            // "PC".
            String pro = origProvine != null? origCity != null?origProvine+origCity : origProvine : "";
            obj.put("registry", getRegistryObj(kind, pro.trim()));
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        postMap.put("requestData", obj.toString());
        return postMap;
    }
    
    /**
     * Returns a registry whose properties hold CLASSIFY with the category text at sortOrder 2 and
     * REGION with the region text at sortOrder 1. A JSONException is ignored, and whatever was put
     * so far is returned.
     */
    private JSONObject getRegistryObj(String value , String value1)
    {
        JSONObject registry = new JSONObject();
        try
        {
            registry.put("discardForgotten", 1);
            
            JSONObject properites = new JSONObject();
            JSONObject classify = new JSONObject();
            classify.put("sortOrder", 2);
            classify.put("value", value);
            properites.put("CLASSIFY", classify);
            
            JSONObject classify1 = new JSONObject();
            classify1.put("sortOrder", 1);
            classify1.put("value", value1);
            properites.put("REGION", classify1);
            
            registry.put("properties", properites);
        }
        catch (JSONException e)
        {
        }
        return registry;
    }

    private String getSubmitBtnMsg()
    {
        // Button title is publish for a new product and modify when editing.
        String titleMsg = editProduct == null ? "发布" : "修改";
        return titleMsg;
    }
    
    private void getCityInfo()
    {
        // Starts one location request. Success fills the fields getPostMap sends, and failure
        // leaves them as they are. The answer arrives asynchronously, so a fast submit can still
        // send zero coordinates.
        locationManager = new MapLocationManager(context);
        locationManager.startAndRunOneTime(new MapLocationManager.PositioningListener()
        {
            @Override
            public void onPositionSuccess(AMapLocation aMapLocation)
            {
                city = aMapLocation.getCity();
                province = aMapLocation.getProvince();
                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();
                district = aMapLocation.getDistrict();
            }

            @Override
            public void onPositionFailed()
            {}
        });
    }
    
    final String getReleaseSuccessMsg()
    {
        // Success text mirrors the button title: released for a new product, modified when
        // editing.
        String titleMsg = editProduct == null ? "发布成功" : "修改成功";
        return titleMsg;
    }
    
    /**
     * Fills the form from editProduct. Only the first product image goes to the adapter, through
     * setImageList, while imagesUrl stays empty, so a picture is uploaded only if the user picks a
     * new one. It expects getProductImgs and getInventory to return objects.
     */
    private void initCurrentProduct()
    {
        if (editProduct != null)
        {
            goodsName.setText(editProduct.getName());
            
            List list = editProduct.getProductImgs();
            if( list.size() > 0 )
            {
                List aList = new ArrayList();
                aList.add(list.get(0));
                imageAdapter.setImageList(aList);
                imageAdapter.notifyDataSetChanged();
            }
            String price = String.valueOf(editProduct.getSellPrice());
            goodsCurrentPrice.setText(price);

            // The stock shown is the quantity of the default inventory.
            int inventory = editProduct.getInventory().getDefaultInventory().quantity;
            String invertoryStr = String.valueOf(inventory);
            goodsNum.setText(invertoryStr);

            desc.setText(editProduct.getDescription());
            String kind = editProduct.registry_CLASSIFY_value;
            goodsKind.setText(kind);
            
            goodsBrand.setText(editProduct.getBrand());
            
            String unit = "";
            try
            {
                // The try keeps a failing unit lookup from stopping the fill and leaves the unit
                // empty.
                unit = editProduct.getInventory().getDefaultInventory().quantityUnit;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // A unit stored as the text "null" is shown as empty.
            if( unit.equals("null") )
            {
                unit = "";
            }
            goodsDanwei.setText(unit);
        }
    }
    
    private void editImage(String remoteImageUrl)
    {
        // Hands the taken or picked image to the cropper under request code RESULT_CropImage;
        // sendCropImageMessage is where a cropped path is added to the form.
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", remoteImageUrl);
        ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
    }
    
    @Override
    public void ayRecycle()
    {
        super.ayRecycle();
        // Clearing the static editProduct makes a later release screen open as a new product
        // instead of editing this one again.
        editProduct = null;
    }

    @Override
    public void loginSuccess()
    {
        // After a login, this loads the booth info that setAndStart skipped while login was
        // needed.
        init();
    }

    @Override
    public void setAndStart(AyTransaction ayTran)
    {
        // init runs only when no login is needed; otherwise loginSuccess runs it later. The calls
        // that follow must stay in order: layout, then listeners, then location, then filling from
        // editProduct.
        this.transaction = ayTran;
        if (DalratorLoginAdapter.needLogin(ayTran, null, true))
        {
            showLoginUi();
            UserInfoModule.isLogining = true;
        }
        else
        {
            init();
        }

        item = MousekeTools.getItemWithTransaction(ayTran);
        if (item != null) setTitle(item.getTitle());
        
        initMainLayout();
        setViewFunction();
        getCityInfo();
        initCurrentProduct();
    }

    @Override
    public void spotliveOnResume()
    {
        super.spotliveOnResume();
        // Login is checked again on each resume, so the login overlay matches the current state.
        if (!DalratorLoginAdapter.hasLogin()) showLoginUi();
        else
            hideLoginUi();
    }

    @Override
    public void updateList()
    {
        super.updateList();
        // This module shows a form rather than a list, so the no-data layout is hidden after each
        // update.
        hideNodataLayout();
    }
    
    final void submit()
    {
        // A null booth means init found none, or its request has not finished yet.
        if (currentMerchants == null)
        {
            AyDialog.showSimpleMsgOnlyOk(context, "没有商家信息");
            return;
        }

            String str = null;
            // Only an edited product passes its id, which makes getPostMap add pid; a new product
            // passes null, so no pid is sent.
            if (editProduct != null)
            {
                str = editProduct.getId() + "";
            }
            
            releaseProduct(str);
        }
    
    /**
     * Resets the counter and runs the picture step first, so the counts it adds at once are in
     * place before the release reply arrives. A new product, or an edit with no first image, sends
     * the picked images with this request; an edit that has a first image sends no files here,
     * because the replace request carries them.
     */
    private void releaseProduct(String productId)
    {
        count_ReleaseProduct_Add_ModifyPic = 0;
        modifyMerchantsPicture();// 修改第一张图片
        List files = null;
        if( editProduct != null )
        {
            if( editProduct.getFirstImg() == null )
            {
                files = UploadFile.getUploadFiles(imagesUrl);
            }
        }
        else
        {
            files = UploadFile.getUploadFiles(imagesUrl);
        }
        UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
                files, getPostMap(productId));

        task.setCurrentUrl( DalratorConfSetting.CR_Release_the_product);
        task.setTag(taskTag);
        task.setResponseListener(new BaseTask.ResponseListener()
        {
            @Override
            public void onSuccess(String result)
            {
                // This counts only when err is 0. The dialog below appears only when the picture
                // step has also counted, in either order.
                try
                {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("err"))
                    {
                        int err = obj.getInt("err");
                        if (err == 0)
                        {
                            count_ReleaseProduct_Add_ModifyPic++;
                            if (count_ReleaseProduct_Add_ModifyPic == 2){
                                AyDialog.showSimpleMsgOnlyOk(context,
                                        getReleaseSuccessMsg(), new AyDialog.AyDialogListener()
                                        {
                                            
                                            @Override
                                            public void afterClick()
                                            {
                                                ActivityHolder.finishCurrent();
                                            }
                                        });
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String promt)
            {
                // On failure the counter stays below 2, so no success dialog follows from this
                // attempt.
                AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
            }
        });
        task.executeFirst();
    }
    
    /** 发布商品与修改图片两步已完成的计数，到2时提示成功 */
    int count_ReleaseProduct_Add_ModifyPic = 0;
    /**
     * Adds one to the counter, either straight away or from the success callback; a failed upload
     * adds nothing and shows its message at once. There are three cases: no images picked or a new
     * product add at once; an edited product without a first image adds at once and returns;
     * otherwise the picked images replace that first image and the callback adds one.
     */
    private void modifyMerchantsPicture()
    {
        boolean needModifyPic = false;
        if( imagesUrl.size() != 0 )
        {
            if( editProduct != null )
            {
                needModifyPic = true;
                MerchantsImage firstImg = editProduct.getFirstImg();
                if( firstImg == null )
                {
                    count_ReleaseProduct_Add_ModifyPic++;
                    return;
                }
                // The picked images travel with this request instead of the release one, matching
                // the null file list that releaseProduct sends in this case.
                List files = UploadFile.getUploadFiles(imagesUrl);
                UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
                        files, getModifyPicPostMap(firstImg));

                task.setTag(taskTag);
                task.setCurrentUrl(DalratorConfSetting.CR_Modify_Booth_Pic);
                task.setResponseListener(new BaseTask.ResponseListener()
                {
                    
                    @Override
                    public void onSuccess(String result)
                    {
                        count_ReleaseProduct_Add_ModifyPic++;
                        if( count_ReleaseProduct_Add_ModifyPic == 2 ){
                            AyDialog.showSimpleMsgOnlyOk(context,
                                    getReleaseSuccessMsg(), new AyDialog.AyDialogListener()
                                    {
                                        
                                        @Override
                                        public void afterClick()
                                        {
                                            ActivityHolder.finishCurrent();
                                        }
                                    });
                        }
                    }
                    
                    @Override
                    public void onFailed(String promt)
                    {
                        // A failure does not count as a finished step, so the pair never reaches
                        // 2 and the failure message is shown in place of the success one.
                        AyDialog.showSimpleMsgOnlyOk(context, "修改失败");
                    }
                });
                task.executeFirst();
            }
        }
        // Counts the picture step as done when no picture request was started.
        if( !needModifyPic ) count_ReleaseProduct_Add_ModifyPic++;
    }
    
    
    /**
     * Local paths of the picked images after cropping, in order. Only sendCropImageMessage adds to
     * it, and the grid adapter holds the same list.
     */
    List imagesUrl = new ArrayList();


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle)
    {

    }

    /**
     * The index points into currentStr as built for the sheet just shown. For the image source, 0
     * opens the in-app camera and 1 the gallery picker; for unit and category, the chosen label is
     * written into that field.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index)
    {
        switch (action_current)
        {
        case 1:
            switch (index)
            {
            case 0:
                Intent intent = new Intent();
                intent.setClass(context, DalratorCamera.class);
                ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_TAKE_PHOTO);
                break;
            case 1:
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((FragmentActivity) context).startActivityForResult(i, DazibaoModule.RESULT_LOAD_IMAGE);
                break;
            }
            break;
        
        case action_danwei:
            goodsDanwei.setText(currentStr[index]);
            break;
        case action_kind:
            goodsKind.setText(currentStr[index]);
            break;
        }
    }

    

    @Override
    public void sendCropImageMessage(String bitmapUrl)
    {
        super.sendCropImageMessage(bitmapUrl);
        // Adds the path and refreshes the grid once it exists; before setGridViewFunction has run,
        // the path is only stored.
        imagesUrl.add(bitmapUrl);
        if( imageAdapter != null )
        {
            imageAdapter.setImageUrls(imagesUrl);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sendInitImageMessage(String bitmapUrl)
    {
        super.sendInitImageMessage(bitmapUrl);
        
        // How the returned string is used depends on action_current. In image mode it is a photo
        // path sent to cropping. In category mode it is a category text whose spaces are removed
        // and whose dashes become the separator, e.g. "Fruit - Apple" becomes "Fruit|Apple", which
        // getAttrSetArray later splits into "Apple".
        switch (action_current)
        {
        case 1:
            editImage(bitmapUrl);
            break;
        case action_danwei:
            break;
        case action_kind:
            String replace = bitmapUrl.replace(" ", "");
            replace = replace.replace("-", spit_kind);
            goodsKind.setText(replace);
            break;
        default:
            break;
        }
    }

}
