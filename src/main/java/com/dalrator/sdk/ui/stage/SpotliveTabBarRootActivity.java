package com.dalrator.sdk.ui.stage;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.List;

/**
 * The home screen: one tab for each child of the home item (the background item aside), each tab
 * an UIViewAcitivity showing that child's module.
 */
public class SpotliveTabBarRootActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	public static SpotliveTabBarRootActivity self;
	private static int screenWidth;
	private static int screenHeight;
	private TabHost mHost;
	private List<Item> tabItems;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SpotLiveEngine.instance == null) {
			MousekeTools.startDalrator(this);
			finish();
			return;
		}
		self = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		DalratorConfSetting.title_height = (int) (48 * metrics.density);
		DalratorConfSetting.viewOnHomePage = true;
		ThemeColors.applyTitleColorsForApp();
		ActivityHolder.register(this);

		mHost = new TabHost(this, null);
		mHost.setId(android.R.id.tabhost);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout content = new FrameLayout(this);
		content.setId(android.R.id.tabcontent);
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TabWidget tabWidget = new TabWidget(this);
		tabWidget.setId(android.R.id.tabs);
		tabWidget.setVisibility(View.GONE);
		layout.addView(tabWidget);
		RadioGroup tabBar = new RadioGroup(this);
		tabBar.setOrientation(RadioGroup.HORIZONTAL);
		tabBar.setBackgroundColor(ThemeColors.paleSmoke);
		layout.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DalratorConfSetting.title_height));
		mHost.addView(layout);
		setContentView(mHost);

		tabItems = MousekeTools.getItemsApartFromType(DalratorConfSetting.HomePageId,
				DalratorConfSetting.type_background);
		for (int i = 0; i < tabItems.size(); i++) {
			RadioButton button = new RadioButton(this);
			button.setId(i + 1);
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setText(tabItems.get(i).getTitle());
			button.setTextColor(ThemeColors.buildTitleColorStateList(false));
			tabBar.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
		}
		tabBar.setOnCheckedChangeListener(this);
		for (int i = 0; i < tabItems.size(); i++) {
			// A tab's screen is created when the tab is first shown, and reads its item from the
			// preferences then.
			if (i == 0) {
				saveTabItem(tabItems.get(0));
			}
			mHost.addTab(mHost.newTabSpec(String.valueOf(i)).setIndicator(tabItems.get(i).getTitle())
					.setContent(new Intent(this, UIViewAcitivity.class)));
		}
		if (tabItems.size() > 0) {
			tabBar.check(1);
		}
	}

	private void saveTabItem(Item item) {
		SpotLiveEngine.userInfo.edit().putLong("itemId", item.getItemId())
				.putLong("parentId", DalratorConfSetting.HomePageId).putInt("type", Integer.parseInt(item.getType()))
				.putString("theme", item.getOption1()).putLong("spotlayout", item.getSpotLayout()).commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setSelected(group.getChildAt(i).getId() == checkedId);
		}
		saveTabItem(tabItems.get(checkedId - 1));
		mHost.setCurrentTabByTag(String.valueOf(checkedId - 1));
	}

	public void showLogin() {
		LoginUiActivity.needLoginFromLoginActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (self == this) {
			self = null;
		}
	}
}
