/*
 * Builds a job-seeking ("求职") release form, fills it from editProduct when an existing item is
 * edited, and turns its fields into product JSON and an attribute registry. initMainLayout
 * inflates the layout, wires the submit button and the pickers, then loads any edited values.
 * Results from choosers come back through sendInitImageMessage, which picks the target field from
 * the shared action_current value, so that value has to be set before a chooser opens. The salary
 * unit in danwei is stripped when a price is loaded and appended when it is saved.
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

public class JXReleaseQiuzhiModule extends JXBaseReleaseModule implements
		ActionSheet.ActionSheetListener {

	public JXReleaseQiuzhiModule(Context context) {
		super(context);
	}

	EditText contacts;
	EditText phone;
	EditText desc;
	EditText gongzi;
	// 机型 发布选择 的 tv
	TextView jixing;
	TextView zhiwei;
	TextView address;
	/**
	 * Salary unit: updateUi removes it so the field holds only the number, and mergeRegistry adds
	 * it back, e.g. "2500元/月" shows as "2500" and saves as "2500元/月".
	 */
	String danwei="元/月";

	/**
	 * Checks the fields in a fixed order and shows the prompt for only the first empty one, so the
	 * user fixes them one at a time. It returns true only when none is empty. Text made only of
	 * spaces counts as filled because the comparison is with "" exactly.
	 */
	final boolean checkInfo() {
		boolean success=false;
		if (address.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入所在地");
		} else if (jixing.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备机型");
		} else if (zhiwei.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入职位名称");
		} else if (gongzi.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入工资薪酬");
		} else if (contacts.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系人");
		} else if (phone.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系电话");
		} else if (desc.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入求职描述");
		}else{
			success=true;
		}
		
		return success;
	}

	/**
	 * The crop screen gets the chosen image path as an extra. The cast means the module's context
	 * must be a FragmentActivity.
	 */
	private void editImage(String path) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", path);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_CropImage);
	}

	/**
	 * Only the photo action sets currentStr. For any other action it keeps its earlier value,
	 * which showActionSheet then uses as the button titles.
	 */
	private void initCurrentStr() {
		switch (action_current) {
		case action_takePhoto:
			currentStr = DalratorConfSetting.getPicture_Way;
			break;

		}
	}

	private void initSubmit(View v) {
		AyButton submit = (AyButton) findViewById(v,
				ResourceLookup.getResourceId("R.id.jx_qiuzhi_submit"));
		submit.setSpecialBtn(context, ThemeColors.dimGray,
				ThemeColors.lightGray, ThemeColors.white);
		submit.setText("发\t布");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AvoidDoubleClick stops repeated taps from sending the form twice, and checkInfo
				// runs first so nothing is sent while a field is empty.
				if (AvoidDoubleClick.clickAble()) {
					if (!checkInfo())
						return;
					JXReleaseQiuzhiModule.this.submit();
				}
			}
		});
	}

	private void initViews(View v) {
		contacts = (EditText) findViewById(v,
				ResourceLookup.getResourceId("R.id.jx_qiuzhi_name"));
		phone = (EditText) findViewById(v,
				ResourceLookup.getResourceId("R.id.jx_qiuzhi_phone"));
		zhiwei = (TextView) findViewById(v,
				ResourceLookup.getResourceId("R.id.jx_qiuzhi_zhiwei"));
		desc = (EditText) findViewById(v,
				ResourceLookup.getResourceId("R.id.jx_qiuzhi_desc"));
		gongzi = (EditText) findViewById(v,
				ResourceLookup.getResourceId("R.id.jx_qiuzhi_xinshui"));
		jixing = (TextView) findViewById(v,
				ResourceLookup.getResourceId("R.id.jx_qiuzhi_jixing"));
		address = (TextView) findViewById(v,
				ResourceLookup.getResourceId("R.id.jx_qiuzhi_address"));

		jixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSingleBottom(action_jixing, jixingArray);
			}
		});
		zhiwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSingleBottom(action_zhiwei, zhiweiArray);
			}
		});
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address action is recorded before the city chooser starts, so the returned
				// province and city are later written into the address field.
				action_current = action_address;
				Intent chooseLocation = new Intent();
				chooseLocation.setClass(context,
						Wlsj_ChooseCityActivity.class);
				((FragmentActivity) context).startActivityForResult(
						chooseLocation, DazibaoModule.RESULT_MM_choose_city);
			}
		});

	}

	/**
	 * Values for action_current, which tells the result callbacks which field or flow a returned
	 * message belongs to.
	 */
	private static final int action_takePhoto = 1;
	private static final int action_jixing = 2;
	private static final int action_address = 3;
	private static final int action_zhiwei = 4;

	private void showActionSheet() {
		initCurrentStr();
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel")
				.setOtherButtonTitles(currentStr)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	private void updateUi() {
		if(editProduct!=null){
			jixing.setText(editProduct.getValueOtherAttr("P_TYPE"));
			address.setText(editProduct.getValueOtherAttr("P_REGION"));
			contacts.setText(editProduct.getValueOtherAttr("P_LIAN_XI_REN"));
			phone.setText(editProduct.getValueOtherAttr("P_LIAN_XI_DIAN_HUA"));
			desc.setText(editProduct.getShortDescription());
			zhiwei.setText(editProduct.getValueOtherAttr("P_ZHI_WEI_MING_CHENG"));
			String P_JIA_GE = editProduct.getValueOtherAttr("P_JIA_GE");
			// replaceAll reads danwei as a regex. It contains no special characters, so it matches
			// literally and "2500元/月" becomes "2500".
			P_JIA_GE=P_JIA_GE.replaceAll(danwei, "");
			gongzi.setText(P_JIA_GE);
		}
	}
	
	@Override
	protected void initMainLayout() {
		ScrollView v = (ScrollView) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.jx_qiuzhi"), null);
		// The layout is attached first. initViews must run before updateUi, because updateUi
		// writes into the fields that initViews assigns.
		currentLayout.addView(v, params);
		initSubmit(v);
		initViews(v);
		updateUi();
	}

	@Override
	protected void mergeProduct(JSONObject mergeTo) {
		// Joins machine type and position with a slash, so type "A" and position "B" give the name
		// "A/B".
		String productName = jixing.getText().toString() + "/"
				+ zhiwei.getText().toString();
		try {
			// If a JSONException occurs it is only printed, and mergeTo keeps whichever keys were
			// put before it.
			mergeTo.put("spotLayout", 175);
			mergeTo.put("name", productName);
			mergeTo.put("shortDescription", desc.getText().toString());
			mergeTo.put("metaKeywords", "手机发布");
			JSONObject categoryId = new JSONObject();
			categoryId.put("name", "求职");
			// The category is tied to the current merchant's id.
			categoryId.put("boundBoothId", currentMerchants.getId());
			mergeTo.put("categoryId", categoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected JSONObject mergeRegistry() {

		// Each attribute is a key/value pair read straight from a form field, except P_CLASSIFY,
		// which is always "求职".
		List<ReleaseOtherAttr> otherAttrs = new ArrayList<ReleaseOtherAttr>();
		 ReleaseOtherAttr P_CLASSIFY = new ReleaseOtherAttr();
		 P_CLASSIFY.key = "P_CLASSIFY";
		 P_CLASSIFY.value = "求职";
		 otherAttrs.add(P_CLASSIFY);
		// )"P_REGION": "省份 城市"
		ReleaseOtherAttr P_REGION = new ReleaseOtherAttr();
		P_REGION.key = "P_REGION";
		String addressStr = address.getText().toString();
		P_REGION.value = addressStr;
		otherAttrs.add(P_REGION);

		ReleaseOtherAttr P_TYPE = new ReleaseOtherAttr();
		String jixingStr = jixing.getText().toString();
		P_TYPE.key = "P_TYPE";
		P_TYPE.value = jixingStr;
		otherAttrs.add(P_TYPE);

		// ) "P_ZHI_WEI_MING_CHENG":"刚性织布机操作工"
		ReleaseOtherAttr P_ZHI_WEI_MING_CHENG = new ReleaseOtherAttr();
		String P_ZHI_WEI_MING_CHENG_Str = zhiwei.getText().toString();
		P_ZHI_WEI_MING_CHENG.key = "P_ZHI_WEI_MING_CHENG";
		P_ZHI_WEI_MING_CHENG.value = P_ZHI_WEI_MING_CHENG_Str;
		otherAttrs.add(P_ZHI_WEI_MING_CHENG);

		// ) "P_JIA_GE":"2500元/月"
		ReleaseOtherAttr P_JIA_GE = new ReleaseOtherAttr();
		String P_JIA_GE_V = gongzi.getText().toString();
		// The unit is added only when missing, so "2500" becomes "2500元/月" and "2500元/月" stays
		// unchanged. Any value that already contains the unit somewhere is also left as is.
		if(!P_JIA_GE_V.contains(danwei)){
			P_JIA_GE_V+=danwei;
		}
		P_JIA_GE.key = "P_JIA_GE";
		P_JIA_GE.value = P_JIA_GE_V;
		otherAttrs.add(P_JIA_GE);

		ReleaseOtherAttr P_LIAN_XI_REN = new ReleaseOtherAttr();
		String P_LIAN_XI_REN_Str = contacts.getText().toString();
		P_LIAN_XI_REN.key = "P_LIAN_XI_REN";
		P_LIAN_XI_REN.value = P_LIAN_XI_REN_Str;
		otherAttrs.add(P_LIAN_XI_REN);

		ReleaseOtherAttr P_LIAN_XI_DIAN_HUA = new ReleaseOtherAttr();
		String P_LIAN_XI_DIAN_HUA_Str = phone.getText().toString();
		P_LIAN_XI_DIAN_HUA.key = "P_LIAN_XI_DIAN_HUA";
		P_LIAN_XI_DIAN_HUA.value = P_LIAN_XI_DIAN_HUA_Str;
		otherAttrs.add(P_LIAN_XI_DIAN_HUA);

		return getRegistryObj(otherAttrs);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Only the photo action reacts here: index 0 opens the in-app camera and index 1 opens the
		// system gallery. Other indexes and actions do nothing.
		switch (action_current) {
		case action_takePhoto:
			switch (index) {
			case 0:
				Intent cameraIntent = new Intent();
				cameraIntent.setClass(context, DalratorCamera.class);
				((FragmentActivity) context).startActivityForResult(cameraIntent,
						DazibaoModule.RESULT_TAKE_PHOTO);
				break;
			case 1:
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(i,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			}
			break;
		case action_jixing:
			break;
		case action_address:
			break;
		}
	}

	@Override
	public void sendCropImageMessage(String message) {
		// The parent runs first. In the photo flow the cropped image URL is then added to
		// imagesUrl, and the adapter is refreshed only if one exists.
		super.sendCropImageMessage(message);
		switch (action_current) {
		case action_takePhoto:
			imagesUrl.add(message);
			if(imageAdapter!=null){
				imageAdapter.setImageUrls(imagesUrl);
				imageAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void sendInitImageMessage(String message) {
		super.sendInitImageMessage(message);
		// Routes the returned message by action_current. In the photo flow the chosen picture goes
		// on to cropping, the pickers write text straight into their fields, and the address flow
		// parses JSON.
		switch (action_current) {
		case action_takePhoto:
			// 上个界面确定图片之后 然后编辑
			editImage(message);
			break;
		case action_jixing:
			jixing.setText(message);
			break;
		case action_address:
			// Missing keys or bad JSON leave the parts empty. They are joined with no separator,
			// so province "浙江省" and city "杭州市" give "浙江省杭州市", while unparsable JSON leaves the
			// address empty and checkInfo then rejects it.
			String city = "";
			String province = "";
			try {
				JSONObject addressJson = new JSONObject(message);
				province = (addressJson.has("province")) ? addressJson
						.getString("province") : "";
				city = (addressJson.has("city")) ? addressJson
						.getString("city") : "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			address.setText(province + city);
			break;
		case action_zhiwei:
			zhiwei.setText(message);
			break;
		}
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		// syncDate(false) runs before the base start, and the title changes only when an existing
		// product is being edited.
		syncDate(false);
		super.setAndStart(ayTransaction);
		if(editProduct!=null){
			setTitle("求职");
		}
	}

}
