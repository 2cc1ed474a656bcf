/*
 * Shows a paged list of ratings for one booth, picked from a header tab. setAndStart requests the
 * booth list from CR_get_All_Booths, adds the header view and sets the list adapter. When the
 * booths arrive, initHeadView makes the first one the current choice, adds a tab showing its name,
 * and loads its ratings. Tapping the tab highlights it and opens LoveCityPopWindow over the booth
 * list; a choice there updates chooseName and chooseProductId and reloads. Pull and paging calls
 * reach getData, which reloads the current booth for getCurrentPage().
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeys;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeysL2;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.aizhecheng.LoveCityPopWindow;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.yixiang.adapter.YXRatingsAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ormdb.entities.CoreData.Ratings;

import java.util.ArrayList;
import java.util.List;

public class YXKoubeiModule extends ListViewModule {

	public YXKoubeiModule(Context c) {
		super(c);
		cityPopWindow = new LoveCityPopWindow(c);
	}

	/**
	 * Drawable and color pairs switched between the selected and unselected look by the tab click
	 * and by resetHeadLayout.
	 */
	int resId_select = ResourceLookup
			.getResourceId("R.drawable.top_select");
	private int resId_unSelect = ResourceLookup
			.getResourceId("R.drawable.top_unselect");

	int color_select = ThemeColors.resolveTitleLayoutColor();
	private int color_unSelect = ThemeColors.mediumGray;

	LoveCityPopWindow cityPopWindow;
	/**
	 * Only l2List is used here; it is replaced each time the booth list arrives.
	 */
	AyfoBoothKeys keys = new AyfoBoothKeys();
	/**
	 * Both stay null until a booth list with at least one entry arrives.
	 */
	String chooseName, chooseProductId;

	private void addListHead() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.yx_koubei"),
				null);
		headLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yx_koubei_head"));
		// isSelectable false keeps taps on the header from reaching the list's item click
		// handling.
		pullableListView.addHeaderView(mainLayout, null, false);
	}

	LinearLayout mainLayout, headLayout;

	private void getMyProducts(boolean showLoading) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_get_All_Booths, null);
		// The flag is inverted here: showLoading true means hideDialog(false).
		task.hideDialog(!showLoading);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String data) {
				List plist = Merchants.getBoothList(data);
				initHeadView(plist);
			}

			public void onFailed(String reason) {
			}
		});
		task.executeFirst(taskTag);
	}

	final void getRatsOfProduct(String productId, boolean hideDialog,
			final PullToRefreshLayout ptrl) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// For page 2 and productId "15", the URL is CR_Get_Rates + "?page=2&type=1&pid=15".
		task.setRequestUrl(DalratorConfSetting.CR_Get_Rates + "?page="
				+ getCurrentPage() + "&type=1&pid=" + productId,
				null);
		task.hideDialog(hideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String data) {
				List rlist = new ArrayList();
				rlist.add(new Ratings());
				// ptrl is null when the load comes from the header or the popup rather than from a
				// pull gesture.
				notifySuccessResult(rlist, ptrl);
			}

			public void onFailed(String reason) {
				notifyFailedResult(ptrl);
			}
		});
		task.execute();
	}

	final void initHeadView(List plist) {
		// The listener is set before the empty check, so dismissing the popup always clears the
		// tab highlight.
		cityPopWindow.setPopChooseListener(new LoveCityPopWindow.PopChooseListener() {
			@Override
			public void onChoose(String key, String name, String image,
					LinearLayout headIt) {
				AyLog.d("POO", "chooseKeys => " + key);
				TextView tv = (TextView) headIt
						.findViewById(ResourceLookup
								.getResourceId("R.id.search_by_key_item_name"));
				chooseName = name;
				chooseProductId = key;
				tv.setText(chooseName);
				getRatsOfProduct(chooseProductId, false, null);
			}

			@Override
			public void onDismiss() {
				resetHeadLayout();
			}
		});

		// With no booths, no tab is added and no ratings are requested.
		if (plist.size() == 0)
			return;
		Merchants bInfo1 = (Merchants) plist.get(0);
		chooseName = bInfo1.getName();
		chooseProductId = String.valueOf(bInfo1.getId());
		List sub_keys = new ArrayList();
		// Each booth becomes one popup entry, with its name as the title and its id as a string in
		// actionValue.
		for (Object b : plist) {
			Merchants bInfo = (Merchants) b;
			AyfoBoothKeysL2 key_L2 = new AyfoBoothKeysL2();
			key_L2.showTitle = bInfo.getName();
			key_L2.actionValue = String.valueOf(bInfo.getId());
			sub_keys.add(key_L2);
		}
		keys.l2List = sub_keys;

		// The single tab spans the full screen width.
		int widthHead = SpotliveTabBarRootActivity.getScreenWidth();
		LinearLayout.LayoutParams layoutParamHeadOutHorizontal = new LinearLayout.LayoutParams(widthHead,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		final LinearLayout layout = (LinearLayout) View
				.inflate(context,
						ResourceLookup
								.getResourceId("R.layout.merchants_search_by_key_head_item"),
						null);
		final TextView view = (TextView) layout
				.findViewById(ResourceLookup
						.getResourceId("R.id.search_by_key_item_name"));
		final ImageView icon = (ImageView) layout
				.findViewById(ResourceLookup
						.getResourceId("R.id.search_by_key_item_icon"));
		View line = (View) layout
				.findViewById(ResourceLookup
						.getResourceId("R.id.search_by_key_item_line"));
		line.setVisibility(View.GONE);
		view.setTextColor(color_unSelect);
		icon.setImageResource(resId_unSelect);
		view.setText(chooseName);
		headLayout.addView(layout, layoutParamHeadOutHorizontal);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All tabs are reset before this one is highlighted, so only one shows as
				// selected.
				resetHeadLayout();
				cityPopWindow.setL2List(keys.l2List);
				cityPopWindow.showAsDropDown(layout, headLayout);
				view.setTextColor(color_select);
				icon.setImageResource(resId_select);
			}
		});
		// The first booth's ratings load right away, with the loading dialog shown.
		getRatsOfProduct(chooseProductId, false, null);
	}

	final void resetHeadLayout() {
		int childCount = headLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Assumes every header child is a LinearLayout holding the name and icon views.
			LinearLayout childAt = (LinearLayout) headLayout.getChildAt(i);
			TextView view = (TextView) childAt
					.findViewById(ResourceLookup
							.getResourceId("R.id.search_by_key_item_name"));
			ImageView icon = (ImageView) childAt
					.findViewById(ResourceLookup
							.getResourceId("R.id.search_by_key_item_icon"));
			view.setTextColor(color_unSelect);
			icon.setImageResource(resId_unSelect);
		}
	}

	@Override
	protected void filterShowList() {

	}

	@Override
	public void getData(boolean firstGet, PullToRefreshLayout ptrl) {
		// firstGet is passed as hideDialog, so a first load hides the dialog and later loads show
		// it.
		getRatsOfProduct(chooseProductId, firstGet, ptrl);
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	public void setAndStart(AyTransaction t) {
		syncDate(false);
		super.setAndStart(t);
		// The request is sent before addListHead creates headLayout; initHeadView needs headLayout
		// to exist by the time the response is handled.
		getMyProducts(true);
		addListHead();
		setListAdapter(new YXRatingsAdapter(null));
	}
}
