/*
 * Shows a paged list of products in a pull-to-refresh list, with a table header describing the
 * first product and up to two related models. getData and setAndStart both go through getProducts.
 * That method posts the filter, sort and current page, passes the parsed products to the shared
 * notifySuccessResult, then refreshes the header from showList. The header views are created in
 * initCustomHeadView, and updateHeadView writes to them whenever showList is non-empty.
 */
package com.dalrator.sdk.ui.module.base.refreshlist;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.adapter.ProductItemByLevelAdapter;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListViewModule extends ListViewModule {
	TableLayout headView;
	TextView size;
	TextView kind_main;
	TextView kind_1;
	TextView kind_2;

	public ProductListViewModule(Context context) {
		super(context);
	}

	private void initHeadView() {
		headView = (TableLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.product_by_level"), null);
		size = (TextView) headView
				.findViewById(ResourceLookup.getResourceId("R.id.p_by_level_size"));
		kind_main = (TextView) headView
				.findViewById(ResourceLookup.getResourceId("R.id.p_by_level_kind_main"));
		kind_1 = (TextView) headView
				.findViewById(ResourceLookup.getResourceId("R.id.p_by_level_kind_1"));
		kind_2 = (TextView) headView
				.findViewById(ResourceLookup.getResourceId("R.id.p_by_level_kind_2"));
	}

	final void updateHeadView() {
		// Only the first item in showList drives the header; with an empty list the header keeps
		// its earlier text.
		if (showList.size() > 0) {
			size.setText("规格");
			MerchantsProduct main = (MerchantsProduct) showList.get(0);
			kind_main.setText(main.MODEL);
			List setList = main.getRelatedProductSet();
			if (null != setList) {
				MerchantsProduct product1 = null;
				MerchantsProduct product2 = null;
				String related = main.REAL_RELATED;
				// REAL_RELATED holds model names separated by ASCII or full-width commas, with
				// full-width ones normalized first. "A，B" splits into A and B, so the set entry
				// with MODEL A fills kind_1 and the one with B fills kind_2. Further names are
				// ignored, and a name with no matching entry leaves its text unchanged.
				if (!related.equals("")) {
					String split[] = related.replaceAll("，", ",").split(",");
					int relatedNum = split.length;
					// If several set entries share a model name, the last match wins.
					for (Object o : setList) {
						MerchantsProduct product = (MerchantsProduct) o;
						if (relatedNum == 1) {
							if (product.MODEL.equals(split[0]))
								product1 = product;
						} else if (relatedNum >= 2) {
							if (product.MODEL.equals(split[0]))
								product1 = product;
							else if (product.MODEL.equals(split[1]))
								product2 = product;
						}
					}
				}
				if (null != product1)
					kind_1.setText(product1.MODEL);
				if (null != product2)
					kind_2.setText(product2.MODEL);
			}
		}
	}

	@Override
	protected void filterShowList() {

	}

	@Override
	public void getData(boolean hideDialog,
			final PullToRefreshLayout refreshLayout) {
		getProducts(hideDialog, refreshLayout);
	}

	public void getProducts(boolean hideDialog,
			final PullToRefreshLayout refreshLayout) {
		Task_Body_JsonEntity boothByFilter = new Task_Body_JsonEntity(context);
		JSONObject jsonObject = TaskJsonBody.json_GetProductWithCategoryIds(
				getFilter(true), getSortWith(), getCurrentPage());
		boothByFilter.setRequestUrl(DalratorConfSetting.serverUrl_isupdate,
				jsonObject);
		boothByFilter.hideDialog(hideDialog);
		boothByFilter.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String propertiesMap) {
				// Starts empty, so a non-JSON body or one without "options" is reported as an
				// empty successful page rather than a failure.
				List<MerchantsProduct> merchants = new ArrayList<MerchantsProduct>();

				try {
					if (MousekeTools.isJsonString(propertiesMap)) {
						JSONObject jsonResponse = new JSONObject(propertiesMap);
						if (jsonResponse.has("options")) {
							String productInfo = jsonResponse
									.getString("options");
							merchants = MerchantsProduct
									.getMerchantsProductsFromStr(productInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				notifySuccessResult(merchants, refreshLayout);
				// Runs after notifySuccessResult so the header reflects the merged showList.
				updateHeadView();
			}

			@Override
			public void onFailed(String failMsg) {
				notifyFailedResult(refreshLayout);
			}
		});
		boothByFilter.executeFirst(taskTag);

	}

	@Override
	public View initCustomHeadView() {
		initHeadView();
		return headView;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		showSlide(true);
		canAddBg(true);
		syncShareBoxData(false);
		super.setAndStart(transaction);

		// The adapter gets the showList instance itself, which notifySuccessResult clears and
		// refills in place; the first page is then requested with no refresh layout.
		setListAdapter(new ProductItemByLevelAdapter(showList));
		getProducts(false,null);
	}

}
