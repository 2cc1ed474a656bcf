/*
 * Shows the user's orders in a pull-to-refresh list under a row of tabs that filter them by
 * payment or delivery state. setAndStart builds the tab header and the list, then fetches the
 * first page. Pull-down resets to page 1 and replaces the lists; pull-up appends the next page.
 * Fetched orders collect in allItems, are copied into showItems, and the selected tab's filter
 * over showItems goes to the adapter. The request body and endpoint depend on the current app, and
 * both paths close the refresh or load-more indicator after handling the response.
 */
package com.dalrator.sdk.neworder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalOrderListModule extends SpotliveModule {
	public static final int allOrder = 0;
	public static final int noPayForGoods = 1;
	public static final int hasPay = 2;
	public static final int hasSendGoodsStates = 3;
	public static final int finishStates = 4;

	/**
	 * Holds the kind of load in progress (REFRESH or LoadMore), not an order state; its starting
	 * value 1 equals REFRESH, so the fetch from setAndStart is handled as a refresh of page 1.
	 */
	int currentState = noPayForGoods;
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	private int firstPage = 1;
	/**
	 * Page asked for by the next load-more: reset to firstPage on pull-down, set to 2 after a
	 * refresh, and advanced only when a load-more returns at least one order.
	 */
	private int nextPage = firstPage;
	/** 当前显示的状态,默认显示"全部",值为0 */
	int currentShowState = 0;
	PullableListView pullableListView;
	private PullToRefreshLayout refreshLayout;
	NormalOrderAdapter orderAdapter;

	/**
	 * Lookups between order-state constants, tab positions and tab labels, filled by initMap; here
	 * every state maps to the position with the same number.
	 */
	Map<Integer, Integer> state_position;
	Map<Integer, Integer> position_state;
	Map<Integer, String> position_name;
	private int listH = 0;

	public NormalOrderListModule(Context context) {
		super(context);
		// Divider height is 1/50 of the screen width, e.g. 1080 px gives 21 px.
		listH = SpotliveTabBarRootActivity.getScreenWidth() / 50;
		showItems = new ArrayList<OrderResponseItem>();
		allItems = new ArrayList<OrderResponseItem>();
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		setTitle("我的订单");
		initMainLayout();
		getOrders(false, null);
	}

	LinearLayout headView;

	private void initHeadView() {
		initMap();

		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(ThemeColors.lightGray);

		headView.setBackgroundResource(ResourceLookup
				.getResourceId("R.drawable.bg_white_bian_gray_no_pad"));

		// Tab count comes from state_position (five entries), so each tab is 1/5 of the screen
		// width (1080 px gives 216) and 1/12 of its height.
		int count = state_position.size();
		for (int i = 0; i < count; i++) {
			int rwidth = SpotliveTabBarRootActivity.getScreenWidth() / count;
			int rheight = SpotliveTabBarRootActivity.getScreenHeight() / 12;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					rwidth, rheight);

			RelativeLayout item = (RelativeLayout) View.inflate(context,
					ResourceLookup.getResourceId("R.layout.user_order_list_head"), null);
			TextView btn_all = (TextView) item
					.findViewById(ResourceLookup.getResourceId("R.id.user_order_all"));
			View all_line = item.findViewById(ResourceLookup.getResourceId("R.id.user_order_all_line"));
			// Only the tab whose position matches the selected state shows its underline at start.
			if (i == state_position.get(currentShowState)) {
				all_line.setVisibility(View.VISIBLE);
			}
			btn_all.setTextAppearance(context,
					ResourceLookup.getResourceId("R.style.top_category_scroll_view_item_text"));
			btn_all.setGravity(Gravity.CENTER);
			btn_all.setTextSize(currentTxtSize);
			btn_all.setSingleLine();

			// The view id stores the tab position, so the click handler reads it back with getId
			// and it also equals the child index used by getChildAt.
			item.setId(i);
			btn_all.setText(position_name.get(i));
			all_line.setBackgroundColor(ThemeColors.getDefaultTitleLayoutColor());
			btn_all.setTextColor(ThemeColors.buildTitleColorStateList(false));
			// measure(0, 0) measures with no limits, giving the label's natural width so the
			// underline is exactly as wide as the text.
			btn_all.measure(0, 0);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(btn_all.getMeasuredWidth(),
					ThemeColors.getTitleBarHeight());
			rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			all_line.setLayoutParams(rp);

			if (currentShowState == i) {
				item.setSelected(true);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// currentShowState holds a position, and tabs were added in position order, so
					// it indexes the previously selected child directly.
					headView.getChildAt(currentShowState).setSelected(false);
					v.setSelected(true);
					currentShowState = v.getId();
					updateListByState(position_state.get(currentShowState));
				}
			});
			headView.addView(item, i, params);
		}
	}

	private void initMainLayout() {
		initHeadView();
		initRefreshListView();
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the header is added before the
		// list so it sits above it.
		currentLayout.addView(headView, new FrameLayout.LayoutParams(-1, -2));
		currentLayout.addView(refreshLayout, params);
	}

	private void initMap() {
		// Maps are created only once; repeated calls overwrite the same keys with the same values.
		if (state_position == null) {
			state_position = new HashMap<Integer, Integer>();
		}
		state_position.put(allOrder, 0);
		state_position.put(noPayForGoods, 1);
		state_position.put(hasPay, 2);
		state_position.put(hasSendGoodsStates, 3);
		state_position.put(finishStates, 4);
		if (position_state == null) {
			position_state = new HashMap<Integer, Integer>();
		}
		position_state.put(0, allOrder);
		position_state.put(1, noPayForGoods);
		position_state.put(2, hasPay);
		position_state.put(3, hasSendGoodsStates);
		position_state.put(4, finishStates);

		if (position_name == null) {
			position_name = new HashMap<Integer, String>();
		}
		position_name.put(0, "全部");
		position_name.put(1, "待付款");
		position_name.put(2, "已支付");
		position_name.put(3, "配送中");
		position_name.put(4, "已完成");
	}

	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				// 下拉刷新 重置firstpage
				nextPage = firstPage;
				// Pull-down passes true as the dialog flag, while load-more passes false.
				getOrders(true, pullToRefreshLayout);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getOrders(false, pullToRefreshLayout);
			}
		});
		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceLookup.getResourceId("R.id.personal_space_listview"));
		pullableListView.setDividerHeight(listH);
		pullableListView.canPullLeft(false);
		orderAdapter = new NormalOrderAdapter(context);
		// The adapter starts bound to showItems, which notifyOrders fills in place.
		orderAdapter.setOrders(showItems);
		pullableListView.setAdapter(orderAdapter);
	}

	private List showItems;
	private List allItems;

	/**
	 * 每加载list，操作刷新列表
	 * 
	 * @param refreshLayout
	 */
	final void afterOperationList(PullToRefreshLayout refreshLayout) {
		// A null layout means no pull gesture started the load, so there is no indicator to close.
		if (refreshLayout != null) {
			switch (currentState) {
			case REFRESH:
				refreshLayout.refreshFinish(0);
				break;
			case LoadMore:
				refreshLayout.loadmoreFinish(0);
				break;
			}
		}
	}

	private void checkOrder(List orders) {
		// A null or empty list shows the "暂无订单" placeholder; anything else hides it.
		if (orders == null || orders.size() <= 0) {
			showNodataLayout();
			setNodataDesc("暂无订单");
		} else {
			hideNodataLayout();
		}
	}

	private int getCurrentPage() {
		// Returns 0 if no load kind is set, e.g. REFRESH gives page 1 and LoadMore gives nextPage.
		int currentPage = 0;
		switch (currentState) {
		case REFRESH:
			currentPage = firstPage;
			break;
		case LoadMore:
			currentPage = this.nextPage;
			break;
		}
		return currentPage;
	}

	final void getOrders(boolean showDialog,
			final PullToRefreshLayout refreshLayout) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		if (CurrentApp.currentAppIsQuanminmianfei())
		{
			JSONObject json = new JSONObject();
			try {
				// Asks for 10 orders of the computed page with operation searchOrder,
				// seek.editable 0 and sort by orderDate ascending.
				json.put("page", getCurrentPage());
				json.put("pageSize", 10);
				json.put("operation", "searchOrder");
				JSONObject seek = new JSONObject();
				seek.put("editable", 0);
				json.put("seek", seek);
				JSONObject sort = new JSONObject();
				sort.put("orderDate", "ASC");
				json.put("sort", sort);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			task.setRequestUrl(DalratorConfSetting.CR_Baodan_List, json);
			task.setResponseListener(new BaseTask.ResponseListener() {

				@Override
				public void onSuccess(String response) {
					
					try {
						JSONObject responseJson = new JSONObject(response);
						// Without a "data" key the lists stay as they were, but the indicator is
						// still closed below.
						if (responseJson.has("data")) {
							notifyOrders(responseJson.getString("data"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						afterOperationList(refreshLayout);
				}

				@Override
				public void onFailed(String error) {
						notifyFailedResult();
						afterOperationList(refreshLayout);
				}
			});
		}
		else
		{
			// The other branch builds the body with makeLazyBossOrderJson and hands the whole
			// response to notifyOrders.
			JSONObject json = TaskJsonBody.makeLazyBossOrderJson(
					true, getCurrentPage(), 0);
			task.setRequestUrl(DalratorConfSetting.CR_Get_New_Orders, json);
			task.setResponseListener(new BaseTask.ResponseListener() {

				@Override
				public void onSuccess(String response) {
						notifyOrders(response);
						afterOperationList(refreshLayout);
				}

				@Override
				public void onFailed(String error) {
						notifyFailedResult();
						afterOperationList(refreshLayout);
				}
			});
		}
		task.hideDialog(showDialog);
		task.executeFirst(taskTag);
	}

	/**
	 * 刷新listView
	 */
	final void notifyFailedResult() {
		// On failure the adapter is rebound to the full showItems list, not the current tab's
		// filtered list.
		orderAdapter.setOrders(showItems);
		orderAdapter.notifyDataSetChanged();
		afterOperationList(null);
		checkOrder(showItems);
	}

	final void notifyOrders(String response) {
		List orders = OrderResponseItem.getResponseOrders(response);
		switch (currentState) {
		case REFRESH:
			// Refresh replaces both lists with this page and sets nextPage to 2.
			allItems.clear();
			showItems.clear();
			for (Object object : orders) {
				showItems.add(object);
				allItems.add(object);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			// Load-more appends to allItems; showItems is rebuilt and nextPage advanced only for a
			// non-empty page, so an empty page asks for the same page next time. Example: after
			// refresh nextPage is 2; a load-more returning 10 orders gives 20 shown and nextPage
			// 3.
			for (Object object : orders) {
				allItems.add(object);
			}
			if (orders.size() > 0) {
				nextPage++;
				showItems.clear();
				for (Object object : allItems) {
					showItems.add(object);
				}
			}
			break;
		default:
			break;
		}
		// The selected tab's filter is applied again so new orders appear in the right tab.
		updateListByState(currentShowState);
		afterOperationList(null);
	}

	final void updateListByState(int state) {
		// A state outside the five constants leaves this empty list, which shows the placeholder.
		List orders = new ArrayList();
		switch (state) {
		case allOrder:
			// "All" hands showItems itself to the adapter, so later in-place changes to it show up
			// directly.
			orders = showItems;
			break;
		case noPayForGoods:
			orders = OrderResponseItem.getOrderItemsNotPay(showItems);
			break;
		case hasPay:
			orders = OrderResponseItem.getOrderItemsHasPay(showItems);
			break;
		case hasSendGoodsStates:
			orders = OrderResponseItem.getOrderItemsCanRating(showItems);
			break;
		case finishStates:
			orders = OrderResponseItem.getOrderItemsHasComplete(showItems);
			break;
		}

		orderAdapter.setOrders(orders);
		orderAdapter.notifyDataSetChanged();
		checkOrder(orders);
	}

	/**
	 * Skips filtering on the first resume, since setAndStart's fetch already updates the list;
	 * later resumes apply the current tab's filter again.
	 */
	private boolean firshIn = true;

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (orderAdapter != null && !firshIn)
			updateListByState(currentShowState);
		firshIn = false;
	}

}
