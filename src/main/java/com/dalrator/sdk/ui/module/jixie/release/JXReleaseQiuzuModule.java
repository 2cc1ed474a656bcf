/*
 * Builds a form for posting a 求租 listing inside currentLayout, checks that every field is filled,
 * then sends it through the inherited submit(). initMainLayout inflates the form, binds the field
 * views and prefills them from editProduct when an existing product is being edited. Pickers and
 * the photo sheet return their results through sendInitImageMessage, sendCropImageMessage and
 * onOtherButtonClick, which branch on the shared action_current value. For this reason
 * action_current has to match the request that is pending when the result arrives. mergeProduct
 * and mergeRegistry read the same fields, into the product JSON and into the attribute list.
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

public class JXReleaseQiuzuModule extends JXBaseReleaseModule implements ActionSheet.ActionSheetListener {

	/**
	 * Values stored in action_current; the result callbacks use them to decide how an incoming
	 * value is handled.
	 */
	private static final int action_takePhoto = 1;
	private static final int action_jixing = 2;
	private static final int action_pinpai = 3;
	private static final int action_address = 4;
	EditText contacts, phone, desc;
	TextView jixing, pinpai, xinghao, address;

	/**
	 * Checks the fields in a fixed order and shows a dialog for the first empty one only, so the
	 * user fixes one field at a time. The text is not trimmed, so a field holding only spaces
	 * passes.
	 */
	final boolean checkInfo() {
		boolean ok = false;
		if (jixing.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备机型");
		} else if (pinpai.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备品牌");
		} else if (xinghao.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备型号");
		} else if (address.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入所在地");
		} else if (contacts.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系人");
		} else if (phone.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系电话");
		} else if (desc.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入设备描述");
		} else {
			ok = true;
		}
		return ok;
	}

	public JXReleaseQiuzuModule(Context ctx) {
		super(ctx);
	}

	/**
	 * Sends the picked image path to the cropper under the before_crop_image key, with
	 * RESULT_CropImage as the request code.
	 */
	private void editImage(String initPath) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", initPath);
		((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
	}

	/**
	 * Only the photo action sets currentStr; for every other action, currentStr keeps its previous
	 * value.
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

	private void initSubmit(View layout) {
		AyButton btn = (AyButton) findViewById(layout, ResourceLookup.getResourceId("R.id.jx_qiuzu_submit"));
		btn.setSpecialBtn(context, ThemeColors.dimGray, ThemeColors.lightGray, ThemeColors.white);
		btn.setText("发	布");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click guard stops a quick double tap from adding the image twice or
				// submitting twice.
				if (AvoidDoubleClick.clickAble()) {
					if (checkInfo()) {
						String fenlei = jixing.getText().toString().trim();
						// A new listing always gets an image made from the trimmed jixing text. An
						// edited one gets it only when that text differs from the stored P_TYPE:
						// stored "A" with field "A " trims to "A", so no image is added.
						if (editProduct == null) {
							String path = save2Local(context, fenlei);
							imagesUrl.add(path);
						} else {
							if (!fenlei.equals(editProduct.getValueOtherAttr("P_TYPE"))) {
								String path = save2Local(context, fenlei);
								imagesUrl.add(path);
							}
						}
						submit();
					}
				}
			}

		});
	}

	/**
	 * Must run on the inflated layout before updateUi, checkInfo or the merge methods use these
	 * fields.
	 */
	private void initViews(View layout) {
		contacts = (EditText) findViewById(layout, ResourceLookup.getResourceId("R.id.jx_qiuzu_name"));
		phone = (EditText) findViewById(layout, ResourceLookup.getResourceId("R.id.jx_qiuzu_phone"));
		desc = (EditText) findViewById(layout, ResourceLookup.getResourceId("R.id.jx_qiuzu_desc"));
		jixing = (TextView) findViewById(layout, ResourceLookup.getResourceId("R.id.jx_qiuzu_jixing"));
		xinghao = (TextView) findViewById(layout, ResourceLookup.getResourceId("R.id.jx_qiuzu_xinghao"));
		pinpai = (TextView) findViewById(layout, ResourceLookup.getResourceId("R.id.jx_qiuzu_pinpai"));
		address = (TextView) findViewById(layout, ResourceLookup.getResourceId("R.id.jx_qiuzu_address"));

		jixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
				// Set before launching so that the returned city JSON is parsed by the
				// action_address branch of sendInitImageMessage.
				action_current = action_address;
				Intent intent = new Intent();
				intent.setClass(context, Wlsj_ChooseCityActivity.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_MM_choose_city);

			}
		});

	}

	/**
	 * The sheet shows currentStr as its other buttons; onOtherButtonClick treats index 0 as the
	 * camera and index 1 as the gallery picker.
	 */
	private void showActionSheet() {
		initCurrentStr();
		ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * Reads back the same attribute keys that mergeRegistry writes, and the short description that
	 * mergeProduct writes, so an edited product repopulates every field.
	 */
	private void updateUi() {
		if (editProduct != null) {
			jixing.setText(editProduct.getValueOtherAttr("P_TYPE"));
			pinpai.setText(editProduct.getValueOtherAttr("P_BRAND"));
			address.setText(editProduct.getValueOtherAttr("P_REGION"));
			contacts.setText(editProduct.getValueOtherAttr("P_LIAN_XI_REN"));
			phone.setText(editProduct.getValueOtherAttr("P_LIAN_XI_DIAN_HUA"));
			desc.setText(editProduct.getShortDescription());
			xinghao.setText(editProduct.getValueOtherAttr("P_XING_HAO"));
		}

	}

	/**
	 * Views are bound after initSubmit, which is fine because the submit listener reads the fields
	 * only when clicked.
	 */
	@Override
	protected void initMainLayout() {
		ScrollView layout = (ScrollView) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.jx_qiuzu"), null);
		currentLayout.addView(layout, params);
		initSubmit(layout);
		initViews(layout);
		updateUi();
	}

	@Override
	public void sendCropImageMessage(String cropImagePath) {
		super.sendCropImageMessage(cropImagePath);
		// Crop results are kept only in photo mode; the adapter is refreshed only when it exists.
		switch (action_current) {
		case action_takePhoto:
			imagesUrl.add(cropImagePath);
			if (imageAdapter != null) {
				imageAdapter.setImageUrls(imagesUrl);
				imageAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Despite the parameter name, this carries a picker's chosen text for jixing and pinpai, and a
	 * JSON string for the address.
	 */
	@Override
	public void sendInitImageMessage(String initImagePath) {
		super.sendInitImageMessage(initImagePath);
		switch (action_current) {
		case action_takePhoto:
			editImage(initImagePath);
			break;
		case action_jixing:
			jixing.setText(initImagePath);
			break;
		case action_pinpai:
			pinpai.setText(initImagePath);
			break;
		// Joins province and city with no separator: {"province":"P","city":"C"} gives "PC". A
		// missing key adds nothing, and malformed JSON leaves address empty, which checkInfo then
		// rejects.
		case action_address:
			String huoche_from = "";
			String huoche_to = "";
			try {
				JSONObject json = new JSONObject(initImagePath);
				if (json.has("province")) {
					huoche_from = json.getString("province");
				}
				if (json.has("city")) {
					huoche_to = json.getString("city");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			address.setText(huoche_from + huoche_to);
			break;
		default:
			break;
		}
	}

	@Override
	protected void mergeProduct(JSONObject productJson) {
		// Title is "jixing/pinpai", for example "X/Y".
		String title = jixing.getText().toString() + "/" + pinpai.getText().toString();
		try {
			productJson.put("spotLayout", 179);
			productJson.put("name", title);
			productJson.put("shortDescription", desc.getText().toString());
			productJson.put("metaKeywords", "手机发布");
			JSONObject categoryJson = new JSONObject();
			categoryJson.put("name", "求租");
			// Requires currentMerchants to be set. A JSONException is only logged, so productJson
			// may be left partly filled.
			categoryJson.put("boundBoothId", currentMerchants.getId());
			productJson.put("categoryId", categoryJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected JSONObject mergeRegistry() {
		// The description is not an attribute here; it travels as shortDescription in
		// mergeProduct.
		List<ReleaseOtherAttr> otherAttrs = new ArrayList<ReleaseOtherAttr>();
		ReleaseOtherAttr classAttr = new ReleaseOtherAttr();
		classAttr.key = "P_CLASSIFY";
		classAttr.value = "求租";
		otherAttrs.add(classAttr);
		ReleaseOtherAttr typeAttr = new ReleaseOtherAttr();
		typeAttr.key = "P_TYPE";
		typeAttr.value = jixing.getText().toString();
		otherAttrs.add(typeAttr);
		ReleaseOtherAttr brandAttr = new ReleaseOtherAttr();
		brandAttr.key = "P_BRAND";
		brandAttr.value = pinpai.getText().toString();
		otherAttrs.add(brandAttr);

		ReleaseOtherAttr modelAttr = new ReleaseOtherAttr();
		modelAttr.key = "P_XING_HAO";
		modelAttr.value = xinghao.getText().toString();
		otherAttrs.add(modelAttr);

		ReleaseOtherAttr regionAttr = new ReleaseOtherAttr();
		regionAttr.key = "P_REGION";
		regionAttr.value = address.getText().toString();
		otherAttrs.add(regionAttr);

		ReleaseOtherAttr nameAttr = new ReleaseOtherAttr();
		nameAttr.key = "P_LIAN_XI_REN";
		nameAttr.value = contacts.getText().toString();
		otherAttrs.add(nameAttr);

		ReleaseOtherAttr phoneAttr = new ReleaseOtherAttr();
		phoneAttr.key = "P_LIAN_XI_DIAN_HUA";
		phoneAttr.value = phone.getText().toString();
		otherAttrs.add(phoneAttr);
		return getRegistryObj(otherAttrs);
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Only the photo action reacts to sheet buttons; any other action_current value makes a
		// tap do nothing.
		switch (action_current) {
		case action_takePhoto:
			switch (index) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(context, DalratorCamera.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_TAKE_PHOTO);
				break;
			case 1:
				Intent intent2 = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(intent2,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			}
			break;
		}
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		// syncDate(false) runs before the base setup, and the title is changed only when editing
		// an existing product.
		syncDate(false);
		super.setAndStart(tran);
		if (editProduct != null) {
			setTitle("求租");
		}

	}
}
