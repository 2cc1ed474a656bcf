/*
 * Shows a paged, pull-to-refresh list of merchants on top of ListViewModule. getData sends one of
 * two requests depending on the inherited searchByFilterAndDistance flag: a distance-and-keyword
 * search, or a MerchantsTask built from the transaction id. Both paths hand the parsed list or the
 * failure, together with the refresh layout, back to the base class.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import org.json.JSONObject;

import java.util.List;

public class M_QuanminBoothList extends ListViewModule {

	public M_QuanminBoothList(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);

		// The adapter wraps the inherited showList before the first load.
		setListAdapter(new QuanminBoothAdapter(showList));

		// The first load passes a null layout because no pull gesture started it.
		getData(false, null);
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	public void getData(boolean showDialog, final PullToRefreshLayout layout) {
		getBooths(showDialog, layout);
	}

	private void getBooths(boolean showDialog, final PullToRefreshLayout layout) {
		String filterStr = getFilter(true);
		// The distance path posts the distance, filter and current page to the search URL and
		// parses the response with getMerchants. The other path sends the transaction id as a
		// string, the constant 4, the filter and the page, and parses with getMerchantsInOptions.
		if (searchByFilterAndDistance) {
			Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
					context);
			JSONObject json = TaskJsonBody
					.json_GetBoothByDisAndKeywords(distance, filterStr,
							getCurrentPage());
			task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_Search_URL,
					json);
			task_Body_JsonEntity.hideDialog(showDialog);
			task_Body_JsonEntity
					.setResponseListener(new BaseTask.ResponseListener() {

						@Override
						public void onSuccess(String response) {
							List<Merchants> showList = Merchants
									.getMerchants(response);
							notifySuccessResult(showList, layout);
						}

						@Override
						public void onFailed(String response) {
							notifyFailedResult(layout);
						}
					});
			// Both paths run under taskTag through executeFirst.
			task_Body_JsonEntity.executeFirst(taskTag);
		} else {
			MerchantsTask merchantsTask = new MerchantsTask(transaction
					.getTransactionId() + "", 4,
					filterStr, getCurrentPage(), context);
			merchantsTask.setTag(taskTag);
			merchantsTask.hideDialog(showDialog);
			merchantsTask.setResponseListener(new BaseTask.ResponseListener() {

				@Override
				public void onSuccess(String response) {
					List<Merchants> showList = Merchants
							.getMerchantsInOptions(response,false);
					notifySuccessResult(showList, layout);
				}

				@Override
				public void onFailed(String response) {
					notifyFailedResult(layout);
				}
			});
			merchantsTask.executeFirst(taskTag);
		}
	}

	/**
	 * Left empty, so the list is shown exactly as the server returned it.
	 */
	@Override
	protected void filterShowList() {
	}

}
