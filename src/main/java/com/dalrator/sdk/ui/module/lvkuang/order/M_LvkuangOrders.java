/*
 * Shows a pull-to-refresh order list that loads pages from one of two endpoints, chosen by whether
 * the current app has a driver flag set. getData routes to getOrders, which builds a JSON body
 * that includes the current page, sends it through a Task_Body_JsonEntity, and passes the parsed
 * list to notifySuccessResult or notifyFailedResult. setAndStart installs the adapter over
 * showList and loads data when logged in. loginSuccess and spotliveOnResume reload, the latter
 * only if no request has been made yet.
 */
package com.dalrator.sdk.ui.module.lvkuang.order;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListAdapter;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONObject;

public class M_LvkuangOrders extends ListViewModule {

	/**
	 * True when either CurrentApp driver flag is set; this selects the endpoint and the response
	 * parser in getOrders.
	 */
	private boolean isChezhu() {
		return CurrentApp.cAisLvkuangcz() || CurrentApp.cAIsShunfengche_chezhu();
	}

	SuyunOrderListAdapter listAdapter;

	public M_LvkuangOrders(Context context) {
		super(context);
	}

	@Override
	protected void filterShowList() {

	}

	@Override
	public void getData(boolean isRefresh, final PullToRefreshLayout layout) {
		getOrders(isRefresh, layout);
	}

	/**
	 * Once set, spotliveOnResume only refreshes the adapter instead of fetching again.
	 */
	private boolean hasSyncOrder = false;

	private void getOrders(boolean isRefresh, final PullToRefreshLayout layout) {
		// Set before the request completes, so even a failed request counts as synced on later
		// resumes.
		hasSyncOrder = true;
		if (isChezhu()) {
			Task_Body_JsonEntity getOrders = new Task_Body_JsonEntity(context);
			JSONObject jsonBody = new JSONObject();
			try {
				jsonBody.put("page", getCurrentPage());
				jsonBody.put("operation", "tasks");
				jsonBody.put("isDriver", true);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The driver branch posts to CR_Order_allocation and parses the reply with
			// getOldResponseOrders.
			getOrders.setRequestUrl(DalratorConfSetting.CR_Order_allocation,
					jsonBody);
			getOrders.hideDialog(isRefresh);
			getOrders.setResponseListener(new BaseTask.ResponseListener() {
				@Override
				public void onSuccess(String responseString) {
					List orderResponseItem = OrderResponseItem
							.getOldResponseOrders(responseString);
					notifySuccessResult(orderResponseItem, layout);
				}

				@Override
				public void onFailed(String responseString) {
					notifyFailedResult(layout);
				}
			});
			getOrders.execute();
		} else {
			Task_Body_JsonEntity getOrders = new Task_Body_JsonEntity(context);
			// The non-driver branch builds its body with TaskJsonBody.makeNewOrderJson and parses
			// the reply with getResponseOrders.
			getOrders.setRequestUrl(DalratorConfSetting.CR_Get_New_Orders, TaskJsonBody.makeNewOrderJson(true,getCurrentPage(),0,"1434758400"));

			getOrders.hideDialog(isRefresh);
			getOrders.setResponseListener(new BaseTask.ResponseListener() {
				@Override
				public void onSuccess(String responseString) {
					// Clears the shared static SuyunOrderListModule flag on each successful load
					// in this branch.
					SuyunOrderListModule.Just_submit_an_order = false;
					List orderResponseItem = OrderResponseItem
							.getResponseOrders(responseString);
					notifySuccessResult(orderResponseItem, layout);
				}

				@Override
				public void onFailed(String responseString) {
					notifyFailedResult(layout);
				}

			});
			// The driver branch calls execute, but this request is started with executeFirst under
			// taskTag.
			getOrders.executeFirst(taskTag);
		}

	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		// The null layout means no PullToRefreshLayout is tied to this load.
		getData(false, null);
	}

	@Override
	public void setAndStart(AyTransaction transfer) {
		syncDate(false);
		super.setAndStart(transfer);
		// listAdapter stays null until this runs, which is why spotliveOnResume checks it before
		// notifying.
		listAdapter = new SuyunOrderListAdapter(showList);
		this.setListAdapter(listAdapter);
		if (DalratorLoginAdapter.hasLogin())
			getData(false, null);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (DalratorLoginAdapter.hasLogin()) {
			hideLoginUi();
			if (!hasSyncOrder) {
				getData(false, null);
			} else if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		} else {
			showLoginUi();
		}
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

}
