/*
 * Shows one SpotliveModule screen whose kind, theme and ids come from the "next_ui" shared
 * preferences, and relays Android events to it. onCreate reads type, itemId, parentId, theme and
 * spotlayout, builds an AyTransaction, then initMainUi asks SpotLiveEngine.instance for the
 * module, makes it the content view and starts it with that transaction. After that the activity
 * forwards pause/resume, Home, the back key, broadcast messages from ListenerManager and activity
 * results to the module. onDestroy undoes this: it unregisters the listener, stops the
 * transaction's async work for most types, then recycles and drops the module.
 */
package com.dalrator.sdk.ui.stage.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.broadcast.IListener;
import com.dalrator.sdk.broadcast.ListenerManager;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SmartImageTask;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.stage.protocole.DalratorStageDelegate;

import java.io.Serializable;

@SuppressLint("ResourceAsColor")
public class UIViewAcitivity extends DalratorActivity implements IListener,
		DalratorStageDelegate {

	/**
	 * Intent extra key whose Serializable value becomes the module's object, used only when the
	 * new module has no object yet.
	 */
	public static final String transmitKey = "transmit";
	/**
	 * Read from the "type" preference; it picks the module kind, and types 10020 and 10021 keep
	 * their transaction running after onDestroy.
	 */
	private int type;
	private Long itemId;
	private Long parentId;
	private Long spotLayout;
	private String theme;
	/**
	 * Built in onCreate from itemId and parentId, handed to the module in setAndStart, and stopped
	 * and cleared in onDestroy.
	 */
	private AyTransaction transaction;
	public SpotliveModule spotliveModule;

	/**
	 * Order matters: the object, saved state and taskTag are set before setContentView and
	 * initSpotliveModuleUi, and setAndStart runs last. If makeModuleTypeInstance returns null, no
	 * content view is set and every later call that checks for null skips the module.
	 */
	private void initMainUi(Bundle savedInstanceState) {
		Intent intent = getIntent();
		spotliveModule = SpotLiveEngine.instance.makeModuleTypeInstance(type,
				theme, spotLayout, this);// 解析处理显示的view
		if (spotliveModule != null) {
			if (spotliveModule.getObject() == null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Serializable mObject = bundle.getSerializable(transmitKey);
					spotliveModule.setObject(mObject);
				}
			}
			spotliveModule.setSavedInstanceState(savedInstanceState);
			spotliveModule.setTaskTag(taskTag);
			this.setContentView(spotliveModule);
			spotliveModule.initSpotliveModuleUi();
			// Optional extra that defaults to false, so the middle title image shows only when a
			// caller asks for it.
			if (intent.getBooleanExtra("showTitle_img_middle", false)) {
				spotliveModule.showImgMiddle();
			}
			spotliveModule.setAndStart(transaction);
		}
	}

	protected void afterPressedHome() {
		super.afterPressedHome();
		if (spotliveModule != null)
			spotliveModule.watchHome();
	}

	public SpotliveModule getModuleLayout() {
		return spotliveModule;
	}

	/**
	 * The module popped up in this stage closes with it.
	 */
	public void hidePopModule(SpotliveModule module) {
		// Compares references, so a call for any other module leaves this activity open.
		if (module == spotliveModule)
			finish();
	}

	// * 收到广播消息

	@Override
	public void notifyAllActivity(Object obj) {
		if (spotliveModule != null)
			spotliveModule.getBroadCastMessage(obj);
	}

	/**
	 * Each request code with RESULT_OK maps to one extra key whose string goes to the module. The
	 * path for picked or scanned images is taken from MediaStore. After the chain, a separate
	 * check shows a dialog whenever the returned extras hold a non-empty "pay_result", whatever
	 * the request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == DazibaoModule.RESULT_LOAD_IMAGE || requestCode == DazibaoModule.RESULT_DECODE_IMAGE_ZXING)
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String picturePath = null;
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// When the resolver returns no cursor, the URI's own path is used instead.
			Cursor cursor = this.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				picturePath = selectedImage.getPath();
			} else {
				// An empty cursor or a missing column throws here; the exception is swallowed,
				// picturePath stays null and nothing is sent.
				try {
					cursor.moveToFirst();
					int columnIndex = cursor
							.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();
				} catch (Exception e) {
				}
			}

			if (picturePath != null) {
				spotliveModule.sendInitImageMessage(picturePath);
			}
		} else if (requestCode == DazibaoModule.RESULT_TAKE_PHOTO
				&& resultCode == RESULT_OK) {
			// Camera results carry the file path under DalratorCamera.ImagePath.
			String picturePath = data
					.getStringExtra(DalratorCamera.ImagePath);
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_CropImage
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("after_crop_image");
			// A crop result goes through sendCropImageMessage, not sendInitImageMessage like the
			// others.
			spotliveModule.sendCropImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_Address_info
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("addressInfo");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_Common_Route
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("commonRoute");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_Suyun_Time
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("time_choosed");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_posting_success
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("post_result");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_MM_choose_city
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("WLSJ_chooseAddress");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_MM_choose_kind
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("MM_chooseKind");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_LazyBoss_choose_kind
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("LazyBoss_chooseKind");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_LazyBoss_choose_kind
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("LazyBoss_chooseKind");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_LazyBoss_choose_city
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("LazyBoss_chooseCity");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_LoveCity_choose_shangquan
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("LoveCity_chooseShangquan");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_Address_From
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("address_from");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_MM_choose_location
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("MM_choosePoint");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_LazyBoss_peisongyuan
				&& resultCode == RESULT_OK) {
			// This result reads no extra and sends an empty string.
			spotliveModule.sendInitImageMessage("");
		} else if (requestCode == DazibaoModule.RESULT_Search_keyword
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("searchKeyWord_back");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_YX_CODE_tuijian
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("yx_backCodeKey");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_Date
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("choose_date");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_Choose_SingleCity
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("chooseSingleCity");
			spotliveModule.sendInitImageMessage(picturePath);
		} else if (requestCode == DazibaoModule.RESULT_Choose_Single_bottom
				&& resultCode == RESULT_OK) {
			String picturePath = data.getStringExtra("choose_single_bottom");
			spotliveModule.sendInitImageMessage(picturePath);
		}

		// Runs even for cancelled results. If data has no extras, the call on a null bundle throws
		// and is swallowed, so no dialog appears.
		try {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String payResult = bundle.getString("pay_result");
				if (payResult != null && !payResult.equals("")) {
					String msg = "";
					// Matching ignores case; any other non-empty value still shows the dialog,
					// with an empty message.
					if (payResult.equalsIgnoreCase("success"))
						msg = "支付成功！";
					else if (payResult.equalsIgnoreCase("fail"))
						msg = "支付失败！";
					else if (payResult.equalsIgnoreCase("cancel"))
						msg = "用户取消了支付";

					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("支付结果通知");
					alert.setMessage(msg);
					alert.setInverseBackgroundForced(true);
					alert.setNegativeButton("确定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.create().show();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MousekeTools.setConfigCallback((WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
		// The preferences object is created once and shared through SpotLiveEngine. Missing keys
		// read as 0 or "".
		if (SpotLiveEngine.userInfo == null)
			SpotLiveEngine.userInfo = getSharedPreferences("next_ui",
					Context.MODE_PRIVATE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		type = SpotLiveEngine.userInfo.getInt("type", 0);
		itemId = SpotLiveEngine.userInfo.getLong("itemId", 0);
		theme = SpotLiveEngine.userInfo.getString("theme", "");
		spotLayout = SpotLiveEngine.userInfo.getLong("spotlayout", 0);
		parentId = SpotLiveEngine.userInfo.getLong("parentId", 0);
		ActivityHolder.register(this);

		// Without an engine instance no transaction or module is made, but the listener is still
		// registered below.
		if (SpotLiveEngine.instance != null) {
			if (type != 7
					|| DalratorConfSetting.viewOnHomePage)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			transaction = new AyTransaction(itemId, parentId);
			// Fallback layout value: the default theme "" fails to parse and leaves 2, while "5"
			// gives 5.
			long theTheme = 2;
			if (theme != null) {
				try {
					theTheme = Long.parseLong(theme);
				} catch (Exception e) {
				}
			}
			transaction.setSpotLayout(theTheme);
			initMainUi(savedInstanceState);
		}
		ListenerManager.getInstance().registerListtener(this);
	}

	protected void onDestroy() {
		// The window config callback is cleared before super.onDestroy.
		MousekeTools.setConfigCallback(null);
		super.onDestroy();
		ListenerManager.getInstance().unRegisterListener(this);
		SmartImageTask.cancelAllTasks();
		// False for types 10020 and 10021, so their transaction's async task is not stopped.
		boolean currentTransaction = (type != 10020 && type != 10021);
		if (SpotLiveEngine.instance != null && transaction != null
				&& currentTransaction)
			SpotLiveEngine.instance.stopAsyncTask(transaction);
		if (spotliveModule != null) {
			spotliveModule.ayRecycle();
			spotliveModule = null;
		}
		if (transaction != null)
			transaction = null;
	}

	/**
	 * Back is always consumed. If the module's goBack returns true it has handled the key,
	 * otherwise ActivityHolder.handleBack decides.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handle = true;
			if (spotliveModule != null && spotliveModule.goBack())
				;
			else
				ActivityHolder.handleBack();
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	// * 生命周期

	@Override
	protected void onPause() {
		super.onPause();
		if (spotliveModule != null)
			spotliveModule.spotliveOnPause();
	}

	@Override
	protected void onResume() {
		// The module resumes before super.onResume, while on pause it is notified after
		// super.onPause.
		if (spotliveModule != null)
			spotliveModule.spotliveOnResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
