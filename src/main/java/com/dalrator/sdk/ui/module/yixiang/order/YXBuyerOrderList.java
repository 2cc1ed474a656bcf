/*
 * Lists the buyer's orders in a pull-to-refresh list, with a header of five tabs that filter by
 * order state. getOrders requests one page, and currentState (REFRESH or LoadMore) decides both
 * which page is requested and how notifyOrders merges the result into allItems and showItems.
 * updateListByState filters showItems for the selected tab, hands the result to the adapter and
 * toggles the no-data view. Three maps connect each state, tab position and label; as filled in
 * initMap, state and position are the same number. After the first resume, returning to the screen
 * re-filters the held orders without making a new request.
 */
package com.dalrator.sdk.ui.module.yixiang.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.yixiang.adapter.YXBuyerOrderItemAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YXBuyerOrderList extends SpotliveModule {

	private PullToRefreshLayout refreshLayout;
	PullableListView pullableListView;
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	YXBuyerOrderItemAdapter orderAdapter;
	LinearLayout headView;

	int currentState = REFRESH;

	/**
	 * nextPage is the page a load-more asks for: it is set to 2 after a refresh and goes up only
	 * when a load-more page brings back orders.
	 */
	private int firstPage = 1;
	private int nextPage = firstPage;
	/**
	 * These state values also serve as the tab positions and as keys in the three maps.
	 */
	public static final int allOrder = 0;
	public static final int noPayForGoods = 1;
	public static final int hasPay = 2;
	public static final int canRating = 3;
	public static final int finishStates = 4;

	int currentShowState = allOrder;

	/**
	 * position_state turns a header child index into a state, state_position turns a state into
	 * its tab index, and position_name holds each tab's label.
	 */
	Map state_position;
	Map position_state;
	Map position_name;

	private int listH = 0;
	/**
	 * allItems collects every fetched page; showItems is the unfiltered list that each tab filter
	 * reads from.
	 */
	private List showItems;
	private List allItems;

	public YXBuyerOrderList(Context context) {
		super(context);
		// For example, a 1080-pixel-wide screen gives 21.
		listH = SpotliveTabBarRootActivity.getScreenWidth() / 50;
		showItems = new ArrayList();
		allItems = new ArrayList();
	}

	/**
	 * Skips the first resume, because setAndStart has already started a load.
	 */
	private boolean firshIn = true;

	@Override
	public void setAndStart(AyTransaction trans) {
		setTitle("我的订单");
		initMainLayout();
		// The first load passes no refresh layout, so afterOperationList has no gesture to finish.
		getOrders(false, null);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Re-applies the current tab's filter to the orders already held, with no new request.
		if (orderAdapter != null && !firshIn) {
			updateListByState(currentShowState);
		}
		firshIn = false;
	}

	private void checkOrder(List orders) {
		if (orders != null && orders.size() > 0) {
			hideNodataLayout();
		} else {
			showNodataLayout();
			setNodataDesc("暂无订单");
		}
	}

	/**
	 * REFRESH always asks for page 1 and LoadMore asks for nextPage; the 0 default cannot occur,
	 * since currentState is only ever set to these two values.
	 */
	private int getCurrentPage() {
		int page = 0;
		switch (currentState) {
		case REFRESH:
			page = firstPage;
			break;
		case LoadMore:
			page = nextPage;
			break;
		}
		return page;
	}

	final void getOrders(boolean hiddenDlog, final PullToRefreshLayout layout) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_Get_New_Orders,
				TaskJsonBody.makeNewOrderJson(true, getCurrentPage(), 0,
						"1434758400"));
		task.hideDialog(hiddenDlog);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onFailed(String msg) {
				notifyFailedResult();
				// This runs after notifyFailedResult, whose own call passes null and does nothing,
				// so this is the call that actually finishes the pull gesture.
				afterOperationList(layout);
			}

			@Override
			public void onSuccess(String msg) {
				notifyOrders(msg);
				afterOperationList(layout);
			}
		});
		task.executeFirst(taskTag);
	}

	private void initHeadView() {
		initMap();
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout showLayout = new LinearLayout(context);
		showLayout.setOrientation(LinearLayout.VERTICAL);
		showLayout.setBackgroundColor(ThemeColors.lightGray);
		headView.setBackgroundResource(ResourceLookup
				.resolve("R.drawable.bg_white_bian_gray_no_pad"));
		// Five tabs share the screen width equally; for example, 1080 / 5 gives 216 pixels each,
		// with a height of one twelfth of the screen.
		int count = state_position.size();
		for (int i = 0; i < count; i++) {
			int width = SpotliveTabBarRootActivity.getScreenWidth() / count;
			int height = SpotliveTabBarRootActivity.getScreenHeight() / 12;
			LinearLayout.LayoutParams lParamsTitleText = new LinearLayout.LayoutParams(
					width, height);
			RelativeLayout item = (RelativeLayout) View.inflate(context,
					ResourceLookup.resolve("R.layout.user_order_list_head"), null);
			final View clickingLine = item.findViewById(ResourceLookup.resolve("R.id.user_order_all_line"));
			// Only the tab whose index matches the current state starts with its underline
			// visible.
			if(i == (Integer)state_position.get(currentShowState)){
				clickingLine.setVisibility(View.VISIBLE);
			}
			final TextView stateView = (TextView) item
					.findViewById(ResourceLookup.resolve("R.id.user_order_all"));
			stateView.setTextAppearance(context,
					ResourceLookup.resolve("R.style.top_category_scroll_view_item_text"));
			stateView.setGravity(Gravity.CENTER);
			stateView.setSingleLine();
			item.setId(i);
			stateView.setText((CharSequence) position_name.get(i));
			clickingLine.setBackgroundColor(ThemeColors
					.getDefaultTitleLayoutColor());
			stateView.setTextColor(ThemeColors
					.buildTitleColorStateList(false));
			// Measuring with unspecified specs gives the label's natural width, so the underline
			// is exactly as wide as the text.
			stateView.measure(0, 0);
			RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
					stateView.getMeasuredWidth(),
					ThemeColors.getTitleBarHeight());
			rLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			clickingLine.setLayoutParams(rLayoutParams);
			if (currentShowState == i){
				item.setSelected(true);
			}
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clicked child becomes selected, shows its underline and sets the state
					// through position_state; every other child is deselected and its underline
					// made INVISIBLE. The list then scrolls to the top if it has any rows.
					for (int index = 0; index < headView.getChildCount(); index++) {
						View child = headView.getChildAt(index);
						if (child == v) {
							child.setSelected(true);
							child.findViewById(ResourceLookup.resolve("R.id.user_order_all_line")).setVisibility(View.VISIBLE);
							currentShowState = (Integer) position_state
									.get(index);
							updateListByState(currentShowState);
							if(orderAdapter.getCount() > 0)
								pullableListView.setSelection(0);
						} else {
							child.setSelected(false);
							child.findViewById(ResourceLookup.resolve("R.id.user_order_all_line")).setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			// Inserting at index i keeps each child's index equal to its tab position, which the
			// click handler relies on.
			headView.addView(item, i, lParamsTitleText);
		}
	}

	private void initMainLayout() {
		// The header is built and added before the refresh layout, so it appears above the list.
		initHeadView();
		initRefreshListView();
		currentLayout.addView(headView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		currentLayout.addView(refreshLayout, params);

	}

	private void initMap() {
		// The maps are created only once; the puts rewrite the same keys and values, so calling
		// this again changes nothing.
		if (state_position == null)
			state_position = new HashMap();
		state_position.put(allOrder, allOrder);
		state_position.put(noPayForGoods, noPayForGoods);
		state_position.put(hasPay, hasPay);
		state_position.put(canRating, canRating);
		state_position.put(finishStates, finishStates);

		if (position_state == null)
			position_state = new HashMap();
		position_state.put(allOrder, allOrder);
		position_state.put(noPayForGoods, noPayForGoods);
		position_state.put(hasPay, hasPay);
		position_state.put(canRating, canRating);
		position_state.put(finishStates, finishStates);

		if (position_name == null)
			position_name = new HashMap();
		position_name.put(allOrder, "全部");
		position_name.put(noPayForGoods, "待付款");
		position_name.put(hasPay, "待消费");
		position_name.put(canRating, "待评价");
		position_name.put(finishStates, "已完成");
	}

	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.resolve("R.layout.personal_space"), null);
		refreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						currentState = LoadMore;
						getOrders(true, pullToRefreshLayout);
					}

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						currentState = REFRESH;
						getOrders(true, pullToRefreshLayout);
					}
				});

		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceLookup.resolve("R.id.personal_space_listview"));
		pullableListView.setDividerHeight(listH);
		orderAdapter = new YXBuyerOrderItemAdapter(context);
		orderAdapter.setOrders(showItems);
		pullableListView.setAdapter(orderAdapter);
		Drawable drawable = new ColorDrawable(Color.GRAY);
		drawable.setAlpha(50);
		int dividerHeight = (int) MousekeTools.getRightSize(16, 0f, 0f);
		pullableListView.setDivider(drawable);
		pullableListView.setDividerHeight(dividerHeight);
	}

	/**
	 * A null view does nothing; otherwise it ends whichever gesture matches currentState.
	 */
	final void afterOperationList(PullToRefreshLayout refreshView) {
		if (refreshView != null) {
			switch (currentState) {
			case REFRESH:
				refreshView.refreshFinish(0);
				break;
			case LoadMore:
				refreshView.loadmoreFinish(0);
				break;
			}
		}
	}

	final void notifyFailedResult() {
		// On failure the orders already loaded stay in place, and the no-data view appears only if
		// the current tab has none.
		updateListByState(currentShowState);
		afterOperationList(null);
	}

	final void notifyOrders(String msg) {
		// The loops below assume the parsed list is never null.
		List<OrderResponseItem> orders = OrderResponseItem.getResponseOrders(msg);
		switch (currentState) {
		case REFRESH:
			// A refresh replaces both lists with page 1 and makes page 2 the next one to load.
			allItems.clear();
			showItems.clear();
			for (OrderResponseItem order : orders) {
				showItems.add(order);
				allItems.add(order);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			// Example: after a refresh loads 10 orders, a load-more of 10 more brings allItems to
			// 20, moves nextPage to 3 and rebuilds showItems from all 20. An empty page changes
			// neither the lists nor nextPage.
			for (OrderResponseItem order : orders) {
				allItems.add(order);
			}
			if (orders.size() > 0) {
				nextPage++;
				showItems.clear();
				for (OrderResponseItem order : (List<OrderResponseItem>) allItems) {
					showItems.add(order);
				}
			}
			break;
		}
		updateListByState(currentShowState);
		afterOperationList(null);
	}

	final void updateListByState(int showState) {
		// The all-orders tab passes showItems itself; every other tab gets a new list filtered by
		// OrderResponseItem.
		List showOrders = new ArrayList();
		switch (showState) {
		case allOrder:
			showOrders = showItems;
			break;
		case noPayForGoods:
			showOrders = OrderResponseItem.getOrderItemsNotPay(showItems);
			break;
		case hasPay:
			showOrders = OrderResponseItem.getOrderItemsHasPay(showItems);
			break;

		case canRating:
			showOrders = OrderResponseItem.getOrderItemsCanRating(showItems);
			break;
		case finishStates:
			showOrders = OrderResponseItem.getOrderItemsHasComplete(showItems);
			break;

		}
		orderAdapter.setOrders(showOrders);
		orderAdapter.notifyDataSetChanged();
		// When the filtered list is empty, the no-data view appears with the text "暂无订单".
		checkOrder(showOrders);
	}
}
