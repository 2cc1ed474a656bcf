/*
 * Lists the products fetched from CR_get_All_product, using the ListViewModule base. setAndStart
 * disables both refresh and load-more, installs a YXConsumAdapter with no data and fires the one
 * load. Parsed product lists go to notifySuccessResult and failures go to notifyFailedResult.
 * getData still routes any base-triggered load to the same request.
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.yixiang.adapter.YXConsumAdapter;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONObject;

public class YXConsumptionModule extends ListViewModule {

	public YXConsumptionModule(Context context) {
		super(context);
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	public void getData(boolean needDialog,
			final PullToRefreshLayout pullToRefreshLayout) {
		getAllProductMySelf(needDialog, pullToRefreshLayout);
	}

	@Override
	protected void filterShowList() {

	}

	private void getAllProductMySelf(boolean needDialog,
			final PullToRefreshLayout pullToRefreshLayout) {
		Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
				context);
		// The request carries no JSON body.
		JSONObject json = null;
		task_Body_JsonEntity.setRequestUrl(
				DalratorConfSetting.CR_get_All_product, json);
		task_Body_JsonEntity.hideDialog(needDialog);
		task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String json) {
				List productList = MerchantsProduct.getProductList(json);
				notifySuccessResult(productList, pullToRefreshLayout);
			}

			public void onFailed(String errorMsg) {
				notifyFailedResult(pullToRefreshLayout);
			}
		});
		task_Body_JsonEntity.execute();
	}

	public void setAndStart(AyTransaction ayTransaction) {
		syncDate(false);
		super.setAndStart(ayTransaction);
		// Unlike the booth list, pull-to-refresh is switched off here, so the list is loaded only
		// by the call below unless the base class calls getData.
		setCanRefresh(false);
		setCanLoadMore(false);
		setListAdapter(new YXConsumAdapter(null));
		// The first load passes a null refresh layout because no pull gesture started it.
		getAllProductMySelf(false, null);
	}
}
