/*
 * Loads products for a set of category ids into the ListViewModule list, one page per request,
 * sorted by getSortWith. setAndStart builds a YXProductAdapter over showList and loads only once
 * categoryIds is known. After each successful page, a copy of all shown products can go to a
 * subclass's custom view and, in the SAPE apps, to runOnSapeBoothDetails. Whether the no-data
 * layout may appear is controlled by neverShowNoDataLayout.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.adapter.product.YXProductAdapter;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The products of some categories ("[3,5]", from the item's option8 unless a subclass sets
 * categoryIds), page by page, in the order the option7 filter header's sortWith choice asks for.
 * A subclass that shows the products in its own layout turns setShowProductsOnCustomView on and
 * gets each result in showProductsOnCustom.
 */
public class BaseCategoryProductModule extends ListViewModule {
	/**
	 * Null until resetCategoryIds or a subclass sets it; while it is null, setAndStart requests
	 * nothing.
	 */
	protected String categoryIds;
	/** the products shown, the same list as showList */
	protected List showProducts = showList;
	/**
	 * When true, each loaded page also sends a copy of all shown products to showProductsOnCustom.
	 */
	private boolean showProductsOnCustomView = false;
	/**
	 * When true, checkForums always hides the no-data layout instead of leaving the decision to
	 * the base class.
	 */
	private boolean neverShowNoDataLayout = false;

	public BaseCategoryProductModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		// The adapter reads showList, the same list object as showProducts, so products the base
		// class adds there appear in the rows.
		setListAdapter(new YXProductAdapter(showList));
		// A missing or empty option8 leaves categoryIds unchanged, so a value a subclass set
		// before this call survives.
		resetCategoryIds();
		if (categoryIds != null)
			getData(false, null);
	}

	/**
	 * The item's option8.
	 */
	public void resetCategoryIds() {
		// An empty option8 counts as a missing one.
		if (item != null && item.getOption8() != null && !item.getOption8().equals(""))
			categoryIds = item.getOption8();
	}

	@Override
	public void getData(boolean hideDialog, PullToRefreshLayout refreshLayout) {
		// Every load, pulls included, goes through getProducts.
		getProducts(hideDialog, refreshLayout);
	}

	public void getProducts(boolean hideDialog, final PullToRefreshLayout layout) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// With categoryIds "[3,5]" the filter sent is "categoryIds=[3,5]".
		JSONObject json = TaskJsonBody.json_GetProductWithCategoryIds("categoryIds=" + categoryIds,
				getSortWith(), getCurrentPage());
		task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json);
		task.hideDialog(hideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				List<MerchantsProduct> products = MerchantsProduct.getMerchantsProductsFromOptions(response);
				// Copies are handed on so that a receiver changing its list does not change
				// showProducts; they are taken after notifySuccessResult, so they reflect the page
				// just processed.
				notifySuccessResult(products, layout);
				if (showProductsOnCustomView)
					showProductsOnCustom(new ArrayList(showProducts));
				// Only the SAPE and SAPE_booth apps receive the products in runOnSapeBoothDetails.
				if (CurrentApp.currentAppIsSAPE() || CurrentApp.currentAppIsSAPE_booth())
					runOnSapeBoothDetails(new ArrayList(showProducts));
			}

			@Override
			public void onFailed(String response) {
				notifyFailedResult(layout);
			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * The module's own list is hidden while a subclass shows the products itself.
	 */
	protected void setShowProductsOnCustomView(boolean showProductsOnCustomView) {
		this.showProductsOnCustomView = showProductsOnCustomView;
		// Before refreshLayout exists, only the flag is stored and the visibility is left
		// unchanged.
		if (refreshLayout != null)
			refreshLayout.setVisibility(showProductsOnCustomView ? View.GONE : View.VISIBLE);
	}

	/**
	 * Does nothing here; a subclass that turns setShowProductsOnCustomView on overrides it to draw
	 * the products.
	 */
	protected void showProductsOnCustom(List products) {
	}

	/**
	 * The SAPE apps' booth page hands its products on here.
	 */
	protected void runOnSapeBoothDetails(List products) {
	}

	/**
	 * Set it before the first result arrives so that checkForums sees it.
	 */
	public void neverShowNoDataLayout(boolean neverShowNoDataLayout) {
		this.neverShowNoDataLayout = neverShowNoDataLayout;
	}

	@Override
	protected void checkForums() {
		// With the flag on, the empty view never appears, even when there are no products.
		if (neverShowNoDataLayout)
			hideNodataLayout();
		else
			super.checkForums();
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	protected void filterShowList() {
	}
}
