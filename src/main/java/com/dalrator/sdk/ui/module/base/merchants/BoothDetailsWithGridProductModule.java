/*
 * Shows one booth's products in a grid by chaining three server requests: booth details, then the
 * booth's categories, then the products in those categories. setAndStart picks the grid adapter
 * and finds the booth. It looks first at the static currentBooth or boothId that a caller sets
 * before opening the module, then at the item's option8 or SearchModule.selectItem. getBooth
 * stores the first merchant returned and calls getBoothCatesProducts. That method turns the
 * categories into categoryIds and calls getData, which pages products through the base grid
 * module. The static fields and chooseGoods are reset once read, so each hand-off applies to one
 * opening only.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.SearchModule;
import com.dalrator.sdk.ui.module.base.refreshgrid.GridViewModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossAttrProductAdapter;
import com.dalrator.sdk.ui.module.mmdj.MMDJBluetwinsAdapter;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoothDetailsWithGridProductModule extends GridViewModule {
	/**
	 * Instance copies of the static hand-off, taken in setAndStart so later openings start empty.
	 */
	protected Merchants tempBooth;
	protected String tempBoothId;
	public static Merchants currentBooth;
	public static String boothId;
	/** goods are chosen here for an order being changed: each row puts its product into the cart */
	public static boolean chooseGoods;
	/**
	 * Categories from the last category response; their ids build categoryIds, e.g. "[4,9]".
	 */
	List cates;
	private String categoryIds;

	public BoothDetailsWithGridProductModule(Context context) {
		super(context);

	}

	private void getProducts(boolean showDialog, final PullToRefreshLayout layout) {
		Task_Body_JsonEntity jsonEntity = new Task_Body_JsonEntity(context);
		// Sort order and page number come from the base grid module's state.
		JSONObject jsonBody = TaskJsonBody.json_GetProductWithCategoryIds("categoryIds=" + categoryIds, getSortWith(),
				 getCurrentPage());
		jsonEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, jsonBody);
		jsonEntity.hideDialog(showDialog);
		jsonEntity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				// A non-JSON response, a missing "options" key or a JSONException all pass an
				// empty list on.
				List rs = new ArrayList();
				try {
					if (MousekeTools.isJsonString(response)) {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("options"))
							rs = MerchantsProduct.getMerchantsProductsFromStr(jsonObject.getString("options"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				notifySuccessResult(rs);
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

	/**
	 * Only the first element of the option8 JSON array is used; an empty array or unparsable text
	 * leaves tempBoothId unchanged.
	 */
	private void initMerchantsId(Item item) {
		String option8 = item.getOption8();
		try {
			JSONArray jsonArray = new JSONArray(option8);
			int length = jsonArray.length();
			if (length > 0) {
				tempBoothId = jsonArray.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTempFromStatic() {
		tempBooth = currentBooth;
		tempBoothId = boothId;
		currentBooth = null;
		boothId = null;
	}

	/**
	 * Booth lookup by tempBoothId; a failure or an empty merchant list stops the chain here, so no
	 * categories or products load.
	 */
	protected void getBooth() {
		Task_Body_JsonEntity jsonEntity = new Task_Body_JsonEntity(context);
		JSONObject jsonBody = TaskJsonBody.json_GetBoothDetailsById(tempBoothId, "booths");
		jsonEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, jsonBody);
		jsonEntity.hideDialog(false);
		jsonEntity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.has("options")) {
						List lists = Merchants.getMerchants(jsonObject.getString("options"));
						if (lists != null && lists.size() > 0) {
							AyLog.d("解析商家", "list size = " + lists.size());
							tempBooth = (Merchants) lists.get(0);
							AyLog.d("解析商家", "tempBoothId = " + tempBoothId);
							getBoothCatesProducts(true);
							updateHeadView();
						}
					}
				} catch (JSONException e1) {
					AyLog.d("解析商家", "异常 = " + e1.getMessage());
				}
			}

			@Override
			public void onFailed(String response) {

			}
		});
		jsonEntity.executeFirst(taskTag);
	}

	protected void getBoothCatesProducts(boolean showDialog) {
		AyLog.d("解析商家", "getBoothCatesProducts");
		Task_Body_JsonEntity jsonEntity = new Task_Body_JsonEntity(context);
		// The booth id is wrapped as a one-element list, so id 12 gives "boothIds=[12]".
		JSONObject jsonBody = TaskJsonBody.json_GetCateNamesWithBoothIdAndCateId("boothIds=[" + tempBoothId + "]", 1);
		jsonEntity.hideDialog(showDialog);
		jsonEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, jsonBody);
		jsonEntity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				String cateJson = "";
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// Without "option9" the previous categoryIds is kept, but the product load
					// below still runs.
					if (jsonObject.has("option9")) {
						cateJson = jsonObject.getString("option9");
						cates = MerchantsCategory.getMerchantsCategoriesFromJsonArray(cateJson);
						resetCategoryIds();
					}
					// Sets state 1 so the product request uses the first page and the loaded rows
					// replace the current ones.
					currentState = 1;
					getData(true, null);
				} catch (JSONException e) {
					e.printStackTrace();
					notifyAdapter();
				}
			}

			@Override
			public void onFailed(String error) {

			}
		});
		jsonEntity.execute();
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	public void getData(boolean showDialog, PullToRefreshLayout layout) {
		getProducts(showDialog, layout);
	}

	/**
	 * Null or empty cates leaves categoryIds as it was; ids "4" and "9" give "[4,9]", and a single
	 * "4" gives "[4]".
	 */
	public void resetCategoryIds() {
		if (null == cates) {
			return;
		}
		int size = cates.size();
		if (size == 0) {
			return;
		}
		StringBuffer cateIds = new StringBuffer();
		for (int i = 0; i < size; i++) {
			MerchantsCategory merchantsCate = (MerchantsCategory) cates.get(i);
			String cateId = merchantsCate.getId();
			if (i == 0) {
				cateIds.append("[").append(cateId);
			} else {
				cateIds.append(",").append(cateId);
			}
			if (i == size - 1) {
				cateIds.append("]");
			}
		}
		this.categoryIds = cateIds.toString();
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		// The base setup runs before the adapter is set here and before any booth request, which
		// relies on taskTag and showList.
		syncShareBoxData(false);
		super.setAndStart(ayTransaction);
		setCanShowNodataLayout(false);
		setTitle("商家详情");
		initTempFromStatic();
		// chooseGoods is cleared at once, so only this opening uses the cart adapter; its listener
		// confirms each added product with a toast naming it.
		if (chooseGoods) {
			chooseGoods = false;
			LazyBossAttrProductAdapter goodsAdapter = new LazyBossAttrProductAdapter(showList);
			goodsAdapter.showProductDetailsAndShowEditNum();
			goodsAdapter.setShoppingCatListener(new LazyBossAttrProductAdapter.DalratorOnclickProductListener() {
				public void onclick(MerchantsProduct product) {
					Toast.makeText(context, "已添加 " + product.getName(), Toast.LENGTH_SHORT).show();
				}
			});
			setListAdapter(goodsAdapter);
		} else {
			MMDJBluetwinsAdapter adapter = new MMDJBluetwinsAdapter(showList);
			adapter.setHidePriceLayout(true);
			adapter.setCanShowNextUi(false);
			adapter.setHSpace(this.orizontalSpacing);
			setListAdapter(adapter);
		}
		// A full booth object skips the details request. An id alone fetches the details first.
		// With neither, the id comes from the transaction item or else SearchModule.selectItem,
		// which is cleared after use; if both are null, nothing loads.
		if (tempBooth == null) {
			if (tempBoothId == null) {
				Item item = MousekeTools.getItemWithTransaction(ayTransaction);
				if (item != null) {
					initMerchantsId(item);
					getBooth();
				} else {
					if (SearchModule.selectItem != null) {
						initMerchantsId(SearchModule.selectItem);
						SearchModule.selectItem = null;
						getBooth();
					}
				}
			} else {
				getBooth();
			}
		} else {
			// The booth object's own id replaces whatever id was copied from the statics.
			tempBoothId = tempBooth.getId();
			getBoothCatesProducts(false);
			updateHeadView();
		}
	}

	/**
	 * Empty hook, called once the booth is known, for subclasses that show booth details.
	 */
	protected void updateHeadView() {

	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
	}
}
