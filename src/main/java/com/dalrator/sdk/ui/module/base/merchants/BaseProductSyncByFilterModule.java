/*
 * Loads a keyword-filtered product list from the server page by page and keeps it in two lists for
 * a subclass adapter to show. setAndStart must run first to resolve the item, since getProducts
 * without it only shows the no-data view. getProducts builds the request from the item's option7
 * and from the page that currentState selects. The response goes to notifySuccessResult, which
 * replaces or appends rows depending on currentState and then calls notifyAdapter.
 * afterOperationList then updates the no-data view and ends the matching pull animation.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseProductSyncByFilterModule extends SpotliveModule {

	public static final int REFRESH = 1;
	public static final int LoadMore = 2;
	/**
	 * Chooses both the page requested (first or next) and whether results replace or extend the
	 * lists.
	 */
	public int currentState = REFRESH;
	public int firstPage = 1;
	/**
	 * After a refresh this becomes firstPage + 1, so 2 with the default, and it rises by one for
	 * each accepted load-more page.
	 */
	public int nextPage = firstPage;
	/**
	 * Defaults that are overwritten only when option7 carries these keys; only keywords is put
	 * into the request.
	 */
	private String distance = "5000";
	private String keywords = "";
	/**
	 * The list the adapter shows; on load-more it is rebuilt from allProducts rather than appended
	 * to.
	 */
	public List showProducts = new ArrayList();
	public List allProducts = new ArrayList();

	public BaseProductSyncByFilterModule(Context context) {
		super(context);
	}

	/**
	 * A null layout still updates the no-data view but skips finishing the pull animation.
	 */
	final void afterOperationList(PullToRefreshLayout layout) {
		checkForums();
		if (layout == null) {
			return;
		}
		switch (currentState) {
		case REFRESH:
			layout.refreshFinish(0);
			break;
		case LoadMore:
			layout.loadmoreFinish(0);
			break;

		default:
			break;
		}
	}

	/**
	 * A null or empty showProducts shows the no-data layout with its text; any rows hide it.
	 */
	private void checkForums() {
		if (null != showProducts && showProducts.size() > 0) {
			hideNodataLayout();
		} else {
			showNodataLayout(); 
			setNodataDesc("暂无数据");
		}
	}

	/**
	 * Any state other than the two known ones yields page 0.
	 */
	private int getCurrentPage() {
		int pageNum = 0;
		switch (currentState) {
		case REFRESH:
			pageNum = firstPage;
			break;
		case LoadMore:
			pageNum = nextPage;
			break;
		default:
			break;
		}
		return pageNum;
	}

	/**
	 * A non-JSON option7 or a parse error leaves the previous distance and keywords in place.
	 */
	private void initKeyWordsAndDis(Item item) {
		String option7 = item.getOption7();
		if (!MousekeTools.isJsonString(option7)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(option7);
			if(jsonObject.has("distance"))
				distance = jsonObject.getString("distance");
			if(jsonObject.has("keywords"))
				keywords= jsonObject.getString("keywords");
		} catch (Exception e) {
		}

	}

	final void notifyFailedResult() {
		notifyAdapter();
		afterOperationList(null);
	}

	/**
	 * A non-JSON response, a missing "options" key or a parse error all give an empty list, so a
	 * refresh then clears both lists.
	 */
	final void notifySuccessResult(String response) {
		List rs = new ArrayList();
		if(MousekeTools.isJsonString(response)) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(response);
				if(jsonObject.has("options"))
					rs = MerchantsProduct.getMerchantsProductsFromStr(jsonObject.getString("options"));
			} catch (Exception e) {
			}
		}
		List merchantsProducts = rs;
		switch (currentState) {
		case REFRESH:
			allProducts.clear();
			showProducts.clear();
			for (Object object : merchantsProducts) {
				showProducts.add(object);
				allProducts.add(object);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			int count = 0;
			// Counts how many new rows share an id with a row already shown; a single match makes
			// the whole page count as already loaded.
			for (Object baseproduct : merchantsProducts) {
				for (Object baseproduc : showProducts) {
					if (((MerchantsProduct) baseproduct).getId() == ((MerchantsProduct) baseproduc)
							.getId()) {
						count++;
					}
				}
			}
			// An empty or overlapping page is dropped without advancing nextPage. For example,
			// with 10 rows shown, a page of 10 new ids is appended and nextPage goes from 2 to 3.
			if (merchantsProducts.size() > 0 && count == 0) {
				nextPage++;
				allProducts.addAll(merchantsProducts);
				showProducts.clear();
				for (Object baseproduct : allProducts) {
					showProducts.add(baseproduct);
				}
			}
			break;
		default:
			break;
		}
		notifyAdapter();
		afterOperationList(null);
	}

	public void getProducts(boolean showDialog, final PullToRefreshLayout layout) {
		if(item == null) {
			checkForums();
			afterOperationList(layout);
			return;
		}
		Task_Body_JsonEntity jsonEntity = new Task_Body_JsonEntity(context);
		initKeyWordsAndDis(item);
		// Any page past the first forces the dialog flag to true, whatever the caller passed.
		int pageNo = getCurrentPage();
		if (pageNo > 1) {
			showDialog = true;
		}
		JSONObject jsonBody = TaskJsonBody.json_GetProductsByFilter(keywords, null, pageNo);
		jsonEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, jsonBody);
		jsonEntity.hideDialog(showDialog);
		jsonEntity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				notifySuccessResult(response);
				afterOperationList(layout);
			}

			@Override
			public void onFailed(String response) {
				notifyFailedResult();
				afterOperationList(layout);
			}
		});
		jsonEntity.executeFirst(taskTag);
	}

	public abstract void notifyAdapter();

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		this.transaction = ayTransaction;
		item = MousekeTools.getItemWithTransaction(ayTransaction);
		if (item != null) {
			setTitle(item.getTitle());
		}
	}
}
