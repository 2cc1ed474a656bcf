/*
 * Screen where a driver toggles whether they accept orders, with a slide banner and a tappable
 * image above. A tap on the status button sends the opposite of the current state through
 * `CollectionOperator`. On success the state collections are fetched again, and `updateUI`, run
 * through `updateUiHander`, sets `isWorking` and restyles the button from the server's answer. The
 * image is sized from the transaction's first item, and a tap on it opens that item's next module.
 * `setAndStart` must run before any reply arrives, because it creates `startWork` and
 * `updateUiHander`.
 */
package com.dalrator.sdk.ui.module.lvkuang;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class M_Lvkuang_Qiangdan extends SpotliveModule {
	public M_Lvkuang_Qiangdan(Context c) {
		super(c);
		slideViewModule = new SlideViewModule(c);
		slideViewModule.setPadding(0, 0, 0, 0);
		requestCollections = new ArrayList();
		responseCollections = new ArrayList();
		operator = new CollectionOperator(c);
	}

	SpotliveImageView auditImg;
	ScrollView main;
	Item firstItem;

	private boolean isWorking = false;
	private TextView startWork;
	private ShunfengcheCollection jiedanCollection, nojiedanCollection;
	private String currentOperation = "write";
	private CollectionOperator operator;
	private List requestCollections;
	List responseCollections;
	boolean hasGetCollections = false;

	/**
	 * Loads the driver's state collections. On success it sets `hasGetCollections`, replaces
	 * `responseCollections` with the parsed list and asks the handler to run `updateUI`. Failures
	 * are ignored.
	 */
	final void getCollections() {
		operator.getResponse(context, new CollectionOperator.CollectionResultListener() {

			@Override
			public void onSuccess(String result) {
				hasGetCollections = true;
				responseCollections.clear();
				responseCollections = ShunfengcheCollection
						.getShunfengcheCollections(result);
				updateUiHander.sendUpdateUiMsg();
			}

			@Override
			public void onFailed(String failureResult) {
			}
		});
	}

	/**
	 * Takes the transaction's first shown item (offset 0, count 1) for the banner image. The
	 * dialog is hidden only when an item is found, and `firstItem` stays unchanged otherwise.
	 */
	private void getFirstItem(AyTransaction transaction) {
		List items = MousekeTools.getShowItems(transaction.getTransactionId(),
				0, 1);
		if (items != null && items.size() > 0) {
			firstItem = (Item) items.get(0);
			hideDialog(true);
		}
	}

	/**
	 * A user may take orders only if their membership level names include the driver group name
	 * checked below; a null level list counts as not qualified.
	 */
	final boolean hasRenzheng() {
		List levels = DalratorLoginAdapter.getUserInfoFromLocal().getHuiyuanLevelName();
		if (levels != null && levels.contains("绿匡速运车主群")) {
			return true;
		}
		return false;
	}

	private void initMain() {
		main = (ScrollView) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.lvkuang_qiangdan"), null);
		currentLayout.addView(main, params);
		LinearLayout slideView = (LinearLayout) findViewById(main,
				ResourceLookup.getResourceId("R.id.lvkuang_qiangdan_slide"));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the slide fills the width and wraps its
		// height.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(-1, -2);
		slideView.addView(slideViewModule, parms);

		startWork = (TextView) findViewById(main,
				ResourceLookup.getResourceId("R.id.lvkuang_qiangdan_status"));
		startWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasRenzheng()) {
					onStartWork();
				} else {
					AyDialog.showSimpleMsgOnlyOk(context, "您还不是车主，暂不能接单，请申请认证并等待审核通过！");
				}
			}
		});

		auditImg = (SpotliveImageView) findViewById(main,
				ResourceLookup.getResourceId("R.id.lvkuang_qiangdan_audit"));
		auditImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps too close together are dropped. A user who is not logged in is sent to
				// login first, and the next module opens only once a first item is loaded.
				if (AvoidDoubleClick.clickAble()) {
					if (LoginUiActivity.needLoginFromLoginActivity(context)) {
						return;
					}
					if (firstItem != null)
						firstItem.displayNextModule(context);
				}
			}
		});
	}

	/**
	 * Requests the opposite of `isWorking`: a working driver asks to stop and an idle one asks to
	 * start. `isWorking` itself changes only in `updateUI`, after the re-fetch on success reports
	 * the new state.
	 */
	final void onStartWork() {
		requestCollections.clear();
		if (isWorking) {
			nojiedanCollection = ShunfengcheCollection
					.getDriverStateCollectionWithValue(
							"不接单", currentOperation);
			requestCollections.add(nojiedanCollection);
		} else {
			jiedanCollection = ShunfengcheCollection
					.getDriverStateCollectionWithValue(
							"接单", currentOperation);
			requestCollections.add(jiedanCollection);
		}
		String body = ShunfengcheCollection.getEntity(requestCollections);
		operator.sendRequest(body, currentOperation,
				new CollectionOperator.CollectionResultListener() {

					@Override
					public void onSuccess(String result) {
						getCollections();
					}

					@Override
					public void onFailed(String failureResult) {
						tishiLogin(failureResult);
					}
				});
	}

	/**
	 * Shows the login prompt only when the failure JSON has a non-empty `operation` and a positive
	 * `errcode`. For example, {"operation":"write","errcode":2} prompts, while {"errcode":2} or an
	 * errcode of 0 does not. Text that is not JSON is only logged.
	 */
	final void tishiLogin(String failureResult) {
		try {
			JSONObject obj = new JSONObject(failureResult);
			String operation = obj.has("operation") ? obj
					.getString("operation") : "";
			int errcode = obj.has("errcode") ? obj.getInt("errcode") : 0;
			if (!operation.equals("") && errcode > 0)
				AyDialog
						.showSimpleMsgOnlyOk(context, "请先登录");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans every collection for the accept-orders label: status 0 sets idle with a green "start"
	 * button, and 1 sets working with a red "stop" button. Any other status, or an empty list,
	 * leaves the button and `isWorking` as they were.
	 */
	final void updateUI() {
		if (responseCollections.size() == 0)
			return;
		for (int i = 0; i < responseCollections.size(); i++) {
			ShunfengcheCollection collection = (ShunfengcheCollection) responseCollections
					.get(i);
			if (collection.getLabel()
					.equals("是否接单")) {
				switch (collection.getStatus()) {
				case 0:
					isWorking = false;
					startWork.setText("开始接单");
					startWork.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_circular_greenline"));
					startWork.setTextColor(ThemeColors.forestGreen);
					break;
				case 1:
					isWorking = true;
					startWork.setText("停止接单");
					startWork.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_circular_red"));
					startWork.setTextColor(ThemeColors.pureRed);
					break;
				}
			}
		}
		AyLog.d("DriverUpdate", "isWorking => " + isWorking);
	}
	
	@Override
	public void loginSuccess() {
		super.loginSuccess();
		getCollections();
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// The first item is loaded before the base start and `initMain`, so the UI update posted
		// right after can size the banner image.
		showSlide(true);
		getFirstItem(transaction);
		super.setAndStart(transaction);
		initMain();
		sentUpdateMainUiMessage();
		// The handler is created after `initMain` because `updateUI` writes to `startWork`, which
		// `initMain` creates.
		updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

			@Override
			public void onUpdateUi() {
				updateUI();
			}
		});
	}

	UpdateUiHander updateUiHander;

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (DalratorLoginAdapter.hasLogin()) {
			hideLoginUi();
			// Collections are fetched on the first resume after login only. Later state changes
			// refresh them through `onStartWork` instead.
			if(!hasGetCollections){
				getCollections();
			}
		} else {
			showLoginUi();
		}
	}

	@Override
	protected void updateChildUiByHandler() {
		super.updateChildUiByHandler();
		if (firstItem != null) {
			// The banner is as wide as the screen, and its height comes from the item's image size
			// at that width.
			int imgWidth = SpotliveTabBarRootActivity.getScreenWidth();
			BitmapDisplaySize imgSize = MousekeTools
					.getBitmapDisplaySizeFromItemAndWidth(imgWidth, firstItem);
			auditImg.setLayoutParams(new LinearLayout.LayoutParams(imgSize
					.getWidth(), imgSize.getHeight()));
			Item currentItem = MousekeTools
					.getItemWithTransaction(this.transaction);
			firstItem.showImg(auditImg, "slide", currentItem);
		}
	}

	@Override
	public void updateList() {
		super.updateList();
		getFirstItem(transaction);
		sentUpdateMainUiMessage();
	}
}
