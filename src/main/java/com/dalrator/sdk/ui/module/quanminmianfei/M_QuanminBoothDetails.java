/*
 * Shows the details of one merchant and, below them, a list of other recommended merchants. The
 * caller hands the merchant over through the static currentBooth or boothId before start.
 * setAndStart copies those into instance fields and clears them, builds the layout, fills the
 * text, image slider, checkout button and phone tap from the copy, then starts an asynchronous
 * request for the other merchants. The request callbacks fill the list and hide the progress bar.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsTool;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;

import org.json.JSONObject;

import java.util.List;

public class M_QuanminBoothDetails extends SpotliveModule {
	/**
	 * Handoff slots written by the opener before this module starts; they are nulled on start so a
	 * later opening does not show a stale merchant.
	 */
	public static Merchants currentBooth;
	public static String boothId;

	/**
	 * Instance copies of the handoff; tempBoothId is only consulted by the checkout button when no
	 * full merchant object was passed.
	 */
	Merchants tempBooth;
	String tempBoothId;
	private ScrollView main;
	private TextView name;
	private TextView address;
	private TextView distance;
	private TextView desc;
	private LinearLayout phoneLayout;

	private AyButton youhui;
	AyListView otherBooths;
	ProgressBar progressBar;

	QuanminBoothAdapter boothAdapter;

	public M_QuanminBoothDetails(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);

		// Order matters: the handoff must be copied before the layout is built because initViews
		// and the slider read tempBooth, and syncOtherBooth needs progressBar and otherBooths that
		// initViews looks up.
		setTitle("商家详情");
		initTempFromStatic();
		initMainLayout();
		syncOtherBooth();
	}

	private void initTempFromStatic() {
		tempBooth = currentBooth;
		tempBoothId = boothId;

		// Clearing after copying makes the static slots single-use.
		currentBooth = null;
		boothId = null;
	}

	private void initMainLayout() {
		main = (ScrollView) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.quanmin_booth_details"), null);
		currentLayout.addView(main);

		initViews(main);

		LinearLayout slideLayout = (LinearLayout) findViewById(main,
				ResourceLookup.getResourceId("R.id.quanmin_booth_details_slide"));
		slideLayout.setVisibility(View.VISIBLE);

		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		slideLayout.addView(slideViewModule, param);

		// With only an id and no merchant object, the slider is added but gets no images and
		// slideLayoutHasShow is left unchanged.
		if (tempBooth != null) {
			slideViewModule.setMerchantsImages(tempBooth.getImages());
			slideViewModule.setAndStart(null, context);
			slideLayoutHasShow = true;
		}
	}

	private void initViews(View main) {

		name = (TextView) main.findViewById(ResourceLookup.getResourceId("R.id.quanmin_booth_details_name"));
		address = (TextView) main
				.findViewById(ResourceLookup.getResourceId("R.id.quanmin_booth_details_address"));
		distance = (TextView) main
				.findViewById(ResourceLookup.getResourceId("R.id.quanmin_booth_details_distance"));
		desc = (TextView) main
				.findViewById(ResourceLookup.getResourceId("R.id.quanmin_booth_details_main"));

		progressBar = (ProgressBar) main
				.findViewById(ResourceLookup.getResourceId("R.id.quanmin_booth_details_buffer"));

		phoneLayout = (LinearLayout) main
				.findViewById(ResourceLookup.getResourceId("R.id.quanmin_booth_details_phone"));

		youhui = (AyButton) main.findViewById(ResourceLookup.getResourceId("R.id.quanmin_booth_details_youhui"));
		youhui.setSpecialBtn(context, ThemeColors.sunsetOrange,
				ThemeColors.lightGray, ThemeColors.white);
		youhui.setText("优惠买单");
		// Horizontal padding is 12dp in pixels and vertical padding two thirds of it; at a density
		// of 2, g is 24, so the vertical padding is 16.
		int g = DensityUtil.dip2px(context, 12.0f);
		youhui.setAyPadding(g, g * 2 / 3, g, g * 2 / 3);
		youhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				// Returns early when login is required, so the next screen only opens for a
				// logged-in user.
				if (LoginUiActivity.needLoginFromLoginActivity(context)) {
					return;
				}
				// Prefers the full merchant's id over the bare id; if both are null,
				// M_Quanmin_Maidan.boothId keeps whatever value it already held.
				if (tempBooth != null) {
					M_Quanmin_Maidan.boothId = tempBooth.getId();
				} else if (tempBoothId != null) {
					M_Quanmin_Maidan.boothId = tempBoothId;
				}
				MousekeTools.displayNextUi(10158,
						context);
			}
		});
		if (tempBooth != null) {
			name.setText(tempBooth.getName());
			desc.setText(tempBooth.getShortDesc());

			// Only the first address is used; when it is null, the distance and address views keep
			// their layout text and the phone row gets no click listener.
			final MerchantsAddress firstAddress = tempBooth.getFirstAddress();

			if (firstAddress != null) {
				distance.setText(MerchantsTool
						.getDistanceToSaleAddress(firstAddress));
				address.setText(firstAddress.streetAddress);
				phoneLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AyDialog.showCallPhoneDialog(context,
								firstAddress.contactTelephone);
					}
				});
			}
		}

		otherBooths = (AyListView) main
				.findViewById(ResourceLookup.getResourceId("R.id.quanmin_booth_details_otherbooth"));
	}

	private void syncOtherBooth() {
		progressBar.setVisibility(View.VISIBLE);
		Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
				context);

		// The filter is the fixed tag, with ";" and the last city appended when that city is
		// non-empty, for example the tag followed by ";Springfield"; only page 1 is requested.
		String filterStr = "推荐商家";
		String lazyBossLastCity = getLazyBossLastCity();
		if (lazyBossLastCity != null && !"".equals(lazyBossLastCity)) {
			filterStr += ";" + lazyBossLastCity;
		}
		JSONObject json_GetBoothByFilter = TaskJsonBody
				.json_GetBoothByFilter(filterStr, 1);
		task_Body_JsonEntity.hideDialog(true);
		task_Body_JsonEntity.setRequestUrl(
				DalratorConfSetting.serverUrl_isupdate,
				json_GetBoothByFilter);

		task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				// Each success builds a fresh adapter from the parsed list; on failure the list
				// view keeps no adapter and only the progress bar is hidden.
				List<Merchants> showList = Merchants.getMerchantsInOptions(response, false);
				boothAdapter = new QuanminBoothAdapter(showList);
				otherBooths.setAdapter(boothAdapter);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailed(String response) {
				progressBar.setVisibility(View.GONE);
			}
		});
		task_Body_JsonEntity.execute();
	}

}
