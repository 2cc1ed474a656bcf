/*
 * Hosts the favorites screen as a tab activity in which a radio group, not the tab widgets, picks
 * which of four tabs is shown. Each tab runs the activity class that SpotLiveEngine.instance maps
 * to a level-type code. Checking a radio button stores that same code, a home-page item id and an
 * empty theme in SpotLiveEngine.userInfo, then switches to its tab. onCreate needs a running
 * engine; without one it starts the engine and closes. The picture button is checked during setup.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_yuanfang;
import com.dalrator.sdk.ui.stage.base.BaseTabActivity;

/***
 * 收藏展示主页面
 */

public class DalratorFavorites extends BaseTabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private TabHost mHost;

	/**
	 * Radio labels are drawn three units smaller than the window title text.
	 */
	private int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;

	private void findAndSetRadioButtons() {
		initTitle();

		RadioGroup mRadiogroup = (RadioGroup) findViewById(ResourceLookup.getResId("R.id.favorites_radiogroup"));
		RadioButton mYaoyiyao = (RadioButton) findViewById(ResourceLookup.getResId("R.id.favorites_yaoyiyao"));
		RadioButton mGoods = (RadioButton) findViewById(ResourceLookup.getResId("R.id.favorites_goods"));
		RadioButton mPicture = (RadioButton) findViewById(ResourceLookup.getResId("R.id.favorites_picture"));
		RadioButton mFlyer = (RadioButton) findViewById(ResourceLookup.getResId("R.id.favorites_flyer"));

		mYaoyiyao.setTextSize(currentTxtSize);
		mGoods.setTextSize(currentTxtSize);
		mPicture.setTextSize(currentTxtSize);
		mFlyer.setTextSize(currentTxtSize);
		
		// The yaoyiyao button is always hidden, so its tab is only reachable in code.
		mYaoyiyao.setVisibility(View.GONE);
		
		// The goods button shows only when a caller set favoriteFromWeidao; clearing the flag
		// right after means a later open without it hides the button again.
		if (UserInfo_yuanfang.favoriteFromWeidao) {
			mGoods.setVisibility(View.VISIBLE);
		} else {
			mGoods.setVisibility(View.GONE);
		}
		
		UserInfo_yuanfang.favoriteFromWeidao = false;
		
		
		// mHost must be set before check() below, because check can call onCheckedChanged, which
		// switches tabs through mHost.
		mHost = getTabHost();

		mRadiogroup.setOnCheckedChangeListener(DalratorFavorites.this);

		// Tabs are only added afterwards in initTabhost, so a callback from this check looks up
		// tag ONE before any tab exists.
		mRadiogroup.check(ResourceLookup.getResId("R.id.favorites_picture"));

	}

	private void initTabhost() {

		// Each intent targets the class registered for a level-type code, and onCheckedChanged
		// writes the same code as "type" for that tab; picture, for example, uses 10010 in both
		// places.
		Intent IntentPicture = new Intent(DalratorFavorites.this,
				SpotLiveEngine.instance
						.getLevelTypeInstanceClass(10010));
		Intent IntentYaoYiYao = new Intent(DalratorFavorites.this,
				SpotLiveEngine.instance
						.getLevelTypeInstanceClass(10015));
		Intent IntentFlyer = new Intent(DalratorFavorites.this,
				SpotLiveEngine.instance
						.getLevelTypeInstanceClass(10014));
		Intent IntentGoods = new Intent(
				DalratorFavorites.this,
				SpotLiveEngine.instance
						.getLevelTypeInstanceClass(10037));

		// Tags ONE to FOUR tie these tabs to the picture, yaoyiyao, flyer and goods buttons in
		// onCheckedChanged, in that order.
		mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(IntentPicture));

		mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(IntentYaoYiYao));

		mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(IntentFlyer));

		mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(IntentGoods));
	}

	public void initTitle() {
		RelativeLayout layout = (RelativeLayout) findViewById(ResourceLookup.getResId("R.id.window_title_layout"));
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));
		TextView title_aylist = (TextView) findViewById(ResourceLookup.getResId("R.id.title_aylist"));
		title_aylist.setText(ResourceLookup.getResId("R.string.myFavorite"));
		title_aylist.setTextSize(DalratorConfSetting.window_title_txtsize);

		ImageView title_share = (ImageView) layout
				.findViewById(ResourceLookup.getResId("R.id.title_share"));
		title_share.setEnabled(true);
		title_share.setClickable(true);
		layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		title_aylist.setTextColor(DalratorConfSetting.app_title_color);
		title_share.setImageResource(DalratorConfSetting.app_back_icon);

		// The Kuaigou colours are set after the configured ones so that they override them for
		// that app.
		if (CurrentApp.currentAppIsKuaigou()) {
			layout.setBackgroundColor(ThemeColors.amberOrange);
			title_aylist.setTextColor(ThemeColors.white);
		}

		// The back icon closes this screen.
		title_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// An if-chain stands in for a switch because the ids come from a runtime lookup, not
		// constants. Each branch commits itemId, type and theme as three separate writes, then
		// shows its tab. An id that matches no button changes nothing.
		if (checkedId == ResourceLookup.getResId("R.id.favorites_picture")) {
			SpotLiveEngine.userInfo.edit()
					.putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit()
					.putInt("type", 10010).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			mHost.setCurrentTabByTag("ONE");
		} else if (checkedId == ResourceLookup.getResId("R.id.favorites_yaoyiyao")) {
			SpotLiveEngine.userInfo.edit()
					.putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit()
					.putInt("type", 10015).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			mHost.setCurrentTabByTag("TWO");
		} else if (checkedId == ResourceLookup.getResId("R.id.favorites_flyer")) {
			SpotLiveEngine.userInfo.edit()
					.putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit()
					.putInt("type", 10014).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			mHost.setCurrentTabByTag("THREE");

		} else if (checkedId == ResourceLookup.getResId("R.id.favorites_goods")) {
			SpotLiveEngine.userInfo.edit()
					.putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit()
					.putInt("type", 10037).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			mHost.setCurrentTabByTag("FOUR");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an engine instance the intents in initTabhost cannot be built, so the engine is
		// started and this screen closed instead.
		if (SpotLiveEngine.instance == null) {
			MousekeTools.startDalrator(DalratorFavorites.this);
			finish();
			return;
		}

		setContentView(ResourceLookup.getResId("R.layout.dalrator_favorites"));
		// findAndSetRadioButtons must run first: it assigns mHost, which initTabhost uses to add
		// the tabs.
		findAndSetRadioButtons();
		initTabhost();

	}

}
