/*
 * Runs a paged list screen on ListViewModule. setAndStart builds it and spotliveOnResume triggers
 * loads. getData requests a page of orders and passes the parsed result to notifySuccessResult,
 * and filterShowList drops orders that have no insured details. The static refresh flag lets
 * another screen ask for a reload on the next resume.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.quanminmianfei.order.BaodanListAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's insurance records, behind the login: his orders that insure someone or something,
 * newest first, each with its state (BaodanListAdapter); one that is priced opens its policy.
 */
public class MsgCenterModule extends ListViewModule {
	/**
	 * Set when a record was added: the list loads again as it shows.
	 */
	public static boolean refresh = false;

	public MsgCenterModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		// Set ahead of super.setAndStart, so the base class starts with the login requirement
		// already on.
		mustLogin = true;
		super.setAndStart(transaction);
		setTitle("我的保单");
		setListAdapter(new BaodanListAdapter(showList));
	}

	/**
	 * Loads as it shows first, after the login, and after a record was added.
	 */
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Both cases need a login. refresh is cleared before loading, so one set flag causes
		// exactly one load.
		if (DalratorLoginAdapter.hasLogin() && (refresh || showList.isEmpty())) {
			refresh = false;
			currentState = REFRESH;
			getData(true, null);
		}
	}

	@Override
	public void getData(boolean hideDialog, final PullToRefreshLayout layout) {
		JSONObject json = new JSONObject();
		try {
			// Ten orders per page, newest order date first; the page number comes from the base
			// list's paging.
			json.put("page", getCurrentPage());
			json.put("pageSize", 10);
			json.put("operation", "searchOrder");
			json.put("sort", new JSONObject().put("orderDate", "DESC"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_Baodan_List, json);
		task.hideDialog(hideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				try {
					// The orders are read from the response's "data" field. A body that is not
					// JSON, or that lacks that field, is treated as a failed load.
					notifySuccessResult(OrderResponseItem.getResponseOrders(new JSONObject(response).getString("data")),
							layout);
				} catch (JSONException e) {
					notifyFailedResult(layout);
				}
			}

			public void onFailed(String response) {
				notifyFailedResult(layout);
			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * An insurance order carries the insured's details in its options; the user's other orders
	 * are left out.
	 */
	@Override
	protected void filterShowList() {
		// Walks from the end so that removing an entry does not shift the entries still to be
		// checked.
		for (int i = showList.size() - 1; i >= 0; i--) {
			String options = ((OrderResponseItem) showList.get(i)).options;
			// Whitespace and braces are removed first, so options such as "{ }" or "{}" count as
			// empty.
			if (options == null || options.replaceAll("[\\s{}]", "").length() == 0)
				showList.remove(i);
		}
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}
}
