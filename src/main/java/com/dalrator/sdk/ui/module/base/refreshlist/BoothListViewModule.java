/*
 * Fetches pages of booths (Merchants) from the server and shows them in the pull-to-refresh list
 * inherited from ListViewModule. setAndStart picks an adapter, requests the first page and routes
 * item taps to a detail screen chosen by the running app. getData sends one of two request kinds
 * depending on searchByFilterAndDistance. Both callbacks hand the parsed list to
 * notifySuccessResult or notifyFailedResult, which update the shared showList and paging state.
 * When item is null no request is made and the empty state is shown at once.
 */
package com.dalrator.sdk.ui.module.base.refreshlist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoothListViewModule extends ListViewModule {
	public BoothListViewModule(Context context) {
		super(context);
	}

	@Override
	protected void filterShowList() {
	}

	@Override
	public void getData(boolean hideDialog,
			final PullToRefreshLayout refreshLayout) {
		// With no item nothing is requested: the empty-data view is refreshed and
		// afterOperationList gets null, so it finishes no pull animation.
		if (item == null) {
			checkForums();
			afterOperationList(null);
			return;
		}

		String filter = getFilter(true);

		// The distance search posts distance, filter and current page to the search URL, and its
		// success body is parsed directly as a merchant list.
		if (searchByFilterAndDistance) {
			Task_Body_JsonEntity boothByDisAndKeywords = new Task_Body_JsonEntity(
					context);
			JSONObject json_GetBoothByDisAndKeywords = TaskJsonBody
					.json_GetBoothByDisAndKeywords(distance, filter,
							getCurrentPage());
			boothByDisAndKeywords.setRequestUrl(
					DalratorConfSetting.CR_Search_URL,
					json_GetBoothByDisAndKeywords);
			boothByDisAndKeywords.hideDialog(hideDialog);
			boothByDisAndKeywords.setResponseListener(new BaseTask.ResponseListener() {

				@Override
				public void onSuccess(String propertiesMap) {
					List<Merchants> merchants = Merchants
							.getMerchants(propertiesMap);
					notifySuccessResult(merchants, refreshLayout);

				}

				@Override
				public void onFailed(String failMsg) {
					notifyFailedResult(refreshLayout);
				}
			});
			boothByDisAndKeywords.executeFirst(taskTag);
			return;
		}

		// The filter-only search asks for 10 items per page and reads the merchants from the
		// response's "options" string.
		Task_Body_JsonEntity boothByFilter = new Task_Body_JsonEntity(context);
		JSONObject jsonObject = TaskJsonBody.json_GetBoothByFilter(filter,
				10, getCurrentPage());
		boothByFilter.hideDialog(hideDialog);
		boothByFilter.setRequestUrl(DalratorConfSetting.serverUrl_isupdate,
				jsonObject);
		boothByFilter.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String propertiesMap) {
				List<Merchants> merchants = new ArrayList<Merchants>();

				// A body that is not JSON or lacks "options" is not treated as a failure: the
				// exception is printed and an empty list is reported as success, which sets
				// isTheEnd in notifySuccessResult.
				try {
					JSONObject jsonResponse = new JSONObject(propertiesMap);
					if (jsonResponse.has("options")) {
						String touristBoothInfo = jsonResponse
								.getString("options");
						merchants = Merchants.getMerchants(touristBoothInfo);

					}
				} catch (Exception localException) {
					localException.printStackTrace();
				}

				notifySuccessResult(merchants, refreshLayout);

			}

			@Override
			public void onFailed(String failMsg) {
				notifyFailedResult(refreshLayout);
			}
		});
		boothByFilter.execute();
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncShareBoxData(false);
		super.setAndStart(transaction);
		// setBoothListAdapter is an empty hook here; if a subclass leaves boothListAdapter null, a
		// BoothItemAdapter is built instead.
		setBoothListAdapter();
		if (null != boothListAdapter) {
			setListAdapter(boothListAdapter);
		} else {
			// Item width is a quarter of the screen width and the image margin an eightieth, using
			// integer division; a 1080-pixel screen gives 270 and 13.
			int listwidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
			int imageMargin = SpotliveTabBarRootActivity.getScreenWidth() / 80;
			boothItemAdapter = new BoothItemAdapter(null, listwidth,
					imageMargin);
			if (CurrentApp.currentAppIsSAPE())
				boothItemAdapter.hideLable(true);
			setListAdapter(boothItemAdapter);
		}
		// Loads the first page (currentState starts as REFRESH) with the dialog shown and no
		// refresh layout, so no pull animation is finished afterwards.
		getData(false, null);
		pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				if (AvoidDoubleClick.clickAble()) {
					Merchants booth;
					if (null != boothListAdapter) {
						// The tapped item is read by position from whichever adapter setAndStart
						// installed.
						booth = (Merchants) boothListAdapter.getItem(index);
					} else
						booth = (Merchants) boothItemAdapter.getItem(index);
					if (CurrentApp.currentAppIsQuanminmianfei())
						Merchants.showQipeiBoothDetails(context, booth);
					else if (CurrentApp.currentAppIsLanzhuanggui()
							|| CurrentApp.currentAppIsLanzhuanggui_booth()) {
						// For these apps a booth with no categories shows a message instead of its
						// details.
						if (booth.getCategories().size() == 0)
							AyDialog.showSimpleMsgOnlyOk(context, "商家未上传商品!");
						else
							Merchants.showBoothDetails(context, booth);
					} else
						booth.showBoothDetailsBySpotlayout(context);
				}
			}
		});
	}

	protected void setBoothListAdapter() {

	}

	/**
	 * Filled by subclasses in setBoothListAdapter; when it stays null, boothItemAdapter is used
	 * both for display and for looking up tapped items.
	 */
	protected ListAdapter boothListAdapter;
	BoothItemAdapter boothItemAdapter;
}
