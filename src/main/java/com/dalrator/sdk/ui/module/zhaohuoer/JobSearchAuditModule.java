/*
 * Builds an audit screen where the user picks the geren or gongsi mode, fills that mode's two-slot
 * photo grid and, in geren mode only, name, sex and age, then uploads the photos with a JSON
 * comment. setAndStart must run first: it prepares the indicator drawables and both photo lists
 * before inflating the layout, because the grid adapter is handed the current list. Tapping a slot
 * records pointIndex and opens an action sheet. A path given to sendInitImageMessage goes to
 * cropping, and the cropped path from sendCropImageMessage is posted to handler, which stores it
 * in the slot at pointIndex. ActionSheet_operation tells the shared sheet listener which sheet is
 * showing.
 */
package com.dalrator.sdk.ui.module.zhaohuoer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.suyun.AuditPhotoItem;
import com.dalrator.sdk.ui.module.suyun.DriverAdapter;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.HeaderGridView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSearchAuditModule extends SpotliveModule implements ActionSheet.ActionSheetListener {

	/**
	 * The two values ActionSheet_operation takes. Each selects how onOtherButtonClick reads the
	 * tapped index.
	 */
	private static final int ActionSheet_picture = 1;
	private static final int ActionSheet_sex = 2;
	/**
	 * Set just before each showActionSheet call, because the single listener onOtherButtonClick
	 * serves both the picture sheet and the sex sheet.
	 */
	int ActionSheet_operation = 1;
	HeaderGridView gridView1;
	DriverAdapter view1Adapter;
	List dataGeren, dataGongsi;
	LinearLayout mainLayout;
	TextView choose_geren, choose_gongsi, auditTitle;
	Drawable sf_select_red, sf_select_gray;
	EditText nameEdit, ageEdit;
	TextView sexTxt;
	LinearLayout baseInfoLayout;
	AyButton submit;
	/**
	 * One twentieth of the screen width, used as padding, grid margins and column spacing; on a
	 * 1080 px wide screen it is 54.
	 */
	int space;
	/**
	 * Width left after three spaces, split in three; for 1080 px that is (1080 - 162) / 3 = 306.
	 */
	int itemIconSize;
	LinearLayout.LayoutParams gridView1P;
	String imagePath;
	/**
	 * Starts false, so the screen opens in gongsi mode. It picks which list is shown, validated,
	 * filled by the handler and uploaded, and whether name, sex and age are checked.
	 */
	boolean currentChooseGeren = false;

	public JobSearchAuditModule(Context context) {
		super(context);
		welcomeStr = "欢迎您加入找活儿平台";
		// Sizes are computed once, from the screen width at construction time.
		space = SpotliveTabBarRootActivity.getScreenWidth() / 20;
		itemIconSize = (SpotliveTabBarRootActivity.getScreenWidth() - space * 3) / 3;
		gridView1P = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView1P.gravity = Gravity.CENTER_HORIZONTAL;
		gridView1P.bottomMargin = space;
		gridView1P.topMargin = space;
	}

	/**
	 * Shown as the title text once initMainLayout runs.
	 */
	String welcomeStr;

	/**
	 * Stops at the first slot of the current mode's list that has no iconPath, shows one dialog
	 * and returns false. An empty list passes.
	 */
	final boolean checkImgs() {
		List list = currentChooseGeren ? dataGeren : dataGongsi;
		for (Object abj : list) {
			AuditPhotoItem api = (AuditPhotoItem) abj;
			if (api.iconPath == null) {
				AyDialog.showSimpleMsgOnlyOk(context, "请上传相应证件图片");
				return false;
			}
		}
		return true;
	}

	/**
	 * Only geren mode is checked, in the order name, sex, age, and only the first empty field is
	 * reported. Text made only of spaces passes here, although getPostMap trims it later.
	 */
	final boolean checkBaseInfo() {
		if (currentChooseGeren) {
			String name = nameEdit.getText().toString();
			String sex = sexTxt.getText().toString();
			String age = ageEdit.getText().toString();
			if (name.equals("")) {
				AyDialog.showSimpleMsgOnlyOk(context, "请输入姓名");
				return false;
			} else if (sex.equals("")) {
				AyDialog.showSimpleMsgOnlyOk(context, "请选择性别");
				return false;
			} else if (age.equals("")) {
				AyDialog.showSimpleMsgOnlyOk(context, "请输入年龄");
				return false;
			}
		}
		return true;
	}

	/**
	 * True only when locally stored user info exists and reports isHuozhuInWLSJ. Submit uses this
	 * to refuse a new submission.
	 */
	final boolean hasAudit() {
		UserInfo ui = DalratorLoginAdapter.getUserInfoFromLocal();
		if (ui != null && ui.isHuozhuInWLSJ()) {
			return true;
		}
		return false;
	}

	/**
	 * Swaps the red and gray indicators, points the adapter at the matching list and shows or
	 * hides the base info fields. Both modes keep two columns.
	 */
	final void chooseGeren(boolean isGeren) {
		currentChooseGeren = isGeren;
		if (isGeren) {
			choose_geren.setCompoundDrawables(sf_select_red, null, null, null);
			choose_gongsi.setCompoundDrawables(sf_select_gray, null, null, null);
			view1Adapter.setPhotoItems(dataGeren);
			gridView1.setNumColumns(2);
			showTuijianLayout();
		} else {
			choose_geren.setCompoundDrawables(sf_select_gray, null, null, null);
			choose_gongsi.setCompoundDrawables(sf_select_red, null, null, null);
			view1Adapter.setPhotoItems(dataGongsi);
			gridView1.setNumColumns(2);
			hideTuijianLayout();
		}
		view1Adapter.notifyDataSetChanged();
	}

	/**
	 * The null check covers a call made before initMainLayout has looked the layout up.
	 */
	private void showTuijianLayout() {
		if (baseInfoLayout != null) {
			baseInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideTuijianLayout() {
		if (baseInfoLayout != null) {
			baseInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Both labels call chooseGeren, so switching mode always goes through the same code path.
	 */
	private void initChooseGerenLayout() {
		choose_geren = (TextView) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_choose_yes"));
		choose_gongsi = (TextView) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_choose_no"));

		choose_geren.setTextColor(ThemeColors.slateBlue);
		choose_gongsi.setTextColor(ThemeColors.slateBlue);

		choose_geren.setText("个人");
		choose_gongsi.setText("公司");

		choose_geren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseGeren(true);
			}
		});
		choose_gongsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseGeren(false);
			}
		});
	}

	/**
	 * Indicator size is one thirteenth of the screen width, about 83 px on a 1080 px screen.
	 * setBounds is needed because setCompoundDrawables draws with the bounds already set on the
	 * drawable.
	 */
	private void initDrawable() {
		int width = SpotliveTabBarRootActivity.getScreenWidth() / 13;
		sf_select_red = context.getResources().getDrawable(ResourceLookup.getIdentifier("R.drawable.sf_select_red"));
		sf_select_red.setBounds(0, 0, width, width);
		sf_select_gray = context.getResources().getDrawable(ResourceLookup.getIdentifier("R.drawable.sf_select_gray"));
		sf_select_gray.setBounds(0, 0, width, width);
	}

	private void initMainLayout() {
		// Inflated with no parent, then added to currentLayout with the inherited params.
		mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getIdentifier("R.layout.audit_jobsearch"), null);
		mainLayout.setPadding(space, space, space, space);
		initChooseGerenLayout();
		currentLayout.addView(mainLayout, params);

		auditTitle = (TextView) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_title"));
		auditTitle.setTextColor(ThemeColors.crimson);
		auditTitle.setText(welcomeStr);
		auditTitle.setTextColor(ThemeColors.resolveTitleLayoutColor());

		gridView1 = (HeaderGridView) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_gridview_1"));
		gridView1.setLayoutParams(gridView1P);
		view1Adapter = new DriverAdapter(context);
		gridView1.setNumColumns(2);
		view1Adapter.setIconSize(itemIconSize);
		// Gives the adapter the current list. setAndStart calls chooseGeren afterwards, which sets
		// it again and also fixes the indicators.
		if (currentChooseGeren) {
			view1Adapter.setPhotoItems(dataGeren);
		} else {
			view1Adapter.setPhotoItems(dataGongsi);
		}
		gridView1.setAdapter(view1Adapter);
		// A transparent selector, so tapping a slot shows no highlight.
		gridView1.setSelector(new ColorDrawable(0));
		gridView1.setHorizontalSpacing(space);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembers the tapped slot. The handler later writes the cropped image into this
				// index of whichever list is current.
				pointIndex = position;
				ActionSheet_operation = ActionSheet_picture;
				showActionSheet(DalratorConfSetting.getPicture_Way);
			}
		});

		baseInfoLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_baseinfo_layout"));
		nameEdit = (EditText) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_name"));
		sexTxt = (TextView) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_sex"));
		ageEdit = (EditText) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_age"));
		sexTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheet_operation = ActionSheet_sex;
				showActionSheet(DalratorConfSetting.sex_choose_Array);
			}
		});
		submit = (AyButton) findViewById(mainLayout, ResourceLookup.getIdentifier("R.id.jobsearch_audit_submit"));
		submit.setDefaultView(context);
		submit.setText("提\t\t交");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects a repeated tap, then a user who still needs to log in. After that, an
				// already audited user, missing images and missing base info each stop the upload.
				boolean res = AvoidDoubleClick.clickAble();
				if (!res || LoginUiActivity.needLoginFromLoginActivity(context)) {
					return;
				}
				if (hasAudit()) {
					AyDialog.showSimpleMsgOnlyOk(context, "您已经是找活儿企业会员,无需重复提交");
					return;
				}
				if (checkImgs()) {
					if (checkBaseInfo()) {
						uploadFile();
					}
				}
			}
		});
	}

	/**
	 * Each list holds two items whose null iconPath marks an empty slot that checkImgs rejects.
	 * Index 0 and 1 match the grid positions.
	 */
	private void initView1Data() {
		dataGeren = new ArrayList<AuditPhotoItem>();
		AuditPhotoItem api_a = new AuditPhotoItem();
		api_a.iconPath = null;
		api_a.name = "身份证正面";
		AuditPhotoItem api_b = new AuditPhotoItem();
		api_b.iconPath = null;
		api_b.name = "身份证反面";
		dataGeren.add(api_a);
		dataGeren.add(api_b);
		AuditPhotoItem api_c = new AuditPhotoItem();
		api_c.iconPath = null;
		api_c.name = "身份证正面";
		AuditPhotoItem api_d = new AuditPhotoItem();
		api_d.iconPath = null;
		api_d.name = "营业执照";
		dataGongsi = new ArrayList<AuditPhotoItem>();
		dataGongsi.add(api_c);
		dataGongsi.add(api_d);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * The cast requires context to be a FragmentActivity. This module is the listener, so taps
	 * arrive in onOtherButtonClick.
	 */
	final void showActionSheet(String[] strs) {
		ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles(strs).setCancelableOnTouchOutside(true).setListener(this).show();
	}

	int pointIndex = 0;

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// On the picture sheet, index 0 opens the in-app camera 150 ms later through a Handler,
		// and index 1 opens the gallery picker. Both use request codes from DazibaoModule. On the
		// sex sheet, the index reads the same array the sheet displayed, so it stays in range.
		switch (ActionSheet_operation) {
		case ActionSheet_picture:
			switch (index) {
			case 0:
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(context, DalratorCamera.class);
						((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_TAKE_PHOTO);
					}
				}, 150);
				break;
			case 1:
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			}
			break;
		case ActionSheet_sex:
			String[] tmp = DalratorConfSetting.sex_choose_Array;
			String selection = tmp[index];
			sexTxt.setText(selection);
			break;
		}
	}

	// Puts the cropped image into the photo slot that was tapped
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case initImage:
				// A null imagePath leaves every slot as it was. Otherwise the slot at pointIndex
				// in the current mode's list is updated, and the adapter is refreshed.
				if (imagePath != null) {
					if (currentChooseGeren) {
						AuditPhotoItem api = (AuditPhotoItem) dataGeren.get(pointIndex);
						api.iconPath = imagePath;
						view1Adapter.setPhotoItems(dataGeren);
					} else {
						AuditPhotoItem api = (AuditPhotoItem) dataGongsi.get(pointIndex);
						api.iconPath = imagePath;
						view1Adapter.setPhotoItems(dataGongsi);
					}
					view1Adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * Message code shared by sendCropImageMessage and the handler's switch.
	 */
	private final int initImage = 0;

	/**
	 * Last step of the photo flow: camera or gallery result, then sendInitImageMessage, then crop,
	 * then here. A null path clears imagePath, so the handler fills no slot.
	 */
	@Override
	public void sendCropImageMessage(String path) {
		super.sendCropImageMessage(path);
		Message msg = new Message();
		msg.what = initImage;
		this.imagePath = path;
		// The handler was built on the thread that created the module, so the slot update is
		// queued to that thread's looper rather than run inside this call.
		handler.sendMessage(msg);
		AyLog.d("司机审核", "imagePath => " + path);
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		DalratorLoginAdapter.saveUserInfo(context, null);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// The order matters: drawables must exist before chooseGeren uses them, and the lists must
		// exist before initMainLayout hands one to the adapter. chooseGeren runs last to apply the
		// starting mode.
		this.transaction = transaction;
		initDrawable();
		item = MousekeTools.getItemWithTransaction(transaction);
		if (item != null) {
			setTitle(item.getTitle());
		}
		initView1Data();
		initMainLayout();
		chooseGeren(currentChooseGeren);
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
	}

	/**
	 * Passes the image path under the "before_crop_image" key, and waits for RESULT_CropImage.
	 */
	private void editImage(String path) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", path);
		((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
	}

	@Override
	public void sendInitImageMessage(String path) {
		super.sendInitImageMessage(path);
		editImage(path);
	}

	/**
	 * Collects iconPath from each slot of the current mode's list, in grid order, and sends them
	 * as files together with getPostMap. An empty list sends nothing.
	 */
	final void uploadFile() {
		List<String> strings = new ArrayList<String>();
		if (currentChooseGeren) {
			for (Object abj : dataGeren) {
				AuditPhotoItem api = (AuditPhotoItem) abj;
				strings.add(api.iconPath);
			}
		} else {
			for (Object abj : dataGongsi) {
				AuditPhotoItem api = (AuditPhotoItem) abj;
				strings.add(api.iconPath);
			}
		}
		if (strings.size() != 0) {
			final List files = UploadFile.getUploadFiles(strings);
			UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, files, getPostMap());
			task.setResponseListener(new BaseTask.ResponseListener() {
				@Override
				public void onFailed(String msg) {
					AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
				}

				@Override
				public void onSuccess(String response) {
					// A response with error code 4502 gets its own message and closes the current
					// activity after OK. Any other error gets the same message as onFailed and
					// leaves the screen open. Success also closes the activity after OK.
					if (AyResponseTool.hasError(response)) {
						if (AyResponseTool.getErrorCode(response) == 4502) {
							AyDialog.showSimpleMsgOnlyOk(context, "您的注册信息已经在平台提交过,请联系找活儿客服!", new AyDialog.AyDialogListener() {
								@Override
								public void afterClick() {
									ActivityHolder.finishCurrent();
								}
							});
						} else {
							AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
						}
					} else {
						AyDialog.showSimpleMsgOnlyOk(context, "资料上传成功，请等待审核结果", new AyDialog.AyDialogListener() {
							@Override
							public void afterClick() {
								ActivityHolder.finishCurrent();
							}
						});
					}
				}
			});
			// Runs the upload under this module's taskTag.
			task.executeFirst(taskTag);
		}
	}

	/**
	 * Builds a comment string: in geren mode, a prefix followed by the trimmed name, sex and age,
	 * each with a label; in gongsi mode, a prefix only. It is stored under "comment" in a JSON
	 * object, and that object's text is sent as "requestData".
	 */
	private Map getPostMap() {
		Map postParams = new HashMap();
		JSONObject requestObj = new JSONObject();
		StringBuilder sb = new StringBuilder();
		try {
			if (currentChooseGeren) {
				sb.append("个人申请。");
				sb.append("姓名：");
				sb.append(nameEdit.getText().toString().trim());
				sb.append("，");
				sb.append("性别：");
				sb.append(sexTxt.getText().toString().trim());
				sb.append("，");
				sb.append("年龄：");
				sb.append(ageEdit.getText().toString().trim());
			} else {
				sb.append("公司申请。");
			}
			requestObj.put("comment", sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postParams.put("requestData", requestObj.toString());
		return postParams;
	}
}
