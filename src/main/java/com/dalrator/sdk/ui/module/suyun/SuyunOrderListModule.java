/*
 * Loads the logged-in user's orders page by page into the base list view and draws them with
 * SuyunOrderListAdapter. Data is fetched when the screen starts while logged in, after a login,
 * and on resume when Just_submit_an_order is set. A resume without a login shows the login screen
 * instead.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * Internal code 10058: the user's freight orders, behind the login; a driver sees the orders he
 * carries, a shipper the ones he placed. After an order changed on its details screen
 * (Just_submit_an_order) the list loads again when it shows.
 */
public class SuyunOrderListModule extends ListViewModule {
	/**
	 * Cleared only on a successful load, so a failed reload is tried again on the next resume.
	 */
	public static boolean Just_submit_an_order = false;

	public SuyunOrderListModule(Context context) {
		super(context);
	}

	@Override
	protected void filterShowList() {
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	public void getData(boolean hideDialog, final PullToRefreshLayout layout) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// isSiji() decides which side's orders are asked for, and getCurrentPage() which page of
		// them.
		task.setRequestUrl(DalratorConfSetting.CR_Get_New_Orders,
				TaskJsonBody.makeLazyBossOrderJson(!SuyunServiceOrderDetailsModule.isSiji(), getCurrentPage(), 0));
		task.hideDialog(hideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				Just_submit_an_order = false;
				notifySuccessResult(OrderResponseItem.getResponseOrders(response), layout);
			}

			public void onFailed(String response) {
				notifyFailedResult(layout);
			}
		});
		task.executeFirst(taskTag);
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		getData(false, null);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("我的运单");
		setListAdapter(new SuyunOrderListAdapter(showList));
		if (DalratorLoginAdapter.hasLogin())
			getData(false, null);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (!DalratorLoginAdapter.hasLogin()) {
			showLoginUi();
		} else if (Just_submit_an_order) {
			// Reloads with the dialog hidden, as a refresh of a list that is already on screen.
			getData(true, null);
		}
	}
}
