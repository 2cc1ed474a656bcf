/*
 * Lists wallet credit records fetched from the CR_wallet_credit endpoint. setAndStart configures
 * the base ListViewModule, attaches an adapter over showList and loads the first page, and later
 * loads arrive through getData. getDetails picks the query by app type, getPayMentList turns the
 * JSON response into PayMentDetails items, and the base class is notified with the result.
 * filterShowList, a base-class hook, keeps only entries whose name contains 徒弟.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wallet.adapter.PaymentDetailsAdapter;
import com.dalrator.sdk.ui.module.wallet.entity.PayMentDetails;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WLSJPaymentDetailsModule extends ListViewModule {

	PaymentDetailsAdapter detailsAdapter;

	public WLSJPaymentDetailsModule(Context context) {
		super(context);
	}

	private void getDetails(final boolean hideDialog, final PullToRefreshLayout layout) {
		Task_Body_JsonEntity taskBody = new Task_Body_JsonEntity(context);
		String detailsUrl = "";
		// Both variants request the page from getCurrentPage; the op parameter differs, and only
		// the second asks for descending order.
		if (CurrentApp.currentAppIsYuemei() || CurrentApp.cAisZizhuan()) {
			detailsUrl = DalratorConfSetting.CR_wallet_credit + "?page=" + getCurrentPage() + "&op=creditMoneyAccount";
		} else {
			detailsUrl = DalratorConfSetting.CR_wallet_credit + "?page=" + getCurrentPage() + "&op=credit&sort=DESC";
		}
		taskBody.hideDialog(hideDialog);
		taskBody.setRequestUrl(detailsUrl, null);
		taskBody.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String successInfo) {
				List detailsList = getPayMentList(successInfo);
				// layout is null on the initial load started by setAndStart.
				notifySuccessResult(detailsList, layout);
			}

			@Override
			public void onFailed(String failedInfo) {
				notifyFailedResult(layout);
			}

		});
		taskBody.executeFirst(taskTag);
	}

	final List getPayMentList(String payMentListStr) {
		List myList = new ArrayList();
		try {
			// The response must be an array of two-element arrays of time then name; for example,
			// [["t","n"],["x"]] gives one item, since the one-element entry is skipped.
			JSONArray jsonArray = new JSONArray(payMentListStr);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONArray paymentArray = jsonArray.getJSONArray(i);
				PayMentDetails payMentDetails = new PayMentDetails();
				if (paymentArray.length() == 2) {
					payMentDetails.time = paymentArray.getString(0);
					payMentDetails.name = paymentArray.getString(1);
					myList.add(payMentDetails);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myList;
	}

	@Override
	protected void filterShowList() {
		// Walks backwards so that removing an entry does not shift entries not yet visited.
		for (int i = showList.size() - 1; i >= 0; i--) {
			PayMentDetails paymentDetails = (PayMentDetails) showList.get(i);
			if (!paymentDetails.name.contains("徒弟")) {
				showList.remove(paymentDetails);
			}
		}
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	public void getData(boolean hideDialog, PullToRefreshLayout layout) {
		getDetails(hideDialog, layout);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// These settings are made before super.setAndStart runs.
		syncDate(false);
		setCanLoadMore(false);
		super.setAndStart(transaction);
		if (CurrentApp.cAisZizhuan()) {
			setTitle("奖励明细");
		} else {
			setTitle("收支明细");
		}
		// The adapter wraps showList itself, so the entries left by filterShowList are the ones it
		// displays.
		detailsAdapter = new PaymentDetailsAdapter(showList);
		setListAdapter(detailsAdapter);
		getDetails(false, null);
	}

}
