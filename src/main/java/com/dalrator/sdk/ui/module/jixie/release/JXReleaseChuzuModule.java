/*
 * Drives a form for publishing or editing an equipment rental listing. It inflates the layout,
 * wires each picker field, validates the input and turns the fields into JSON for the base class.
 * The inherited action_current records which picker or menu was opened last, so that the shared
 * callbacks onOtherButtonClick, sendInitImageMessage and sendCropImageMessage can send each result
 * to the right field. When editProduct is set, updateUi fills the form from it, splitting the
 * stored price back into number and unit, and mergeRegistry joins the two again on the way out.
 */
package com.dalrator.sdk.ui.module.jixie.release;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class JXReleaseChuzuModule extends JXBaseReleaseModule implements ActionSheet.ActionSheetListener{
	
    /**
     * Codes stored in action_current to say which picker a callback answers; each value is
     * distinct, so the switch cases never collide.
     */
    private static final int action_takePhoto = 1;
    private static final int action_jixing = 2;
    private static final int action_pinpai = 3;
    private static final int action_size = 4;
    private static final int action_date = 5;
    private static final int action_address = 6;
    private static final int action_danwei = 7;
    
    /**
     * 出租特有的设置
     */
    EditText name,type,price,lianxiren,dianhua,desc;
    TextView address,jixing,pinpai,size,date,price_danwei;
    /**
     * Price unit chosen from danweiArray; it stays empty until the user picks one or updateUi
     * restores it, and mergeRegistry appends it to the price.
     */
    String danwei = "";
    
    
    
    
    
    /**
     * 确认信息
     */
    final boolean checkInfo(){
    	// Checks the fields in form order and stops at the first exact empty string, so only one
    	// dialog shows; text made of spaces passes, and the price unit is not checked at all.
    	if(name.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入设备标题");
    		return false;
    	}
    	if(jixing.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入设备机型");
    		return false;
    	}
    	if(pinpai.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入设备品牌");
    		return false;
    	}
    	if(type.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入设备型号");
    		return false;
    	}
    	if(size.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入设备大小");
    		return false;
    	}
    	if(date.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入出厂年月");
    		return false;
    	}
    	if(price.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入设备价格");
    		return false;
    	}
    	if(address.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入所在地");
    		return false;
    	}
    	if(lianxiren.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入联系人");
    		return false;
    	}
    	if(dianhua.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入联系电话");
    		return false;
    	}
    	if(desc.getText().toString().equals("")){
    		AyDialog.showSimpleMsgOnlyOk(context, "请输入设备描述");
    		return false;
    	}
    	return true;
    }
    
    
    /**
     * 编辑图片
     */
    private void editImage(String image){
      	// The path goes to the crop screen under "before_crop_image"; its result comes back
      	// through the activity with the RESULT_CropImage request code.
      	Intent intent = new Intent(context,CropImageActivity.class);
  		intent.putExtra("before_crop_image", image);
  		((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
    }
    
    /**
     * 根据当前Action初始化选取菜单的按钮
     */
    private void initCurrentStr(){
    	// Only the photo action has menu titles; any other action leaves currentStr as it was.
    	switch (action_current) {
		case action_takePhoto:
			currentStr = DalratorConfSetting.getPicture_Way;
			break;
		default:
			break;
		}
    }
    
    
    
    /**
     * 发布该信息
     * @param view  
     */
    private void initSubmit(View view){
    	AyButton submit = (AyButton) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_submit"));
    	submit.setSpecialBtn(context, ThemeColors.specialBtnNormalColor, ThemeColors.specialBtnPressedColor, ThemeColors.specialBtnTextColor);
    	submit.setText("发\t布");
    	submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The double-click guard runs first, so a fast second tap neither validates nor
				// submits again.
				if(AvoidDoubleClick.clickAble()){
					if(checkInfo()){
						submit();
					}
				}
			}
		});
    }
    
    private void initViews(View view){
    	name = (EditText) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_name"));
    	type = (EditText) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_xinghao"));
    	price = (EditText) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_price"));
    	lianxiren = (EditText) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_lianxiren"));
    	dianhua = (EditText) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_phone"));
    	address = (TextView) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_address"));
    	jixing = (TextView) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_jixing"));
    	pinpai = (TextView) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_pinpai"));
    	size = (TextView) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_size"));
    	date = (TextView) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_date"));
    	desc = (EditText) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_desc"));
    	price_danwei = (TextView) findViewById(view, ResourceLookup.getResId("R.id.jx_chuzu_jiage_danwei"));
    	address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// action_current must be set before the city screen opens, so that the returned
				// JSON reaches the action_address branch of sendInitImageMessage.
				action_current = action_address;
				Intent intent = new Intent();
				intent.setClass(context, Wlsj_ChooseCityActivity.class);
				((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_MM_choose_city);
			}
		});
    	
    	price_danwei.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each picker passes its own action code with its value array, so the chosen
				// string can be routed back to the matching label.
				chooseSingleBottom(action_danwei, danweiArray);
			}
		});
    	jixing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooseSingleBottom(action_jixing, jixingArray);
			}
		});
    	pinpai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooseSingleBottom(action_pinpai, pinpaiArray);
			}
		});
    	size.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooseSingleBottom(action_size, sizeArray);
			}
		});
    	date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooseDate(action_date);
			}
		});
    }
    
    
    /**
     * 显示actionSheet选取菜单
     */
    final void showActionSheet() {
    	initCurrentStr();
        ActionSheet.createBuilder(context,((FragmentActivity) context).getSupportFragmentManager())
        .setCancelButtonTitle("Cancel")
        .setOtherButtonTitles(currentStr)
        .setCancelableOnTouchOutside(true)
        .setListener(JXReleaseChuzuModule.this).show();
    }
    
    /**
     * 显示，更新数据
     */
    private void updateUi(){
    	// A null editProduct means a new listing, and the form stays empty.
    	if(editProduct == null){return ;}
    	name.setText(editProduct.getName());
    	jixing.setText(editProduct.getValueOtherAttr("P_TYPE"));
    	pinpai.setText(editProduct.getValueOtherAttr("P_BRAND"));
    	type.setText(editProduct.getValueOtherAttr("P_XING_HAO"));
    	size.setText(editProduct.getValueOtherAttr("P_DA_XIAO"));
    	date.setText(editProduct.getValueOtherAttr("P_NIAN_YUE"));
    	String jiage = editProduct.getValueOtherAttr("P_JIA_GE");
    	int len = danweiArray.length;
    	// 价格去掉单位后显示
    	String priceText = jiage;
    	// The loop does not break, and each match rebuilds priceText from the full jiage, so the
    	// last matching unit in danweiArray wins; replaceAll reads the unit as a regular
    	// expression. If danweiArray held "元/天", a stored "300元/天" would show as "300" with the
    	// label "元/天".
    	for(int i = 0;i<len;i++){
    		String dan_str = danweiArray[i];
    		if(jiage.contains(dan_str)){
				danwei = dan_str;
				priceText = jiage.replaceAll(danwei, "");
    		}
    	}
    	price.setText(priceText);
    	price_danwei.setText(danwei);
    	address.setText(editProduct.getValueOtherAttr("P_REGION"));
    	lianxiren.setText(editProduct.getValueOtherAttr("P_LIAN_XI_REN"));
    	dianhua.setText(editProduct.getValueOtherAttr("P_LIAN_XI_DIAN_HUA"));
    	desc.setText(editProduct.getShortDescription());
    }
    
    
	@Override
	protected void initMainLayout() {
		ScrollView sv = (ScrollView) View.inflate(context, ResourceLookup
				.getResId("R.layout.jx_chuzu"), null);
		// Layout parameters come from the base class.
		currentLayout.addView(sv,params);
		initUploadImgLayout(sv);
		// Tapping any cell of the image grid opens the photo menu, whatever the position.
		setGridViewFunction(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				action_current = action_takePhoto;
				showActionSheet();
			}
		});
		initSubmit(sv);
		// updateUi must run after initViews, because it writes into the fields that initViews
		// looks up.
		initViews(sv);
		updateUi();
	}

	@Override
	protected void mergeProduct(JSONObject json) {
		String proName = name.getText().toString();
		try {
			// spotLayout is a fixed value, sent the same way for every rental listing.
			json.put("spotLayout", 177);
			json.put("shortDescription", desc.getText().toString());
			json.put("name", proName);
			// The keywords are the title followed by two fixed tags, joined by semicolons; a title
			// "挖掘机" gives "挖掘机;租售;手机发布".
			json.put("metaKeywords", proName + ";租售;手机发布");
			JSONObject categoryIdObject = new JSONObject();
			categoryIdObject.put("name", "出租");
			// The category is a nested object tied to the id of the current merchant.
			categoryIdObject.put("boundBoothId", currentMerchants.getId());
			json.put("categoryId", categoryIdObject);
		} catch (JSONException e) {
			// A JSONException is only printed, so json may come back partly filled.
			e.printStackTrace();
		}
	}


	@Override
	protected JSONObject mergeRegistry() {

		// Attributes are collected in a fixed order; P_CLASSIFY is always "出租", while the other
		// values are read from the form fields.
		List<ReleaseOtherAttr> items = new ArrayList<ReleaseOtherAttr>();
		
		//设备分类
		ReleaseOtherAttr roa0 = new ReleaseOtherAttr();
		roa0.key = "P_CLASSIFY";
		roa0.value = "出租";
		items.add(roa0);
		
		
		ReleaseOtherAttr roa = new ReleaseOtherAttr();
		roa.key = "P_TYPE";
		roa.value = jixing.getText().toString();
		items.add(roa);
		
		ReleaseOtherAttr roa1 = new ReleaseOtherAttr();
		roa1.key = "P_BRAND";
		roa1.value = pinpai.getText().toString();
		items.add(roa1);
		
		ReleaseOtherAttr roa2 = new ReleaseOtherAttr();
		roa2.key = "P_XING_HAO";
		roa2.value = type.getText().toString();
		items.add(roa2);
		
		ReleaseOtherAttr roa3 = new ReleaseOtherAttr();
		roa3.key = "P_DA_XIAO";
		roa3.value = size.getText().toString();
		items.add(roa3);
		
		ReleaseOtherAttr roa4 = new ReleaseOtherAttr();
		roa4.key = "P_NIAN_YUE";
		roa4.value = date.getText().toString();
		items.add(roa4);
		
		ReleaseOtherAttr roa5 = new ReleaseOtherAttr();
		roa5.key = "P_JIA_GE";
		String jiage_danwei = price.getText().toString();
		// The unit is appended unless the text already contains it. "300" with unit "元/天" becomes
		// "300元/天", which updateUi splits again. With an empty unit, contains("") is true, so
		// nothing is added.
		if(!jiage_danwei.contains(danwei)){
			jiage_danwei += danwei;
		}
		roa5.value = jiage_danwei;
		items.add(roa5);
		
		ReleaseOtherAttr roa6 = new ReleaseOtherAttr();
		roa6.key = "P_REGION";
		roa6.value = address.getText().toString();
		items.add(roa6);
		
		ReleaseOtherAttr roa7 = new ReleaseOtherAttr();
		roa7.key = "P_LIAN_XI_REN";
		roa7.value = lianxiren.getText().toString();
		items.add(roa7);
		
		ReleaseOtherAttr roa8 = new ReleaseOtherAttr();
		roa8.key = "P_LIAN_XI_DIAN_HUA";
		roa8.value = dianhua.getText().toString();
		items.add(roa8);
		
		return getRegistryObj(items);
	}

	
	
	@Override
	public void setAndStart(AyTransaction at) {
		syncDate(false);
		super.setAndStart(at);
		// The title changes only when an existing product is being edited.
		if(editProduct != null){setTitle("出租");}
	}

	
	
	
	
	
	//actionSheetListener 重写
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index is the position of the tapped menu button; 0 opens the camera screen and 1
		// opens the system image picker, each reporting back through the activity under its own
		// request code.
		switch (action_current) {
		//=====================选取照片===================
		case action_takePhoto:
			switch (index) {
			case 0:
				//拍照
				Intent cameraIntent = new Intent();
				cameraIntent.setClass(context,DalratorCamera.class);
				((FragmentActivity) context).startActivityForResult(cameraIntent,
						DazibaoModule.RESULT_TAKE_PHOTO);
				break;
			case 1:
				Intent picture = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(picture,
						DazibaoModule.RESULT_LOAD_IMAGE);
			break;
			}
			break;
		}
	}
	
	@Override
	public void sendCropImageMessage(String msg){
		super.sendCropImageMessage(msg);
		// The cropped image path is kept in imagesUrl even when imageAdapter is null; the grid is
		// refreshed only when an adapter exists.
		switch (action_current) {
		//================拍摄照片和选取照片==================
		case action_takePhoto:
			imagesUrl.add(msg);
			if(imageAdapter !=null){
				imageAdapter.setImageUrls(imagesUrl);
				imageAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	@Override
	public void sendInitImageMessage(String msg){
		super.sendInitImageMessage(msg);
		// Every picker result arrives here and is routed by action_current; for the photo action,
		// msg is the image to crop, and its cropped result later comes back through
		// sendCropImageMessage.
		switch (action_current) {
		case action_takePhoto:
			editImage(msg);
			break;
		case action_jixing:
			jixing.setText(msg);
			break;
		case action_pinpai:
			pinpai.setText(msg);
			break;
		case action_size:
			size.setText(msg);
			break;
		case action_date:
			date.setText(msg);
			break;
		case action_address:
			String sheng = "";
			String shi = "";
			try {
				// The city result is JSON. A missing key leaves its part empty, and invalid JSON
				// leaves both empty, so the label is cleared. Province and city are joined with no
				// separator, so {"province":"A省","city":"B市"} shows "A省B市".
				JSONObject json = new JSONObject(msg);
				if(json.has("province")){
					sheng = json.getString("province");
				}
				if(json.has("city")){
					shi = json.getString("city");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			address.setText(sheng+shi);
			break;
		case action_danwei:
			price_danwei.setText(msg);
			// danwei is kept equal to the label, because mergeRegistry reads the field and not the
			// label.
			danwei = msg;
			break;
		default:
			break;
		}
	}
	public JXReleaseChuzuModule(Context context) {
		super(context);
	}

}
