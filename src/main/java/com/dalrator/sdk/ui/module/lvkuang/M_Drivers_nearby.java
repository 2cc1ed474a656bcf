/*
 * Shows drivers near the user's position on a map and updates a driver-count label. `setAndStart`
 * builds the layout and map, then posts the position to the nearby-driver search; a successful
 * reply is parsed into `nearBy`, and the UI update that follows redraws the markers. `lat`/`lon`
 * are shared by the request and the markers, and (0,0) means "not yet known". A broadcast carrying
 * `notifyKey_updateLocation` resets them, so the next search re-reads the last known location.
 */
package com.dalrator.sdk.ui.module.lvkuang;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lvkuang.entity.LvkuangNearBy;
import com.dalrator.sdk.ui.module.map.classes.AyGaodeMapView;
import com.dalrator.sdk.ui.module.map.classes.AyMapPoint;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.WLSJ_DriverNearBy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Drivers_nearby extends SpotliveModule {

	SupportMapFragmentInterface fragmentInterface;
	TextView nbRowsText;

	double lat = 0, lon = 0;
	MapFunctionsInterface ayMap;
	LvkuangNearBy nearBy;

	public M_Drivers_nearby(Context c) {
		super(c);
	}

	/**
	 * Sends one search request for the current position, showing a progress dialog unless
	 * `hideDialog` is true; replies go to `nearBy` through the listener below.
	 */
	private void getDriversNearBy(boolean hideDialog) {
		// A position of exactly (0,0) means "no fix yet". The last GPS location is read only then,
		// and a device without a fix leaves both values at 0.
		if (lat == 0 && lon == 0) {
			try {
				lat = SpotLiveEngine.instance
						.readLastKnownLocation().getLatitude();
				lon = SpotLiveEngine.instance
						.readLastKnownLocation().getLongitude();
			} catch (Exception e) {
			}
		}
		// If there is still no position, no request is sent, so the map keeps whatever markers it
		// already has.
		if (lat == 0 && lon == 0)
			return;
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.hideDialog(hideDialog);
		JSONObject body = new JSONObject();
		try {
			body.put("latitude", lat);
			body.put("longitude", lon);
			// The search covers a fixed radius of 50000 around the point and asks only for the
			// first page of results.
			body.put("radius", 50000);
			body.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		task.setRequestUrl(DalratorConfSetting.CR_search_driver_nearBy, body);

		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				nearBy = LvkuangNearBy.getLvkuangNearBy(result);
				sentUpdateMainUiMessage();
			}

			@Override
			public void onFailed(String failureMessage) {

			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * Builds the marker list: the user's own position comes first, flagged `mySelfPoint`, followed
	 * by one marker per driver in list order. For example, 3 drivers give 4 points. Each element
	 * must be a `WLSJ_DriverNearBy`, or the cast throws.
	 */
	private List initAyMapPoints(List nearBys) {
		initLocation();
		List ayMapPoints = new ArrayList();
		AyMapPoint mapPoint = new AyMapPoint();
		mapPoint.mySelfPoint = true;
		mapPoint.setShowDetails("1");
		mapPoint.setLat(lat);
		mapPoint.setLon(lon);
		mapPoint.setTitle("当前位置");
		mapPoint.setBd(null);
		ayMapPoints.add(mapPoint);
		for (int i = 0; i < nearBys.size(); i++) {
			mapPoint = new AyMapPoint();
			WLSJ_DriverNearBy nearBy = (WLSJ_DriverNearBy) nearBys.get(i);
			mapPoint.setShowDetails("1");
			mapPoint.setLat(nearBy.lat);
			mapPoint.setLon(nearBy.lon);
			mapPoint.setTitle(nearBy.user.getShowName(false));
			mapPoint.setBd(null);
			ayMapPoints.add(mapPoint);
		}
		return ayMapPoints;
	}

	/**
	 * Same fallback as at the start of `getDriversNearBy`: it fills `lat`/`lon` from the last
	 * known location only while both are 0.
	 */
	private void initLocation() {
		if (lat == 0 && lon == 0) {
			try {
				lat = SpotLiveEngine.instance
						.readLastKnownLocation().getLatitude();
				lon = SpotLiveEngine.instance
						.readLastKnownLocation().getLongitude();
			} catch (Exception e) {
			}
		}
	}

	private void initMain() {
		LinearLayout main = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.lvkuang_nearby"), null);
		currentLayout.addView(main, params);
		fragmentInterface = new AyGaodeMapView(
				ResourceLookup.getResourceId("R.id.lvkuang_nearby_ayMap"),
				(FragmentActivity) context, this);
		nbRowsText = (TextView) findViewById(main,
				ResourceLookup.getResourceId("R.id.lvkuang_nearby_count"));
		initMap();
	}

	/**
	 * Runs only while `ayMap` is unset, so calling it from both `initMain` and `spotliveOnResume`
	 * initialises the map once.
	 */
	private void initMap() {
		if (fragmentInterface != null && ayMap == null) {
			ayMap = fragmentInterface.getAyMap();
			ayMap.initAyMap();
		}
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		if (ayMap != null) {
			ayMap.clearAyMap();
		}
		System.gc();
	}

	@Override
	public void getBroadCastMessage(Object object) {
		super.getBroadCastMessage(object);
		JSONObject obj = (JSONObject) object;
		if (obj.has("notifyKey_updateLocation")) {
			// Zeroing the position makes `getDriversNearBy` read a fresh location instead of
			// reusing the cached one.
			lat = 0;
			lon = 0;
			getDriversNearBy(true);
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		// The map and count label are created before the first request, because the success path
		// reaches `updateChildUiByHandler`, which uses both.
		initMain();
		initLocation();
		getDriversNearBy(false);
	}

	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (ayMap != null) {
			ayMap.onPause();
		}
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (ayMap != null) {
			ayMap.onResume();
		} else {
			initMap();
		}
	}

	@Override
	protected void updateChildUiByHandler() {
		super.updateChildUiByHandler();
		if (nearBy != null) {
			// Old markers are cleared first, so each reply replaces the drivers rather than adding
			// to them; the label counts drivers only, without the self marker.
			ayMap.clearMarkers();
			ayMap.addAyMarker(initAyMapPoints(nearBy.driverNearBies));
			nbRowsText.setText(String.valueOf(nearBy.driverNearBies.size()));
		}
	}

}
