/*
 * Screen module for a driver audit: the user fills six required document photos in a grid, picks a
 * vehicle type, and submits both in one upload. setAndStart builds the layout, wires the listeners
 * and may replace the default vehicle list from configuration. One ActionSheet listener serves
 * both pickers, so the operation field records which picker opened the sheet. A photo goes from
 * camera or gallery through sendInitImageMessage to cropping, then through sendCropImageMessage
 * and the handler into the grid slot at pointIndex.
 */
package com.dalrator.sdk.ui.module.lvkuang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.suyun.AuditPhotoItem;
import com.dalrator.sdk.ui.module.suyun.DriverAdapter;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class M_DriverAudit extends SpotliveModule {

	public M_DriverAudit(Context context) {
		super(context);
	}

	/**
	 * Values for operation. They tell onOtherButtonClick and sendInitImageMessage whether the open
	 * sheet picks a vehicle or a photo source.
	 */
	private static final int op_choose_car = 1;

	private static final int op_take_photo = 2;

	int operation = op_choose_car;

	/**
	 * Grid position of the photo slot being filled; it is set on a grid tap and read when the
	 * cropped image arrives.
	 */
	int pointIndex = 0;
	private TextView chooseCar;

	private AyButton ok;

	private ScrollView main;

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

	}

	/**
	 * index is the chosen button's position among the titles passed to showActionSheet. For the
	 * vehicle sheet it indexes chooseArray. For the photo sheet, 0 starts DalratorCamera and 1 the
	 * gallery picker, and both return results to the activity under DazibaoModule request codes.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (operation) {
		case op_choose_car:
			chooseCar.setText(chooseArray[index]);
			break;
		case op_take_photo:
			switch (index) {
			case 0:
				// The camera activity is launched 150 ms later through a Handler created on the
				// current thread's looper.
				Handler handler0 = new Handler();
				handler0.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent it1 = new Intent();
						it1.setClass(context, DalratorCamera.class);
						((FragmentActivity) context)
								.startActivityForResult(it1,
										DazibaoModule.RESULT_TAKE_PHOTO);
					}
				}, 150);
				break;
			case 1:
				Intent it2 = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(it2,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			}
			break;
		}
	}

	List view1Data;

	/**
	 * Six slots, all required, each starting with no image path; checkImgs walks them in this
	 * order, and uploadFile sends their paths in this order.
	 */
	private void initView1Data() {
		view1Data = new ArrayList();
		AuditPhotoItem pp1 = new AuditPhotoItem();
		pp1.iconPath = null;
		pp1.name = "身份证正面";
		pp1.nameMustEnter = true;
		AuditPhotoItem pp2 = new AuditPhotoItem();
		pp2.iconPath = null;
		pp2.name = "驾驶证";
		pp2.nameMustEnter = true;
		AuditPhotoItem pp3 = new AuditPhotoItem();
		pp3.iconPath = null;
		pp3.name = "从业资格证";
		pp3.nameMustEnter = true;
		AuditPhotoItem pp4 = new AuditPhotoItem();
		pp4.iconPath = null;
		pp4.name = "行驶证";
		pp4.nameMustEnter = true;
		AuditPhotoItem pp5 = new AuditPhotoItem();
		pp5.iconPath = null;
		pp5.name = "营运证";
		pp5.nameMustEnter = true;
		AuditPhotoItem pp6 = new AuditPhotoItem();
		pp6.iconPath = null;
		pp6.name = "强制保险单";
		pp6.nameMustEnter = true;

		view1Data.add(pp1);
		view1Data.add(pp2);
		view1Data.add(pp3);
		view1Data.add(pp4);
		view1Data.add(pp5);
		view1Data.add(pp6);

	}

	/**
	 * Replaces chooseArray with option7 of the transaction's item when that text contains a
	 * full-width or ASCII semicolon. Full-width ones are first turned into ASCII so both
	 * separators split alike: "A；B;C" gives [A, B, C]. Without either separator the built-in list
	 * stays.
	 */
	private void initChooseArray(AyTransaction ayt) {
		Item item = MousekeTools.getItemWithTransaction(ayt);
		if (item != null) {
			String configCarType = item.getOption7();
			if (configCarType != null
					&& (configCarType.contains(spit_china) || configCarType
							.contains(spit_en))) {
				chooseArray = configCarType.replaceAll(spit_china, spit_en)
						.split(spit_en);
			}
		}
	}

	/**
	 * Inflates the layout into currentLayout and wires the submit button, the agreement link, the
	 * vehicle picker and the photo grid.
	 */
	private void initMainLayout() {
		main = (ScrollView) View.inflate(context,
				ResourceLookup.getResId("R.layout.lvkuang_audit"), null);
		currentLayout.addView(main, params);

		ok = (AyButton) findViewById(main,
				ResourceLookup.getResId("R.id.lvkuang_audit_ok"));
		ok.setSpecialBtnByTitleLayoutColor(context,
				ThemeColors.resolveTitleLayoutColor(),
				ThemeColors.lightGray, ThemeColors.white);
		ok.setText("提交");
		// The checks run in order and any one of them stops the submit: the double-click guard,
		// login, all photos present, then a vehicle chosen. uploadFile runs only when all of them
		// pass.
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				if (LoginUiActivity.needLoginFromLoginActivity(context))
					return;
				boolean hasAll = checkImgs();
				if (!hasAll) {
					return;
				}

				boolean hasChooseCar = checkChoose();
				if (!hasChooseCar) {
					return;
				}
				uploadFile();
			}
		});

		TextView title = (TextView) findViewById(main,
				ResourceLookup.getResId("R.id.lvkuang_audit_title"));
		title.setTextColor(ThemeColors.resolveTitleLayoutColor());

		TextView xieyi = (TextView) findViewById(main,
				ResourceLookup.getResId("R.id.lvkuang_audit_xieyi"));
		xieyi.setTextColor(ThemeColors.resolveTitleLayoutColor());
		xieyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				// ShowHtmlModule.htmlTitle is static, so it is set before displayNextUi switches
				// screens.
				ShowHtmlModule.htmlTitle = MousekeTools.getTextFromResId(
						context, ResourceLookup.getResId("R.string._the_agreement_"));
				MousekeTools.displayNextUi(10048, context);
			}
		});
		chooseCar = (TextView) findViewById(main,
				ResourceLookup.getResId("R.id.lvkuang_audit_choosecar"));
		chooseCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation = op_choose_car;
				showActionSheet(chooseArray);
			}
		});

		// The screen width is split into three icons and four gaps of one twentieth each. For a
		// 1080 px width the gap is 54 and each icon is (1080 - 216) / 3 = 288 px.
		int paddingWidth = SpotliveTabBarRootActivity.getScreenWidth() / 20;
		int w = (SpotliveTabBarRootActivity.getScreenWidth() - paddingWidth * 4) / 3;

		gridView1P = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView1P.gravity = Gravity.CENTER_HORIZONTAL;
		gridView1P.bottomMargin = paddingWidth;
		gridView1P.topMargin = paddingWidth;

		gridView1 = (DalratorGridView) findViewById(main,
				ResourceLookup.getResId("R.id.lvkuang_audit_grid"));
		gridView1.setLayoutParams(gridView1P);

		view1Adapter = new DriverAdapter(context);
		view1Adapter.setIconSize(w);
		initView1Data();
		view1Adapter.setPhotoItems(view1Data);
		gridView1.setAdapter(view1Adapter);
		gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView1.setHorizontalSpacing(paddingWidth);
		// Each tap records the slot and marks the grid as tapped, which the handler requires
		// before it places an image. operation is switched to photo mode so the sheet's later pick
		// routes to the camera or gallery.
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				clickGridView1();
				pointIndex = position;
				showActionSheet(DalratorConfSetting.getPicture_Way);
				operation = op_take_photo;
			}
		});

	}

	DalratorGridView gridView1;

	LinearLayout.LayoutParams gridView1P;

	/**
	 * Empty vehicle text means nothing has been picked yet; the method shows a prompt and returns
	 * false.
	 */
	final boolean checkChoose() {
		boolean has = true;
		if (chooseCar.getText().toString().equals("")) {
			AyDialog.showSimpleMsgOnlyOk(context, "请选择车型");
			has = false;
		}
		return has;
	}

	/**
	 * Stops at the first slot whose path is null or empty and names it in the prompt, so only one
	 * missing document is reported at a time.
	 */
	final boolean checkImgs() {
		boolean has = true;
		for (AuditPhotoItem item : (List<AuditPhotoItem>) view1Data) {
			String p = item.iconPath;
			if (p == null || p.equals("")) {
				has = false;
				AyDialog.showSimpleMsgOnlyOk(context, "请上传" + item.name);
				break;
			}
		}
		return has;
	}

	final void clickGridView1() {
		clickGridView1 = true;
	}

	boolean clickGridView1 = false;

	DriverAdapter view1Adapter;

	private static final int initImage = 0;

	String imagePath;

	/**
	 * Shows the given titles with a cancel button. This module is the listener, so picks arrive in
	 * onOtherButtonClick.
	 */
	final void showActionSheet(String[] old) {
		ActionSheet
				.createBuilder(
						context,
						((FragmentActivity) context)
								.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(old)
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	/**
	 * Default vehicle types for the picker, which initChooseArray may replace. The selected text
	 * itself, not its index, is what gets submitted.
	 */
	String[] chooseArray = new String[] { "面包车 1.7x1.1x1米 0.6吨", "金杯车 2.7x1x1.2米 1.5吨",
			"4.2米 4.2x1.9x1.8米 3吨", "6.8米 6.8x2.35x2.2米 10吨", "7.6米 7.6x2.35x2.2米 10吨",
			"9.6米 9.6x2.35x2.5米 20吨", "12.5米 12.5x2.35x2.5米 30吨", };

	/**
	 * Hands the chosen image path to the crop screen; its result comes back through
	 * sendCropImageMessage.
	 */
	private void editImage(String from) {
		Intent it1 = new Intent(context, CropImageActivity.class);
		it1.putExtra("before_crop_image", from);
		((FragmentActivity) context).startActivityForResult(it1,
				DazibaoModule.RESULT_CropImage);
	}

	/**
	 * Builds the form fields: a single requestData entry holding JSON whose comment is the
	 * selected vehicle text.
	 */
	private Map getPostMap() {
		Map params = new HashMap();
		JSONObject postData = new JSONObject();
		try {
			postData.put("comment", chooseCar.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String postDataStr = postData.toString();
		AyLog.d("AuditTask", "提交的json-->" + postDataStr);
		params.put("requestData", postDataStr);
		return params;
	}

	/**
	 * Collects the paths of all slots in grid order and sends them as files together with the form
	 * map. view1Data holds six items, so the array-style field name images[] is used for every
	 * file.
	 */
	final void uploadFile() {
		List paths = new ArrayList();
		for (AuditPhotoItem item : (List<AuditPhotoItem>) view1Data) {
			paths.add(item.iconPath);
		}
		int size = paths.size();
		if (size == 0)
			return;
		List uploadfiles = new ArrayList();
		// 多个文件时使用数组形式的字段名
		String name = size == 1 ? "images" : "images[]";
		for (int i = 0; i < size; i++) {
			UploadFile uploadFile = new UploadFile();
			uploadFile.fileName = name;
			uploadFile.filePath = (String) paths.get(i);
			uploadfiles.add(uploadFile);
		}

		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, uploadfiles, getPostMap());
		task.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {

			// The response text is still checked with AyResponseTool. An error response shows the
			// same failure message as a network failure. On success, confirming the dialog closes
			// the top activity.
			@Override
			public void onSuccess(String result) {
				if (!AyResponseTool.hasError(result)) {
					AyDialog.showSimpleMsgOnlyOk(context, "上传成功",
							new AyDialog.AyDialogListener() {
								@Override
								public void afterClick() {
									ActivityHolder.closeTopActivity();
								}
							});
				}else {
					AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
				}
			}
			@Override
			public void onFailed() {
				AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
			}
		});
		task.execute();
	}

	String spit_china = "；";
	String spit_en = ";";

	/**
	 * A picked or captured image goes to cropping only when the photo sheet was the last one
	 * opened.
	 */
	@Override
	public void sendInitImageMessage(String imgPath) {
		super.sendInitImageMessage(imgPath);
		switch (operation) {
		case op_choose_car:
			break;
		case op_take_photo:
			editImage(imgPath);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Stores the cropped path and posts a message, so the grid is updated on the thread whose
	 * looper the handler was created on.
	 */
	@Override
	public void sendCropImageMessage(String imgPath) {
		super.sendCropImageMessage(imgPath);
		Message msg0 = new Message();
		msg0.what = initImage;
		imagePath = imgPath;
		handler.sendMessage(msg0);
	}

	/**
	 * Writes the path into the slot at pointIndex only after a grid tap has happened, then
	 * refreshes the adapter. clickGridView1 is never reset, so later crops also land in the most
	 * recently tapped slot.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case initImage:
				if (imagePath != null && clickGridView1) {
					((AuditPhotoItem) view1Data.get(pointIndex)).iconPath = imagePath;
					view1Adapter.setPhotoItems(view1Data);
					view1Adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * The layout is built only after super.setAndStart has run. initChooseArray only swaps
	 * chooseArray, which the picker reads when tapped, so running it last still affects every tap.
	 */
	@Override
	public void setAndStart(AyTransaction ayt) {
		syncDate(false);
		super.setAndStart(ayt);
		initMainLayout();
		initChooseArray(ayt);
	}

}
