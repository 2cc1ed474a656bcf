/*
 * Lists the user's orders on top of ListViewModule: setAndStart installs a CustomOrderAdapter over
 * the inherited showList and fetches the first page, and the getData hook repeats the same request
 * with the given refresh layout. Each request posts makeLazyBossOrderJson for the base's current
 * page to CR_Get_New_Orders, then passes the parsed orders, or the failure, back to the base
 * together with the refresh layout. No filtering and no custom header are applied.
 */
package com.dalrator.sdk.neworder.custom;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONObject;

public class M_CustomOrderList extends ListViewModule {

	public M_CustomOrderList(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		super.setAndStart(ayTransaction);
		setTitle("我的订单");
		setListAdapter(new CustomOrderAdapter(showList));
		// No refresh layout is passed because no pull gesture started this first load.
		getOrders(false, null);
	}

	private void getOrders(boolean showDialog, final PullToRefreshLayout refreshLayout) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// The page number is read from the base when the request is built, so it reflects the load
		// kind at call time.
		JSONObject json = TaskJsonBody.makeLazyBossOrderJson(true, getCurrentPage(), 0);
		task.setRequestUrl(DalratorConfSetting.CR_Get_New_Orders, json);
		task.hideDialog(showDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				List orders = OrderResponseItem.getResponseOrders(response);
				notifySuccessResult(orders, refreshLayout);
			}

			@Override
			public void onFailed(String error) {
				notifyFailedResult(refreshLayout);
			}
		});
		task.executeFirst(taskTag);
	}

	@Override
	public void getData(boolean showDialog, PullToRefreshLayout refreshLayout) {
		getOrders(showDialog, refreshLayout);
	}

	@Override
	protected void filterShowList() {
		// 当前子类不需要过滤操作
	}

	@Override
	public View initCustomHeadView() {
		// 不需要自定义head布局
		return null;
	}

}
