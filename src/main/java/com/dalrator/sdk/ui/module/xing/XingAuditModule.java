/*
 * Shows an application form of six labelled text fields and a submit button, sends the values to
 * the server and shows the server's reply message. setAndStart builds the screen in a fixed order:
 * initMainLayout inflates the layout and stores every view in a field, initViewAttr sizes, colours
 * and labels those views, and setViewClick wires the button. The later two steps therefore rely on
 * the fields the first one fills. A click runs checkInfo, then sendSubmitRequest, which gets the
 * request body from getPostMap and hands it to an UploadFilesAndMapTask.
 */
package com.dalrator.sdk.ui.module.xing;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XingAuditModule extends SpotliveModule {

	public XingAuditModule(Context context) {
		super(context);
	}

	/**
	 * Six form rows, each a title and an input field; only the first four rows also have an icon.
	 */
	private TextView nameTitle, anotherNameTitle, idTitle, phoneTitle,
			addressTitle, descTitle;
	private EditText name, anotherName, id, phone, address, desc;
	private ImageView nameIcon, anotherNameIcon, idIcon, phoneIcon;
	private AyButton submit;
	private LinearLayout mainLayout;
	/**
	 * One params object of each kind is shared by several views, so a change to titleP or iconP
	 * affects all of them.
	 */
	private LinearLayout.LayoutParams titleP, iconP;

	@Override
	public void setAndStart(AyTransaction trans) {
		// The views must be looked up first, because initViewAttr and setViewClick dereference the
		// fields set here.
		initMainLayout();
		initViewAttr();
		setViewClick();
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.resourceId("R.layout.xing_audit"), null);
		// The inflated form is placed into the inherited hasSlideCurrentLayout container with the
		// inherited params, after showSlidelayout has run.
		showSlidelayout();
		hasSlideCurrentLayout.addView(mainLayout, params);

		nameTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_name_title"));
		name = (EditText) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_name"));
		nameIcon = (ImageView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_name_icon"));
		anotherNameTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_another_name_title"));
		anotherName = (EditText) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_another_name"));
		anotherNameIcon = (ImageView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_another_name_icon"));
		idTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_id_title"));
		id = (EditText) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_id"));
		idIcon = (ImageView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_id_icon"));
		phoneTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_phone_title"));
		phone = (EditText) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_phone"));
		phoneIcon = (ImageView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_phone_icon"));
		addressTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_address_title"));
		address = (EditText) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_address"));
		descTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_desc_title"));
		desc = (EditText) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_desc"));
		submit = (AyButton) findViewById(mainLayout,
				ResourceLookup.resourceId("R.id.xing_audit_submit"));
	}

	private void initViewAttr() {
		// Title width and icon side scale with the screen; for a 1080-pixel-wide screen, titles
		// get 1080/5 = 216 px and icons get 1080/18 = 60 px square.
		int width = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		int iconWH = SpotliveTabBarRootActivity.getScreenWidth() / 18;
		titleP = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iconP = new LinearLayout.LayoutParams(iconWH, iconWH);
		nameTitle.setLayoutParams(titleP);
		anotherNameTitle.setLayoutParams(titleP);
		idTitle.setLayoutParams(titleP);
		phoneTitle.setLayoutParams(titleP);
		nameIcon.setLayoutParams(iconP);
		anotherNameIcon.setLayoutParams(iconP);
		idIcon.setLayoutParams(iconP);
		phoneIcon.setLayoutParams(iconP);
		// This lowers the inherited text size itself rather than a local copy, so every view
		// below, including the button, uses the smaller size.
		currentTxtSize--;
		nameTitle.setTextSize(currentTxtSize);
		name.setTextSize(currentTxtSize);
		anotherNameTitle.setTextSize(currentTxtSize);
		anotherName.setTextSize(currentTxtSize);
		idTitle.setTextSize(currentTxtSize);
		id.setTextSize(currentTxtSize);
		phoneTitle.setTextSize(currentTxtSize);
		phone.setTextSize(currentTxtSize);
		addressTitle.setTextSize(currentTxtSize);
		address.setTextSize(currentTxtSize);
		descTitle.setTextSize(currentTxtSize);
		desc.setTextSize(currentTxtSize);
		nameTitle.setTextColor(ThemeColors.slateBlue);
		name.setTextColor(ThemeColors.slateBlue);
		anotherNameTitle.setTextColor(ThemeColors.slateBlue);
		anotherName.setTextColor(ThemeColors.slateBlue);
		idTitle.setTextColor(ThemeColors.slateBlue);
		id.setTextColor(ThemeColors.slateBlue);
		phoneTitle.setTextColor(ThemeColors.slateBlue);
		phone.setTextColor(ThemeColors.slateBlue);
		addressTitle.setTextColor(ThemeColors.slateBlue);
		address.setTextColor(ThemeColors.slateBlue);
		descTitle.setTextColor(ThemeColors.slateBlue);
		desc.setTextColor(ThemeColors.slateBlue);
		submit.setTextSize(currentTxtSize);
		submit.setSpecialBtn(context, ThemeColors.brightAzure,
				ThemeColors.lightGray, ThemeColors.white);

		nameTitle.setText("姓名:");
		name.setHint("请输入");
		anotherNameTitle.setText("笔名:");
		anotherName.setHint("请输入");
		idTitle.setText("身份证:");
		id.setHint("请输入");
		phoneTitle.setText("联系电话:");
		phone.setHint("请输入");
		addressTitle.setText("联系地址");
		address.setHint("请输入");
		// Address gets two lines and the description five, both left-aligned, since they hold
		// longer text than the single-line fields.
		address.setLines(2);
		address.setGravity(Gravity.LEFT);
		descTitle.setText("100字简介");
		desc.setHint("请输入");
		desc.setLines(5);
		desc.setGravity(Gravity.LEFT);
		// LengthFilter rejects characters beyond 100 in the description, so the text can never be
		// longer than length_Desc.
		desc.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(
				length_Desc) });
		submit.setText("立即申请");
	}

	private static final int length_Desc = 100;

	// 将填写的各项资料用逗号拼接后作为 comment 提交
	private Map getPostMap() {
		// The map carries a single entry, requestData, whose value is JSON text such as
		// {"comment":"A,B,1,2,X,Y"}.
		Map tempMap = new HashMap();
		JSONObject requestJson = new JSONObject();
		try {
			// Each trimmed, non-empty value is joined with a comma, in on-screen order; for fields
			// A, B, 1, 2, X and Y the comment is "A,B,1,2,X,Y". Through the button, checkInfo has
			// already rejected empty fields, so all six parts are present.
			StringBuffer comment = new StringBuffer();
			String name_s = name.getText().toString().trim();
			if (!name_s.isEmpty()) {
				comment.append(name_s);
			}
			String another_s = anotherName.getText().toString().trim();
			if (!another_s.isEmpty()) {
				comment.append("," + another_s);
			}
			String id_s = id.getText().toString().trim();
			if (!id_s.isEmpty()) {
				comment.append("," + id_s);
			}
			String phone_s = phone.getText().toString().trim();
			if (!phone_s.isEmpty()) {
				comment.append("," + phone_s);
			}
			String address_s = address.getText().toString().trim();
			if (!address_s.isEmpty()) {
				comment.append("," + address_s);
			}
			String desc_s = desc.getText().toString().trim();
			if (!desc_s.isEmpty()) {
				comment.append("," + desc_s);
			}
			// If put throws, the exception is only printed and the map still holds requestData,
			// without the comment key.
			requestJson.put("comment", comment.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tempMap.put("requestData", requestJson.toString());
		return tempMap;
	}

	private void setViewClick() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkInfo shows its own message dialog, so an invalid form just ends the click
				// here without sending anything.
				if (!checkInfo())
					return;
				sendSubmitRequest();
			}
		});
	}

	/**
	 * Checks the fields in on-screen order and stops at the first one that is empty after
	 * trimming, so a whitespace-only entry counts as empty and only one dialog appears per click.
	 */
	final boolean checkInfo() {
		if (name.getText().toString().trim().isEmpty()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入姓名");
			return false;
		}
		if (anotherName.getText().toString().trim().isEmpty()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入笔名");
			return false;
		}
		if (id.getText().toString().trim().isEmpty()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入身份证");
			return false;
		}
		if (phone.getText().toString().trim().isEmpty()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系电话");
			return false;
		}
		if (address.getText().toString().trim().isEmpty()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系地址");
			return false;
		}
		if (desc.getText().toString().trim().isEmpty()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入简介");
			return false;
		}
		return true;
	}

	final void sendSubmitRequest() {
		Map tempM = getPostMap();
		// No files are passed (null), so the task sends only the map from getPostMap.
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
				null, tempM);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				// The server message is shown only when the server answered. Otherwise nothing
				// is displayed and the form keeps its contents.
				AyDialog.showSimpleMsgOnlyOk(context, AyResponseTool.getErrorMessage(response));
			}

			// A failed request shows nothing and leaves the form as it is, so the user can press
			// submit again.
			@Override
			public void onFailed(String response) {
			}
		});
		// The task runs under the inherited taskTag.
		task.executeFirst(taskTag);
	}
}
