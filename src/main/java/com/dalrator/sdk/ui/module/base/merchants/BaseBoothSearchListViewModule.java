/*
 * Lists booths from a server search in the list set up by ListViewModule. setAndStart builds a
 * BoothItemAdapter over showBooths and requests the first page. getData sends the filter, a page
 * size of 10 and the current page number to the server, then hands the parsed booths or the
 * failure to the base class together with the pull layout. No header is added and nothing is
 * filtered on the device.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.refreshlist.BoothItemAdapter;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * The booths whose texts hold the keywords typed in the option7 search bar (or the item's
 * keywords), page by page; a tapped booth opens its details.
 */
public class BaseBoothSearchListViewModule extends ListViewModule {
	/** the booths shown, the same list as showList */
	List showBooths = showList;

	public BaseBoothSearchListViewModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncShareBoxData(false);
		super.setAndStart(transaction);
		int width = SpotliveTabBarRootActivity.getScreenWidth();
		// The two sizes passed are width / 4 and width / 80; on a screen 1080 pixels wide that
		// gives 270 and 13, because integer division drops the remainder.
		setListAdapter(new BoothItemAdapter(showBooths, width / 4, width / 80));
		// The click listener is given this module as its owner.
		pullableListView.setOnItemClickListener(new BaseBoothSearchListViewModule$2(this));
		// The first page loads with the progress dialog shown and no pull layout to finish.
		getData(false, null);
	}

	@Override
	public void getData(boolean hideDialog, final PullToRefreshLayout refreshLayout) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// Ten booths per page, starting at the base class's current page; getFilter(false)
		// supplies the search filter.
		JSONObject json = TaskJsonBody.json_GetBoothByFilter(getFilter(false), 10, getCurrentPage());
		task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json);
		task.hideDialog(hideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				// Both the booths parsed from the reply and the layout that started the load (null
				// for the first load) go to the base class.
				notifySuccessResult(Merchants.getMerchantsInOptions(response, false), refreshLayout);
			}

			@Override
			public void onFailed(String response) {
				notifyFailedResult(refreshLayout);
			}
		});
		task.executeFirst(taskTag);
	}

	@Override
	public View initCustomHeadView() {
		// No header above the list.
		return null;
	}

	@Override
	protected void filterShowList() {
	}
}
