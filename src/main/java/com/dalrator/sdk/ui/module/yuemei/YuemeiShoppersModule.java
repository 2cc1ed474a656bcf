/*
 * Runs a screen for referral binding. It shows the user's own referral code with a QR image, shows
 * who already sponsors them, and lets them type, scan or pick an image of a referrer's code and
 * bind it. setAndStart builds the views and then starts three background requests whose callbacks
 * fill those views, so the layout has to exist before any request is sent. The field
 * action_current is shared by the action sheet, the scanner launches and sendInitImageMessage, and
 * it decides how a button index or a returned result is handled.
 */
package com.dalrator.sdk.ui.module.yuemei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.SDCardHelper;
import com.dalrator.sdk.tools.ZXingT;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.yuemei.entity.Client;
import com.dalrator.sdk.ui.module.yuemei.entity.Shopper;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YuemeiShoppersModule extends SpotliveModule {
	ScrollView mainLayout;
	TextView myCode, myTuijianRen;
	SpotliveImageView codeImg;
	private ImageView chooseWayBtn;
	EditText tuijian_code;
	AyButton submit;
	/**
	 * Codes stored in action_current: a scan or pick sets 1 or 2 so that sendInitImageMessage
	 * routes its result, and a sheet sets 3 or 4 so that onOtherButtonClick reads the index. The
	 * starting value -1 matches no case, so nothing happens.
	 */
	private static final int action_qrcode_soon = 1;
	private static final int action_qrcode_img = 2;
	private static final int action_save_img = 3;
	private static final int action_choose_way = 4;
	int action_current = -1;
	/**
	 * The order matters because onOtherButtonClick maps index 0 to scanner() and index 1 to
	 * scannerImg().
	 */
	String[] chooseArray = new String[] { "直接扫描", "选图扫描" };
	Bitmap qrBitmap; // 生成的二维码图片
	/**
	 * Starts false and becomes true only when sponsorshipWho finds no sponsor; a successful bind
	 * sets it back to false.
	 */
	boolean canBand = false;
	/**
	 * Stays null until the getMyClients response arrives, and that value is what the bind button
	 * passes to Client.canBand.
	 */
	List clientList;

	public YuemeiShoppersModule(Context c) {
		super(c);
	}

	/**
	 * Adds the inflated layout and then hides the container; only a successful sponsorshipWho
	 * response makes it visible again.
	 */
	private void initMainLayout() {
		mainLayout = (ScrollView) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.yuemei_shoppers"), null);
		currentLayout.addView(mainLayout, params);
		currentLayout.setVisibility(View.GONE);
		myCode = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_my"));

		codeImg = (SpotliveImageView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_code_img"));
		chooseWayBtn = (ImageView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_choose"));
		tuijian_code = (EditText) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_tuijian_code"));
		submit = (AyButton) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_submit"));

		myTuijianRen = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_my_tuijianren"));
		myTuijianRen.setHint("未绑定");

		submit.setSpecialBtnByTitleLayoutColor(context,
				ThemeColors.resolveTitleLayoutColor(),
				ThemeColors.lightGray, ThemeColors.white);
		submit.setText("绑\t\t定");

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LoginUiActivity.needLoginFromLoginActivity(context))
					return;
				// Checks the entered code against the user's own referred clients before any
				// request is sent.
				boolean b = Client.canBand(tuijian_code.getText().toString().trim(),clientList);
				if(b)submit();
				else AyDialog.showSimpleMsgOnlyOk(context,
						"不能绑定自己的被推荐人!");

			}
		});
		chooseWayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				action_current = action_choose_way;
				showActionSheet(chooseArray);
			}
		});

		codeImg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				action_current = action_save_img;
				showActionSheet(new String[] { "保存到相册" });
				return true;
			}
		});
	}

	/**
	 * Trims the text again after checkCode, so the request carries the upper-cased text that
	 * checkCode wrote back. For example, " ab12 " is sent as "AB12".
	 */
	final void submit() {
		if (checkCode()) {
			recommend(false, tuijian_code.getText().toString().trim());
		}
	}

	@SuppressLint("DefaultLocale")
	private boolean checkCode() {
		boolean result = true;
		String tuijian = tuijian_code.getText().toString().trim();
		if (tuijian.isEmpty()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入推荐码");
			result = false;
		} else {
			tuijian_code.setText(tuijian.toUpperCase());
		}
		return result;
	}

	private String getCode(String response) {
		String code = "";
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("code")) {
				code = jsonObject.getString("code");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Sends the code to the bind endpoint; hide is passed straight to hideDialog. After a success
	 * the user confirms a dialog, and only then is the activity refreshed and the bind controls
	 * hidden.
	 */
	private void recommend(boolean hide, String code) {
		Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
				context);
		task_Body_JsonEntity.hideDialog(hide);
		task_Body_JsonEntity.setRequestUrl(
				DalratorConfSetting.CR_sponsorship_tie,
				TaskJsonBody.makeYuemeiRecommend(code));
		task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				AyDialog.showSimpleMsgOnlyOk(context, "绑定推荐人成功",
						new AyDialog.AyDialogListener() {
							public void afterClick() {
								ActivityHolder.refresh();
								canBand = false;
								updateViewByBand();
							}
						});

			}

			public void onFailed(String errorNo) {
				// 4560: 已绑定过推荐人时不提示
				if (AyResponseTool.getErrorCode(errorNo) != 4560) {
					AyDialog.showSimpleMsgOnlyOk(context, "绑定推荐人失败");
				}
			}
		});
		task_Body_JsonEntity.execute();
	}

	/**
	 * Sets action_current before launching, so the scan text returned through sendInitImageMessage
	 * goes into the code field.
	 */
	private void scanner() {
		action_current = action_qrcode_soon;
		Intent intent = new Intent();
		intent.setClass(context, QrCodeScannerActivity.class);
		intent.putExtra("qrcode_action_key", 6);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_YX_CODE_tuijian);
	}

	/**
	 * Opens the gallery picker; the chosen file path comes back through sendInitImageMessage and
	 * is decoded there.
	 */
	private void scannerImg() {
		action_current = action_qrcode_img;
		Intent getImage = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((FragmentActivity) context).startActivityForResult(getImage,
				DazibaoModule.RESULT_DECODE_IMAGE_ZXING);
	}

	/**
	 * Passes this module as listener, so a tap on an item arrives in onOtherButtonClick with its
	 * index. A null array shows no sheet.
	 */
	final void showActionSheet(String[] titles) {
		if (null == titles) {
			return;
		}
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(titles)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Shows a placeholder, then fetches the user's own code. The code is trimmed and upper-cased
	 * before the QR is made from it. The bitmap is kept in qrBitmap for saving and for ayRecycle.
	 * If the response has no "code" key or fails to parse, the placeholder text remains.
	 */
	private void sponsorshipNew() {
		myCode.setText("获取中...");
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);

		task.setRequestUrl(DalratorConfSetting.CR_sponsorship_new, null);
		task.hideDialog(true);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String jsonObjectStr) {
				try {
					JSONObject jsonObject = new JSONObject(jsonObjectStr);
					if (jsonObject.has("code")) {
						String code = jsonObject.getString("code");
						code = code.trim().toUpperCase();
						myCode.setText(code);
						qrBitmap = ZXingT.generateQRCode(code);
						codeImg.setImageBitmap(qrBitmap);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String errorNo) {
				myCode.setText("获取失败");
			}
		});
		task.execute();
	}

	/**
	 * Requests page 1 of the user's sponsor records. A non-empty list means a sponsor is already
	 * bound, so binding is disabled and the first record's sponsor phone is shown. An empty or
	 * null list enables binding. If the request fails, the layout stays hidden.
	 */
	private void sponsorshipWho() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.hideDialog(true);
		JSONObject entity = new JSONObject();
		try {
			entity.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.setRequestUrl(DalratorConfSetting.CR_sponsorship_who, entity);
		task.hideDialog(false);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String jsonObjectStr) {
				List l = Shopper.getShoppers(jsonObjectStr);
				if (null != l && l.size() > 0) {
					canBand = false;
					Shopper s = (Shopper) l.get(0);
					// Any error while reading the sponsor's phone is swallowed, so the "unbound"
					// hint stays visible.
					try {
						myTuijianRen.setText(s.sponsorUser.getPhone());
					} catch (Exception e) {
					}
				} else {
					canBand = true;
				}
				updateViewByBand();
				currentLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailed(String errorNo) {
			}
		});
		task.execute();

	}

	/**
	 * Does nothing when no user is stored locally. Otherwise it loads page 1 of the user's clients
	 * into clientList for the self-referral check.
	 */
	private void getMyClients(boolean needDialog) {
		UserInfo userInfo = DalratorLoginAdapter.getUserInfoFromLocal();
		if (null != userInfo) {
			Task_Body_JsonEntity rt = new Task_Body_JsonEntity(
					context);
			rt.hideDialog(needDialog);
			String uId = userInfo.getUserId();
			final int page = 1;
			rt.setRequestUrl(DalratorConfSetting.CR_sponsorship_farm,
					TaskJsonBody.makeYuemeiGetMyClients(page, uId));
			rt.setResponseListener(new BaseTask.ResponseListener() {
				@Override
				public void onSuccess(String jsonObjectStr) {
					clientList = Client.getClients(jsonObjectStr);
				}

				@Override
				public void onFailed(String errorNo) {

				}
			});
			rt.execute();
		}
	}

	/**
	 * Only ever hides the referral input row, its divider and the submit button. When canBand is
	 * true, the views keep their state from the layout.
	 */
	final void updateViewByBand() {
		if (!canBand) {
			mainLayout.findViewById(
					ResourceLookup.getResourceId("R.id.yuemei_shoppers_tuijian_layout"))
					.setVisibility(View.GONE);
			mainLayout.findViewById(
					ResourceLookup.getResourceId("R.id.yuemei_shoppers_tuijian_line"))
					.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
		}
	}

	/**
	 * Frees the generated QR bitmap after the base class cleanup.
	 */
	public void ayRecycle() {
		super.ayRecycle();
		MousekeTools.recycleBitmap(qrBitmap);
	}

	/**
	 * For a direct scan, url holds the decoded text. For an image pick, it is a file path that is
	 * decoded to a bitmap and read for a QR code. Any other action_current value is ignored.
	 */
	public void sendInitImageMessage(String url) {
		super.sendInitImageMessage(url);
		switch (action_current) {
		case action_qrcode_soon:
			tuijian_code.setText(url);
			break;
		case action_qrcode_img:
			String qrResult = AyQrcodeModule.readQRImage(BitmapFactory
					.decodeFile(url));
			// A null result means no QR code could be read, so a toast is shown and the field is
			// left unchanged.
			if (qrResult == null) {
				Toast.makeText(
						context,
						getResources().getString(
								ResourceLookup
										.getResourceId("R.string.scanner_no_parsing")),
						Toast.LENGTH_SHORT).show();
			} else {
				tuijian_code.setText(qrResult);
			}
			break;
		}
	}

	/**
	 * initMainLayout must run first, because the three requests update views it creates. The
	 * requests run independently, so their callbacks can arrive in any order.
	 */
	public void setAndStart(AyTransaction coveredTransaction) {
		initMainLayout();
		sponsorshipNew();
		sponsorshipWho();
		getMyClients(true);
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (action_current) {
		case action_save_img:
			// The file name is the current time in seconds, formatted by getDateFromTime, with
			// ".jpeg" appended.
			if (SDCardHelper.saveBitmapToSDCardCamera(qrBitmap,
					MousekeTools.getDateFromTime(System.currentTimeMillis()
							/ 1000 + "")
							+ ".jpeg")) {
				MousekeTools.showToast("保存成功", context);
			} else {
				MousekeTools.showToast("保存失败", context);
			}
			break;
		case action_choose_way:
			switch (index) {
			case 0:
				scanner();
				break;
			case 1:
				scannerImg();
				break;
			}
			break;
		}
	}
}
