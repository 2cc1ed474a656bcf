/*
 * Refreshable list of the user's ads, titled either "my shares" or "my ads" according to the
 * type_Show integer in the transmitted JSON. setAndStart reads that type, sets the title and
 * slideshow flag, builds an AdsAdapter over the shared showList with a right-side delete action,
 * and then fetches. Fetched ads are passed to notifySuccessResult or notifyFailedResult.
 * filterShowList then removes every ad whose hasSlideshow equals the current flag.
 */
package com.dalrator.sdk.ui.module.zizhuan;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.zizhuan.adapter.AdsAdapter;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class M_ZizhuanShares extends ListViewModule {

	/**
	 * These values are the ones expected under type_Show in the transmitted JSON.
	 */
	public static final int key_MyShares = 1;
	public static final int key_MyAds = 2;
	public static final String type_Show = "type_Show";

	public static final int hasSlideshow_yes = 1;
	public static final int hasSlideshow_no = 0;

	public M_ZizhuanShares(Context context) {
		super(context);
	}

	/**
	 * With no usable type_Show, the screen stays on key_MyShares with hasSlideshow_yes.
	 */
	private int currentType = key_MyShares;
	private int currentHasSlideshow = hasSlideshow_yes;
	private AdsAdapter adsAdapter;

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	protected void filterShowList() {
		// The loop walks backwards so a removal does not shift the next element to check. For
		// example, with flag 1 and list [1,0,1], the indices 2 and 0 are removed, leaving [0].
		for (int i = showList.size() - 1; i >= 0; i--) {
			ZizhuanAd ad = (ZizhuanAd) showList.get(i);
			if (ad.hasSlideshow == currentHasSlideshow) {
				showList.remove(ad);
			}
		}
	}

	@Override
	public void getData(boolean needCache, final PullToRefreshLayout layout) {
		getAds(needCache, layout);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		initCurrentType();
		initTitle();
		// Loading more is turned off because one request returns the whole list.
		setCanLoadMore(false);
		adsAdapter = new AdsAdapter(showList, pullableListView.getRightViewWidth(), new AdsAdapter.IOnItemRightClickListener() {
			@Override
			public void onRightClick(View v, final int i) {
				AyDialog.showSimpleMsg(context, "删除后该广告链接将永久无法访问,确认删除吗?", new AyDialog.AyDialogListener() {

					@Override
					public void afterClick() {
						// The ad is looked up by its position at confirm time, from the same
						// showList the adapter draws.
						final ZizhuanAd ad = (ZizhuanAd) showList.get(i);
						Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
						// The delete request goes to the discard endpoint with "/" and the ad's
						// sid appended.
						String s = DalratorConfSetting.CR_zizhuan_discard + "/" + ad.sid;
						entity.hideDialog(false);
						entity.setRequestUrl(s, null);
						entity.setResponseListener(new BaseTask.ResponseListener() {
							@Override
							public void onSuccess(String result) {
								// The ad is removed from the list only when the server reports no
								// error. A failed request is ignored and the list stays unchanged.
								if (!AyResponseTool.hasError(result)) {
									showList.remove(ad);
									pullableListView.hideParItem();
									notifyAdapter();
								}
							}

							@Override
							public void onFailed(String result) {
							}
						});
						entity.execute();
					}
				});
			}
		});
		setCanDeleteByPull(true);
		setListAdapter(adsAdapter);
		// The first fetch does not use the cache and has no pull layout to finish.
		getData(false, null);
	}

	/**
	 * The default type is kept if there is no transmitted object, the JSON is empty or bad, or the
	 * key is missing.
	 */
	private void initCurrentType() {
		Object obj = getObject();
		Transmit transmit = null;
		if (obj != null) {
			transmit = (Transmit) obj;
		} else
			return;
		String jsonStr = transmit.jsonString;
		if (jsonStr == null || "".equals(jsonStr)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has(type_Show))
				currentType = jsonObject.getInt(type_Show);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initTitle() {
		// Any other type value leaves the title unset and the flag at its default.
		switch (currentType) {
		case key_MyShares:
			setTitle("我的分享");
			currentHasSlideshow = hasSlideshow_yes;
			break;
		case key_MyAds:
			setTitle("我的广告");
			currentHasSlideshow = hasSlideshow_no;
			break;
		}
	}

	private void getAds(boolean needCache, final PullToRefreshLayout layout) {
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.setRequestUrl(DalratorConfSetting.CR_zizhuan_stories, null);
		// needCache also sets whether the request's progress dialog is hidden.
		entity.hideDialog(needCache);
		entity.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String result) {
				// A non-JSON reply or one without "data" yields an empty list, which is still
				// reported as success so the refresh completes.
				List<ZizhuanAd> list = new ArrayList<ZizhuanAd>();
				if (MousekeTools.isJsonString(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("data")) {
							String string = jsonObject.getString("data");
							list = JSON.parseArray(string, ZizhuanAd.class);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				notifySuccessResult(list, layout);
			}

			@Override
			public void onFailed(String result) {
				notifyFailedResult(layout);
			}
		});
		entity.execute();
	}
}
