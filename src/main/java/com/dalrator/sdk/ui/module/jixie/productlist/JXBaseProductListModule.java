/*
 * Loads a paged product list from the server, in one of two modes picked by
 * searchByFilterAndDistance: by category filter, sort order and page, or nearby from the last
 * known location and a distance. Each response is parsed into MerchantsProduct items and passed to
 * notifySuccessResult; a failed request goes to notifyFailedResult. The first load can start from
 * setAndStart, spotliveOnResume or loginSuccess, and pull-to-refresh goes through getData. When
 * forceLogin is set, nothing is requested until the user is logged in, and a search bar suppresses
 * the automatic first load. Subclasses bind their adapter in setProductAdapter, which runs after
 * the parent has started.
 */
package com.dalrator.sdk.ui.module.jixie.productlist;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JXBaseProductListModule extends ListViewModule {

	public JXBaseProductListModule(Context context) {
		super(context);
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	/**
	 * The display flags are set before super.setAndStart so the parent starts with them. The
	 * adapter is bound after it, and the first load runs only if login is not required or the user
	 * is already logged in.
	 */
	@Override
	public void setAndStart(AyTransaction tran) {
		showSlide(true);
		canAddBg(true);
		syncDate(false);
		super.setAndStart(tran);
		setProductAdapter();
		if (forceLogin) {
			if (DalratorLoginAdapter.hasLogin())
				firstSyncProduct();
		} else {
			firstSyncProduct();
		}
	}

	/**
	 * With a search bar present, no automatic load is made here, so the list stays empty until
	 * getProducts is called some other way.
	 */
	private void firstSyncProduct() {
		if (!hasSearchBar)
			getProducts(false, null);
	}

	protected abstract void setProductAdapter();

	/**
	 * setAndStart reads this flag, so it must be set through forceLogin(true) before setAndStart
	 * for the first load to wait for login.
	 */
	boolean forceLogin = false;

	protected void forceLogin(boolean forceLogin) {
		this.forceLogin = forceLogin;
	}

	/**
	 * With forceLogin set, each resume switches between the login UI and the list, and loads once
	 * if no request has been sent yet. This covers a login that finished while the module was in
	 * the background.
	 */
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (forceLogin)
			if (DalratorLoginAdapter.hasLogin()) {
				hideLoginUi();
				if (!hasSync && !hasSearchBar) {
					getProducts(false, null);
				}
			} else {
				showLoginUi();
			}
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		firstSyncProduct();
	}

	@Override
	public void getData(boolean hideDialog, final PullToRefreshLayout pullToRefreshLayout) {
		getProducts(hideDialog, pullToRefreshLayout);
	}

	/**
	 * Set once getProducts gets past the login check and sends a request, so spotliveOnResume does
	 * not start the first load again.
	 */
	boolean hasSync = false;
	public void getProducts(boolean hideDialog, final PullToRefreshLayout pullToRefreshLayout){

		if (forceLogin && !DalratorLoginAdapter.hasLogin())
			return;

		hasSync = true;
		Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);

		String categoryIds = getFilter(true);
		String serverPath = null;
		// Body for the category mode; the nearby branch replaces it.
		JSONObject loginObj = TaskJsonBody.json_GetProductWithCategoryIds(categoryIds, getSortWith(), getCurrentPage());
		if (!searchByFilterAndDistance) {
			serverPath = DalratorConfSetting.serverUrl_isupdate;
			task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
				@Override
				public void onSuccess(String str) {
					// Starts empty, so a non-JSON body, a missing "options" key or a parse error
					// still reports success with an empty list.
					List<MerchantsProduct> items = new ArrayList();

					try {
						if (MousekeTools.isJsonString(str)) {
							JSONObject jsonObj = new JSONObject(str);

							if (jsonObj.has("options")) {
								String optionsArray = jsonObj.getString("options");
								items = MerchantsProduct.getMerchantsProductsFromStr(optionsArray);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					notifySuccessResult(items, pullToRefreshLayout);
				}

				@Override
				public void onFailed(String reason) {
					notifyFailedResult(pullToRefreshLayout);
				}
			});
		} else {
			serverPath = DalratorConfSetting.CR_products_nearby;
			GpsLocation lastKnownLocation = SpotLiveEngine.instance.readLastKnownLocation();
			loginObj = TaskJsonBody.json_GetProductNearBy(categoryIds, lastKnownLocation.getLatitude(),
				lastKnownLocation.getLongitude(), distance, getCurrentPage());

			task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
				@Override
				public void onSuccess(String str) {
					List<MerchantsProduct> items = new ArrayList();
					try {
						JSONObject jsonObj = new JSONObject(str);
						JSONObject userInfoObj = null;
						// Each of the two lookup objects stays null unless its value is a JSON
						// string; with either one null, no releaseInfo is set.
						if (jsonObj.has("userInfo") && MousekeTools.isJsonString(jsonObj.getString("userInfo")))
							userInfoObj = new JSONObject(jsonObj.getString("userInfo"));

						JSONObject userProductObj = null;
						if (jsonObj.has("userProduct") && MousekeTools.isJsonString(jsonObj.getString("userProduct")))
							userProductObj = new JSONObject(jsonObj.getString("userProduct"));

						if (jsonObj.has("asset")) {
							String optionsArray = jsonObj.getString("asset");
							items = MerchantsProduct.getMerchantsProductsFromJsonArray(optionsArray);

							// userProduct maps a product id to a key in userInfo
							for (MerchantsProduct p : items) {
								String objectId = String.valueOf(p.getId());
								if (userProductObj != null) {
									String userInfoId = userProductObj.getString(objectId);
									if (userInfoObj != null) {
										p.releaseInfo = UserInfo
											.getUserInfo(userInfoObj.getString(userInfoId));
									}
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					notifySuccessResult(items, pullToRefreshLayout);

				}

				@Override
				public void onFailed(String reason) {
					notifyFailedResult(pullToRefreshLayout);
				}
			});
		}
		// Path and body are chosen by the branch above; the request is sent only after the
		// listener has been set.
		task_Body_JsonEntity.setRequestUrl(serverPath, loginObj);

		task_Body_JsonEntity.hideDialog(hideDialog);
		task_Body_JsonEntity.executeFirst(taskTag);
	}
}
