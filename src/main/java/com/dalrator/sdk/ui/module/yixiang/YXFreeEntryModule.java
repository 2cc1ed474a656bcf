/*
 * Runs a form screen with four photo slots, all required, which the user fills and then submits in
 * one upload. setAndStart builds the screen. A tap on a slot stores its index in pointIndex and
 * opens an action sheet. The camera or gallery path handed to sendInitImageMessage goes to the
 * crop activity. The cropped path handed to sendCropImageMessage is posted to handler, which
 * writes it into the tapped slot and redraws the grid. Submit checks double clicks, required slots
 * and login, then sends every slot's path with a JSON request string.
 */
package com.dalrator.sdk.ui.module.yixiang;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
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

public class YXFreeEntryModule extends SpotliveModule {

	DalratorGridView gridView1;
	LinearLayout.LayoutParams gridView1P;
	DriverAdapter view1Adapter;
	List view1Data;
	ScrollView main;
	private AyButton submit;

	public YXFreeEntryModule(Context context) {
		super(context);
	}

	/**
	 * Chooses how onOtherButtonClick and sendInitImageMessage react; op_take_photo is the only
	 * value ever assigned.
	 */
	int operation = op_take_photo;
	private static final int op_take_photo = 1;
	/**
	 * Index of the last tapped slot, 0 to 3, which handler uses to place the cropped picture.
	 */
	int pointIndex = 0;

	final void clickGridView1() {
		clickGridView1 = true;
	}

	/**
	 * Set only to true, by clickGridView1(); until a slot has been tapped, handler ignores cropped
	 * images.
	 */
	boolean clickGridView1 = false;
	String imagePath;

	/**
	 * Built when the module is constructed, so messages run on that thread's Looper, where the
	 * adapter can be updated.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case initImage:
				if (imagePath != null) {
					if (clickGridView1) {
						((AuditPhotoItem) view1Data.get(pointIndex)).iconPath = imagePath;
						view1Adapter.setPhotoItems(view1Data);
						view1Adapter.notifyDataSetChanged();
					}
				}

				break;
			}
		}
	};
	private final int initImage = 0;

	/**
	 * The original path goes under "before_crop_image", and the result comes back under
	 * RESULT_CropImage; context must be a FragmentActivity or the cast fails.
	 */
	private void editImage(String imagePath) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", imagePath);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_CropImage);
	}

	private void initGridView(View root) {
		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();

		// With a 720 px screen, bdWidth is 36 and iconWidth is (720 - 108) / 2 = 306, leaving room
		// for two icons and three gaps.
		int bdWidth = screenWidth / 20;

		int iconWidth = (screenWidth - 3 * bdWidth) / 2;
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		gridView1P = new LinearLayout.LayoutParams(-1, -2);
		gridView1P.gravity = Gravity.CENTER_HORIZONTAL;

		gridView1 = (DalratorGridView) findViewById(
				root,
				ResourceLookup
						.getResourceId("R.id.yx_release_booth_imgs"));

		gridView1.setLayoutParams(gridView1P);
		view1Adapter = new DriverAdapter(context);
		view1Adapter.setIconSize(iconWidth);
		// Must run before setPhotoItems so the adapter starts with the four empty slots.
		initView1Data();
		view1Adapter.setPhotoItems(view1Data);
		gridView1.setAdapter(view1Adapter);
		gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView1.setHorizontalSpacing(bdWidth);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView arg0, View arg1, int position,
					long arg3) {
				// The flag and index are set before the sheet opens, so the later photo result
				// lands in this slot.
				clickGridView1();
				pointIndex = position;
				showActionSheet(DalratorConfSetting.getPicture_Way);
				operation = op_take_photo;
			}
		});
	}

	private void initMainLayout() {
		main = (ScrollView) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.yx_free_entry"),
				null);

		// currentLayout and params come from the base class.
		currentLayout.addView(main, params);

		initGridView(main);

		submit = (AyButton) findViewById(main,
				ResourceLookup.getResourceId("R.id.yx_release_booth_submit"));

		submit.setText("提\t\t交");
		submit.setSpecialBtn(context,
				ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
				ThemeColors.white);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Short-circuit order: required-photo dialogs appear only if the click is allowed,
				// and the login check runs only when every required slot is filled.
				if (AvoidDoubleClick.clickAble() && checkImgs()
						&& !LoginUiActivity.needLoginFromLoginActivity(context)) {
					uploadFile();
				}
			}
		});
	}

	/**
	 * Every slot that must be filled holds a picture; the first empty one is named.
	 */
	final boolean checkImgs() {
		for (Object object : view1Data) {
			AuditPhotoItem item = (AuditPhotoItem) object;
			if (item.nameMustEnter && item.iconPath == null) {
				AyDialog.showSimpleMsgOnlyOk(context, "请上传" + item.name);
				return false;
			}
		}
		return true;
	}

	/**
	 * The four pictures go to the server for review, as the merchant's application.
	 */
	final void uploadFile() {
		// Paths are collected in slot order, 0 to 3, including any null from a slot that is not
		// required.
		List paths = new ArrayList();
		for (Object object : view1Data) {
			paths.add(((AuditPhotoItem) object).iconPath);
		}
		Map map = new HashMap();
		JSONObject requestData = new JSONObject();
		// A JSONException is only printed, so the upload still goes out with whatever requestData
		// holds.
		try {
			requestData.put("comment", "易享商家报名");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON travels as a string field named requestData alongside the files.
		map.put("requestData", requestData.toString());
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, UploadFile.getUploadFiles(paths), map);
		task.setUploadListener(new UploadFilesAndMapTask.UploadListener() {
			public void onSuccess(String result) {
				// A transport success can still carry a server error, so the body is checked
				// first; only the OK on the success dialog closes the current activity.
				if (AyResponseTool.hasError(result)) {
					AyDialog.showSimpleMsgOnlyOk(context, AyResponseTool.getErrorMessage(result));
				} else {
					AyDialog.showSimpleMsgOnlyOk(context, "报名已提交，请等待审核", new AyDialog.AyDialogListener() {
						public void afterClick() {
							ActivityHolder.finishCurrent();
						}
					});
				}
			}
		});
		task.execute();
	}

	/**
	 * Slot order here fixes both the grid order and the upload order; nameMustEnter on all four
	 * makes checkImgs demand every picture.
	 */
	private void initView1Data() {
		view1Data = new ArrayList();
		
		AuditPhotoItem item = new AuditPhotoItem();
		item.iconPath = null;
		item.name = "门头照";
		item.nameMustEnter = true;
		AuditPhotoItem item1 = new AuditPhotoItem();
		item1.iconPath = null;
		item1.name = "营业执照";
		item1.nameMustEnter = true;
		AuditPhotoItem item2 = new AuditPhotoItem();
		item2.iconPath = null;
		item2.name = "法人身份证";
		item2.nameMustEnter = true;
		AuditPhotoItem item3 = new AuditPhotoItem();
		item3.iconPath = null;
		item3.name = "法人手持身份证";
		item3.nameMustEnter = true;
		
		view1Data.add(item);
		view1Data.add(item1);
		view1Data.add(item2);
		view1Data.add(item3);
	}

	/**
	 * This module is the listener, so the chosen button index arrives in onOtherButtonClick: 0 is
	 * the camera, 1 is the gallery.
	 */
	final void showActionSheet(String buttons[]) {
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles(buttons)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
		switch (operation) {
		case op_take_photo:
			switch (index) {
			case 0:
				// take photo from Camera
				Handler handler = new Handler();
				// The camera activity starts 150 ms later, through a new Handler on the calling
				// thread.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(context, DalratorCamera.class);
						((FragmentActivity) context).startActivityForResult(
								intent, DazibaoModule.RESULT_TAKE_PHOTO);
					}
				}, 150);

				break;
			case 1:
				// load photo from Gallery
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(i,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			default:
				break;
			}
		}
	}

	public void sendCropImageMessage(String imagePath) {
		super.sendCropImageMessage(imagePath);
		// The path is stored before the message is sent, and the handler reads it only when the
		// message is processed.
		Message msg = new Message();
		msg.what = initImage;
		// A null path clears the stored path, so no slot is filled.
		this.imagePath = imagePath;
		handler.sendMessage(msg);
	}

	public void sendInitImageMessage(String imagePath) {
		super.sendInitImageMessage(imagePath);
		switch (operation) {
		case op_take_photo:
			// Every picked or taken picture goes through cropping before it reaches a slot.
			editImage(imagePath);
			break;
		}
	}

	@Override
	public void setAndStart(AyTransaction t) {
		// The layout, grid data and listeners exist only after initMainLayout, so handler would
		// fail on a null view1Data if a crop arrived before setAndStart.
		syncDate(false);
		super.setAndStart(t);
		initMainLayout();
	}
}
