/*
 * Form for publishing or editing an equipment listing with the category and P_CLASSIFY value "出售".
 * initMainLayout builds the form, an image grid whose clicks open a camera-or-gallery action
 * sheet, and picker fields for jixing, pinpai, size, date and address. action_current is the
 * shared state: each picker sets it before it launches, and sendInitImageMessage and
 * sendCropImageMessage read it to decide which field or list gets the returned value, so only one
 * picker's result can be handled at a time. The submit button checks every field with checkInfo
 * before calling submit. mergeProduct and mergeRegistry turn the form into product JSON and
 * attribute pairs, and updateUi fills the form from editProduct using the same attribute keys.
 */
package com.dalrator.sdk.ui.module.jixie.release;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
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

public class JXReleaseChuShouModule extends JXBaseReleaseModule implements
		ActionSheet.ActionSheetListener {

	EditText name;
	TextView jixing, pinpai, size, date, address;
	EditText type;
	EditText price, lianxiren, dianhua;
	EditText desc;
	/**
	 * Price unit suffix: it is added to the price in mergeRegistry and removed in updateUi, so the
	 * price field only ever shows the number.
	 */
	private String danwei = "万元";

	public JXReleaseChuShouModule(Context context) {
		super(context);
	}

	@Override
	protected void initMainLayout() {
		ScrollView currentView = (ScrollView) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.jx_chushou"), null);
		currentLayout.addView(currentView, params);
		initUploadImgLayout(currentView);

		setGridViewFunction(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // action_current has to be set before the sheet opens, because initCurrentStr and
				 // onOtherButtonClick both switch on it.
				 action_current = action_takePhoto;
				 showActionSheet();
			}
		});

		initSubmit(currentView);
		initViews(currentView);
		updateUi();
	}

	/**
	 * Fields are checked in a fixed order, and only the first empty one is reported in a dialog.
	 * Only the exact empty string fails, so text made only of spaces passes.
	 */
	final boolean checkInfo() {
		if (name.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备标题");
			return false;
		}
		if (jixing.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备机型");
			return false;
		}
		if (pinpai.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备品牌");
			return false;
		}
		if (type.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备型号");
			return false;
		}
		if (size.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备大小");
			return false;
		}
		if (date.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入出厂年月");
			return false;
		}
		if (price.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备价格");
			return false;
		}
		if (address.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入所在地");
			return false;
		}
		if (lianxiren.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系人");
			return false;
		}
		if (dianhua.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系电话");
			return false;
		}
		if (desc.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备描述");
			return false;
		}
		return true;
	}

	/**
	 * The cropped image comes back under RESULT_CropImage, and sendCropImageMessage then adds its
	 * URL to the grid.
	 */
	private void editImage(String path) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", path);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_CropImage);
	}

	/**
	 * Codes stored in action_current; they are distinct so each returned result reaches exactly
	 * one switch case.
	 */
	private static final int action_takePhoto = 1;
	private static final int action_jixing = 2;
	private static final int action_pinpai = 3;
	private static final int action_size = 4;
	private static final int action_date = 5;
	private static final int action_address = 6;

	final void showActionSheet() {
		initCurrentStr();
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Only the photo action sets currentStr; any other action leaves the previous titles in place.
	 */
	private void initCurrentStr() {
		switch (action_current) {
		case action_takePhoto:
			currentStr = DalratorConfSetting.getPicture_Way;
			break;
		default:
			break;
		}
	}

	private void initSubmit(View currentView) {
		AyButton jx_chushou_submit = (AyButton) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_submit"));
		jx_chushou_submit.setSpecialBtn(context, ThemeColors.dimGray,
				ThemeColors.lightGray, ThemeColors.white);
		jx_chushou_submit.setText("发\t布");

		jx_chushou_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				if (!checkInfo()) {
					return;
				}
				submit();
			}
		});
	}

	private void initViews(View currentView) {
		name = (EditText) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_name"));
		type = (EditText) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_xinghao"));
		price = (EditText) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_price"));
		lianxiren = (EditText) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_lianxiren"));
		dianhua = (EditText) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_phone"));
		address = (TextView) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_address"));
		jixing = (TextView) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_jixing"));
		pinpai = (TextView) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_pinpai"));
		size = (TextView) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_size"));
		date = (TextView) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_date"));
		desc = (EditText) findViewById(currentView,
				ResourceLookup.getResourceId("R.id.jx_chushou_desc"));

		address.setOnClickListener(new View.OnClickListener() {
			// The city picker's result arrives as a JSON string in sendInitImageMessage under
			// action_address.
			@Override
			public void onClick(View view) {
				action_current = action_address;
				Intent intent = new Intent();
				intent.setClass(context, Wlsj_ChooseCityActivity.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_MM_choose_city);
			}
		});
		jixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For action_jixing, action_pinpai and action_size, sendInitImageMessage writes
				// the returned string straight into the matching field.
				chooseSingleBottom(action_jixing, jixingArray);
			}
		});
		pinpai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chooseSingleBottom(action_pinpai, pinpaiArray);
			}
		});
		size.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chooseSingleBottom(action_size, sizeArray);
			}
		});

		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chooseDate(action_date);
			}
		});
	}

	@Override
	protected void mergeProduct(JSONObject data) {
		String nameStr = name.getText().toString();
		try {
			data.put("spotLayout", 178);
			data.put("shortDescription", desc.getText().toString());
			data.put("name", nameStr);
			data.put("metaKeywords", nameStr + ";租售;手机发布");

			JSONObject categoryJson = new JSONObject();
			categoryJson.put("name", "出售");
			categoryJson.put("boundBoothId", currentMerchants.getId());

			data.put("categoryId", categoryJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected JSONObject mergeRegistry() {
		// Ten attributes in a fixed order. Their keys are the ones updateUi reads back, so an
		// edited listing fills the form again.
		List<ReleaseOtherAttr> attrs = new ArrayList<ReleaseOtherAttr>();

		ReleaseOtherAttr r0 = new ReleaseOtherAttr();
		r0.key = "P_CLASSIFY";
		r0.value = "出售";
		attrs.add(r0);

		ReleaseOtherAttr r1 = new ReleaseOtherAttr();
		r1.key = "P_TYPE";
		r1.value = jixing.getText().toString();
		attrs.add(r1);

		ReleaseOtherAttr r2 = new ReleaseOtherAttr();
		r2.key = "P_BRAND";
		r2.value = pinpai.getText().toString();
		attrs.add(r2);

		ReleaseOtherAttr r3 = new ReleaseOtherAttr();
		r3.key = "P_XING_HAO";
		r3.value = type.getText().toString();
		attrs.add(r3);

		ReleaseOtherAttr r4 = new ReleaseOtherAttr();
		r4.key = "P_DA_XIAO";
		r4.value = size.getText().toString();
		attrs.add(r4);

		ReleaseOtherAttr r5 = new ReleaseOtherAttr();
		r5.key = "P_NIAN_YUE";
		r5.value = date.getText().toString();
		attrs.add(r5);

		ReleaseOtherAttr r6 = new ReleaseOtherAttr();
		r6.key = "P_JIA_GE";
		String priceStr = price.getText().toString();

		// The contains check stops the suffix being added twice: "50" becomes "50万元", and "50万元"
		// stays as it is.
		if (!priceStr.contains(danwei))
			priceStr += danwei;

		r6.value = priceStr;
		attrs.add(r6);

		ReleaseOtherAttr r7 = new ReleaseOtherAttr();
		r7.key = "P_REGION";
		r7.value = address.getText().toString();
		attrs.add(r7);

		ReleaseOtherAttr r8 = new ReleaseOtherAttr();
		r8.key = "P_LIAN_XI_REN";
		r8.value = lianxiren.getText().toString();
		attrs.add(r8);

		ReleaseOtherAttr r9 = new ReleaseOtherAttr();
		r9.key = "P_LIAN_XI_DIAN_HUA";
		r9.value = dianhua.getText().toString();
		attrs.add(r9);

		return getRegistryObj(attrs);
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		// syncDate(false) is set before super.setAndStart so the parent starts with it. The title
		// is changed only when an existing product is being edited.
		syncDate(false);
		super.setAndStart(tran);
		if (null != editProduct) {
			setTitle("出售");
		}
	}

	private void updateUi() {
		if (null != editProduct) {
			name.setText(editProduct.getName());
			jixing.setText(editProduct.getValueOtherAttr("P_TYPE"));
			pinpai.setText(editProduct.getValueOtherAttr("P_BRAND"));
			type.setText(editProduct.getValueOtherAttr("P_XING_HAO"));
			size.setText(editProduct.getValueOtherAttr("P_DA_XIAO"));
			date.setText(editProduct.getValueOtherAttr("P_NIAN_YUE"));
			// replaceAll treats danwei as a regex and removes every occurrence, so "50万元" shows as
			// "50".
			String priceValue = editProduct.getValueOtherAttr("P_JIA_GE")
					.replaceAll(danwei, "");
			price.setText(priceValue);
			address.setText(editProduct.getValueOtherAttr("P_REGION"));
			lianxiren.setText(editProduct.getValueOtherAttr("P_LIAN_XI_REN"));
			dianhua.setText(editProduct
					.getValueOtherAttr("P_LIAN_XI_DIAN_HUA"));
			desc.setText(editProduct.getShortDescription());
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int buttonIndex) {
		switch (action_current) {
		case action_takePhoto:
			switch (buttonIndex) {
			case 0: // 拍照
				Intent intent = new Intent();
				intent.setClass(context, DalratorCamera.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_TAKE_PHOTO);
				break;
			case 1: // 从手机图库选择
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(i,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void sendCropImageMessage(String url) {
		// In the photo flow, the cropped URL is appended and the grid adapter is refreshed if it
		// exists yet.
		super.sendCropImageMessage(url);
		switch (action_current) {
		case action_takePhoto:
			imagesUrl.add(url);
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
	public void sendInitImageMessage(String path) {
		// What path holds depends on action_current: an image path to crop, city JSON for the
		// address, or the chosen value for the other pickers.
		super.sendInitImageMessage(path);
		switch (action_current) {
		case action_takePhoto:
			editImage(path);
			break;
		case action_address:
			// Province and city are joined with no separator, so {"province":"A","city":"B"} gives
			// "AB". A missing key or invalid JSON leaves that part empty.
			String p = "", c = "";
			try {
				JSONObject obj = new JSONObject(path);
				if (obj.has("province"))
					p = obj.getString("province");
				if (obj.has("city"))
					c = obj.getString("city");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			address.setText(p + c);
			break;
		case action_jixing:
			jixing.setText(path);
			break;
		case action_pinpai:
			pinpai.setText(path);
			break;
		case action_size:
			size.setText(path);
			break;
		case action_date:
			date.setText(path);
			break;
		default:
			break;
		}
	}
}
