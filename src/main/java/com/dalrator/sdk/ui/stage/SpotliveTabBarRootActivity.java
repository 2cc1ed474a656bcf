/*
 * Builds the home screen as a content frame above a radio-button tab bar and swaps tab modules in
 * the frame. Modules are cached in tabModules at the same index as tabItems. Once made, they are
 * only hidden and shown, with spotliveOnPause and spotliveOnResume forwarded to the current one.
 * onCreate also publishes the screen size, the instance in self and the title height for other
 * screens.
 */
package com.dalrator.sdk.ui.stage;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.util.List;

/**
 * The home screen: one tab for each child of the home item (the background item aside), each tab
 * showing that child's module, made by the engine as UIViewAcitivity makes it.
 */
public class SpotliveTabBarRootActivity extends DalratorActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance.
	 */
	public static SpotliveTabBarRootActivity self;
	/**
	 * Pixel sizes from the last home screen onCreate; 0 before it.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private FrameLayout content;
	private List<Item> tabItems;
	private SpotliveModule[] tabModules;
	private SpotliveModule currentModule;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a running engine no tabs can be built, so the screen hands over to
		// MousekeTools.startDalrator and closes before touching any other state.
		if (SpotLiveEngine.instance == null) {
			MousekeTools.startDalrator(this);
			finish();
			return;
		}
		self = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// 48 dp in pixels: at density 3.0 this gives 144. It sizes the tab bar here and the title
		// bars built by createTitledPage.
		DalratorConfSetting.title_height = (int) (48 * metrics.density);
		DalratorConfSetting.viewOnHomePage = true;
		ThemeColors.applyTitleColorsForApp();
		ActivityHolder.register(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		content = new FrameLayout(this);
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		RadioGroup tabBar = new RadioGroup(this);
		tabBar.setOrientation(RadioGroup.HORIZONTAL);
		tabBar.setBackgroundColor(ThemeColors.paleSmoke);
		layout.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DalratorConfSetting.title_height));
		setContentView(layout);

		tabItems = MousekeTools.getItemsApartFromType(DalratorConfSetting.HomePageId,
				DalratorConfSetting.type_background);
		tabModules = new SpotliveModule[tabItems.size()];
		for (int i = 0; i < tabItems.size(); i++) {
			RadioButton button = new RadioButton(this);
			// Ids start at 1, so each id minus one indexes tabItems and tabModules, and check(1)
			// means the first tab.
			button.setId(i + 1);
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setText(tabItems.get(i).getTitle());
			button.setTextColor(ThemeColors.buildTitleColorStateList(false));
			tabBar.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
		}
		tabBar.setOnCheckedChangeListener(this);
		if (tabItems.size() > 0) {
			// Checking after the listener is set makes onCheckedChanged build and start the first
			// module now. With no items no module is made and the frame stays empty.
			tabBar.check(1);
		}
	}

	public SpotliveModule getModuleLayout() {
		return currentModule;
	}

	private void saveTabItem(Item item) {
		// commit writes synchronously, so the item is stored before the module for it is built.
		SpotLiveEngine.userInfo.edit().putLong("itemId", item.getItemId())
				.putLong("parentId", DalratorConfSetting.HomePageId).putInt("type", Integer.parseInt(item.getType()))
				.putString("theme", item.getOption1()).putLong("spotlayout", item.getSpotLayout()).commit();
	}

	/**
	 * A tab's module is made the first time the tab is shown, from the item saved in the
	 * preferences, and kept for later visits.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Marks only the checked button as selected, so a colour state list keyed on that
			// state can highlight it.
			group.getChildAt(i).setSelected(group.getChildAt(i).getId() == checkedId);
		}
		Item item = tabItems.get(checkedId - 1);
		saveTabItem(item);
		// The old module is paused and hidden, not removed, so its views and state survive for the
		// next visit.
		if (currentModule != null) {
			currentModule.spotliveOnPause();
			currentModule.setVisibility(View.GONE);
		}
		currentModule = tabModules[checkedId - 1];
		if (currentModule == null) {
			currentModule = SpotLiveEngine.instance.makeModuleTypeInstance(Integer.parseInt(item.getType()),
					item.getOption1(), item.getSpotLayout(), this);
			tabModules[checkedId - 1] = currentModule;
			currentModule.setTaskTag(taskTag);
			// The module is attached to the frame before its UI is initialised. setAndStart then
			// gives it the transaction for this item under the home page.
			content.addView(currentModule);
			currentModule.initSpotliveModuleUi();
			AyTransaction transaction = new AyTransaction(item.getItemId(), DalratorConfSetting.HomePageId);
			transaction.setSpotLayout(item.getSpotLayout());
			currentModule.setAndStart(transaction);
		} else {
			currentModule.setVisibility(View.VISIBLE);
			currentModule.spotliveOnResume();
		}
	}

	@Override
	protected void onResume() {
		if (currentModule != null)
			currentModule.spotliveOnResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentModule != null)
			currentModule.spotliveOnPause();
	}

	public void showLogin() {
		LoginUiActivity.needLoginFromLoginActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer home screen may already have replaced self, and this check keeps it from being
		// cleared.
		if (self == this) {
			self = null;
		}
	}
}
