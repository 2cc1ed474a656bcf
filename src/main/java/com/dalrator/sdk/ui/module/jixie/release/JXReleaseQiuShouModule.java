/*
 * Builds and submits a form for a "求售" equipment listing. The form has text fields for price
 * range, contacts, phone and description, plus pickers for jixing, pinpai and address. The shared
 * action_current field records which picker or photo action is pending. The inherited callbacks
 * sendInitImageMessage, sendCropImageMessage and onOtherButtonClick switch on it to decide where a
 * returned value goes. On submit the fields are validated, product JSON and registry attributes
 * are assembled from them, and in edit mode updateUi first fills the fields from editProduct's
 * stored attributes.
 */
package com.dalrator.sdk.ui.module.jixie.release;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.stage.wlsj.Wlsj_ChooseCityActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JXReleaseQiuShouModule extends JXBaseReleaseModule implements ActionSheet.ActionSheetListener {
    
    /**
     * Action codes derive from action_takePhoto by offset: 1, 2, 3 and 4. They must stay distinct
     * because every callback switch picks its branch by comparing action_current against them.
     */
    private static final int action_takePhoto = 1;
    private static final int action_jixing = action_takePhoto + 1;
    private static final int action_pinpai = action_takePhoto + 2;
    private static final int action_address = action_takePhoto + 3;
    EditText contacts, phone, price, desc, price_max;
    TextView jixing, pinpai, address, xinghao;
    /**
     * The unit is appended to both price bounds when saving in mergeRegistry and stripped again in
     * updateUi, so changing it stops older saved prices from being cleaned on load.
     */
    private String danwei = "万元";
    /**
     * Separates the minimum and maximum price inside P_JIA_GE, for example "5万元~8万元". updateUi
     * splits on it as a regex, where "~" matches literally.
     */
    public static final String spit = "~";
    
    public JXReleaseQiuShouModule(Context c) {
        super(c);
    }
    
    @Override
    protected void initMainLayout() {
        // The layout is looked up by name and added to the inherited currentLayout with the
        // inherited params.
        ScrollView mainLayout = (ScrollView) View.inflate(context, ResourceLookup.getResourceId("R.layout.jx_qiushou"), null);
        currentLayout.addView(mainLayout, params);
        initSubmit(mainLayout);
        // initViews must run before updateUi, because updateUi writes into the fields that
        // initViews assigns.
        initViews(mainLayout);
        updateUi();
    }
    
    private void initSubmit(View mainLayout) {
        AyButton submit = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_submit"));
        submit.setSpecialBtn(context, ThemeColors.dimGray, ThemeColors.lightGray, ThemeColors.white);
        submit.setText("发\t布");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debounce gate runs before validation, so a rapid second tap neither shows
                // another dialog nor submits twice.
                if (AvoidDoubleClick.clickAble()) {
                    if (checkInfo()) {
                        // The trimmed jixing text is used as the file name passed to save2Local.
                        String filename = jixing.getText().toString().trim();
                        // A new listing always saves an image and appends its path. In edit mode
                        // this happens only when jixing differs from the stored P_TYPE, so an
                        // unchanged type adds no extra image.
                        if (null == editProduct) {
                            String path = save2Local(context, filename);
                            imagesUrl.add(path);
                        } else {
                            if (!filename.equals(editProduct.getValueOtherAttr("P_TYPE"))) {
                                String path = save2Local(context, filename);
                                imagesUrl.add(path);
                            }
                        }
                        // submit runs only after the optional path has been appended to imagesUrl.
                        submit();
                    }
                }
            }
        });
    }
    
    private void initViews(View mainLayout) {
        contacts = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_name"));
        phone = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_phone"));
        price = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_price"));
        desc = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_desc"));
        price_max = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_price_max"));
        jixing = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_jixing"));
        pinpai = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_pinpai"));
        xinghao = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_xinghao"));
        address = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.jx_qiushou_address"));
        
        jixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value chosen here comes back through sendInitImageMessage, whose
                // action_jixing branch writes it into jixing.
                chooseSingleBottom(action_jixing, jixingArray);
                
            }
        });
        
        pinpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSingleBottom(action_pinpai, pinpaiArray);
            }
        });
        
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action_current must be set before launching, so that the returned string is
                // parsed in sendInitImageMessage as province/city JSON. The cast requires context
                // to be a FragmentActivity.
                action_current = action_address;
                Intent i = new Intent();
                i.setClass(context, Wlsj_ChooseCityActivity.class);
                ((FragmentActivity) context).startActivityForResult(i, DazibaoModule.RESULT_MM_choose_city);
                
            }
            
        });
    }
    
    /**
     * initCurrentStr sets currentStr only for the photo action. The button positions in this sheet
     * are the indexes that onOtherButtonClick receives.
     */
    private void showActionSheet() {
        initCurrentStr();
        ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
                .setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr).setCancelableOnTouchOutside(true)
                .setListener(JXReleaseQiuShouModule.this).show();
    }
    
    @Override
    protected void mergeProduct(JSONObject product) {
        // The name joins jixing and pinpai with a slash, e.g. "A" and "B" give "A/B".
        String name = jixing.getText().toString() + "/" + pinpai.getText().toString();
        try {
            product.put("spotLayout", 176);
            product.put("name", name);
            product.put("shortDescription", desc.getText().toString());
            product.put("metaKeywords", "手机发布");
            JSONObject category = new JSONObject();
            category.put("name", "求售");
            category.put("boundBoothId", currentMerchants.getId());
            // "categoryId" holds a nested object carrying the category name and currentMerchants'
            // id, not a bare id. A JSONException is only printed, which can leave product partly
            // filled.
            product.put("categoryId", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected JSONObject mergeRegistry() {
        // Eight attributes are built in a fixed order. updateUi reads the same keys back, and the
        // submit handler compares against P_TYPE, so renaming a key breaks edit mode.
        List<ReleaseOtherAttr> attrs = new ArrayList<ReleaseOtherAttr>();
        ReleaseOtherAttr attr0 = new ReleaseOtherAttr();
        attr0.key = "P_CLASSIFY";
        attr0.value = "求售";
        attrs.add(attr0);
        ReleaseOtherAttr attr1 = new ReleaseOtherAttr();
        attr1.key = "P_TYPE";
        attr1.value = jixing.getText().toString();
        attrs.add(attr1);
        ReleaseOtherAttr attr2 = new ReleaseOtherAttr();
        attr2.key = "P_BRAND";
        attr2.value = pinpai.getText().toString();
        attrs.add(attr2);
        ReleaseOtherAttr attr3 = new ReleaseOtherAttr();
        attr3.key = "P_XING_HAO";
        attr3.value = xinghao.getText().toString();
        attrs.add(attr3);
        ReleaseOtherAttr attr4 = new ReleaseOtherAttr();
        attr4.key = "P_JIA_GE";
        // Price "5" and price_max "8" give "5万元~8万元". The raw texts are concatenated as they are,
        // without any numeric check.
        attr4.value = price.getText().toString() + danwei + spit + price_max.getText().toString() + danwei;
        attrs.add(attr4);
        ReleaseOtherAttr attr4_ = new ReleaseOtherAttr();
        attr4_.key = "P_REGION";
        attr4_.value = address.getText().toString();
        attrs.add(attr4_);
        ReleaseOtherAttr attr5 = new ReleaseOtherAttr();
        attr5.key = "P_LIAN_XI_REN";
        attr5.value = contacts.getText().toString();
        attrs.add(attr5);
        ReleaseOtherAttr attr6 = new ReleaseOtherAttr();
        attr6.key = "P_LIAN_XI_DIAN_HUA";
        attr6.value = phone.getText().toString();
        attrs.add(attr6);
        return getRegistryObj(attrs);
    }
    
    /**
     * Fields are checked in a fixed order and only the first empty one gets a dialog. The method
     * returns true only when all nine are non-empty, and text of only spaces counts as filled
     * because nothing is trimmed here.
     */
    final boolean checkInfo() {
        boolean ret = false;
        if (jixing.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入设备机型");
        } else if (pinpai.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入设备品牌");
        } else if (xinghao.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入设备型号");
        } else if (price.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入设备最低价格");
        } else if (price_max.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入设备最高价格");
        } else if (address.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入所在地");
        } else if (contacts.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入联系人");
        } else if (phone.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入联系电话");
        } else if (desc.getText().toString().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入设备描述");
        } else {
            ret = true;
        }
        return ret;
    }
    
    /**
     * Dismissing the sheet needs no handling, since no pending state is cleared here.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        
    }
    
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Only the photo action reacts to sheet buttons, and other pending actions ignore the
        // click. Index 0 opens the camera and 1 opens the gallery picker; any other index does
        // nothing.
        switch (action_current) {
            case action_takePhoto:
                switch (index) {
                    case 0: // Camera
                        Intent i = new Intent();
                        i.setClass(context, DalratorCamera.class);
                        ((FragmentActivity) context)
                                .startActivityForResult(i, DazibaoModule.RESULT_TAKE_PHOTO);
                        break;
                    case 1: // Gallery
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((FragmentActivity) context).startActivityForResult(intent,
                                DazibaoModule.RESULT_LOAD_IMAGE);
                        break;
                }
                
                break;
            default:
                break;
        }
    }
    
    @Override
    public void sendCropImageMessage(String filePath) {
        // The base handling runs first. A cropped image path is then appended only while the photo
        // action is pending, and the adapter is refreshed only if it exists.
        super.sendCropImageMessage(filePath);
        switch (action_current) {
            case action_takePhoto:
                imagesUrl.add(filePath);
                if (null != imageAdapter) {
                    imageAdapter.setImageUrls(imagesUrl);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        
    }
    
    @Override
    public void sendInitImageMessage(String filePath) {
        // filePath carries whatever the pending action returned: an image path, a picked text, or
        // a JSON string for the address.
        super.sendInitImageMessage(filePath);
        switch (action_current) {
            case action_takePhoto:
                // A fresh photo is not stored yet. It first goes to the cropper, and the cropped
                // path is what imagesUrl receives in sendCropImageMessage.
                editImage(filePath);
                break;
            case action_jixing:
                jixing.setText(filePath);
                break;
            case action_pinpai:
                pinpai.setText(filePath);
                break;
            case action_address:
                String province = "", city = "";
                try {
                    JSONObject jsonObject = new JSONObject(filePath);
                    // Missing keys yield empty strings, and a parse failure leaves both empty,
                    // which clears address. For example {"province":"A","city":"B"} gives "AB".
                    province = jsonObject.has("province") ? jsonObject.getString("province") : "";
                    city = jsonObject.has("city") ? jsonObject.getString("city") : "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                address.setText(province + city);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 编辑图片
     * 
     * @param picPath
     */
    private void editImage(String picPath) {
        // The source path travels under the "before_crop_image" extra, and the result comes back
        // with the RESULT_CropImage request code.
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", picPath);
        ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
    }
    
    private void initCurrentStr() {
        switch (action_current) {
            case action_takePhoto:
                // The order of this option list must match the indexes in onOtherButtonClick:
                // camera at 0, gallery at 1.
                currentStr = DalratorConfSetting.getPicture_Way;
                break;
            default:
                break;
        }
        
    }
    
    private void updateUi() {
        // Fields are only filled in edit mode, and a new listing keeps the layout's defaults.
        if (null != editProduct) {
            jixing.setText(editProduct.getValueOtherAttr("P_TYPE"));
            pinpai.setText(editProduct.getValueOtherAttr("P_BRAND"));
            String jiage = editProduct.getValueOtherAttr("P_JIA_GE");
            String[] jiages = jiage.split(spit);
            // "5万元~8万元" splits into "5万元" and "8万元", and removing the unit leaves "5" and "8". Any
            // other number of parts leaves both price fields untouched.
            if (jiages.length == 2) {
                price.setText(jiages[0].replace(danwei, ""));
                price_max.setText(jiages[1].replace(danwei, ""));
            }
            address.setText(editProduct.getValueOtherAttr("P_REGION"));
            contacts.setText(editProduct.getValueOtherAttr("P_LIAN_XI_REN"));
            phone.setText(editProduct.getValueOtherAttr("P_LIAN_XI_DIAN_HUA"));
            desc.setText(editProduct.getShortDescription());
            xinghao.setText(editProduct.getValueOtherAttr("P_XING_HAO"));
        }
    }
    
    @Override
    public void setAndStart(AyTransaction trans) {
        // syncDate(false) runs before the base start. The title is set only when editing an
        // existing product.
        syncDate(false);
        super.setAndStart(trans);
        if (null != editProduct) {
            setTitle("求售");
        }
    }
    
}
