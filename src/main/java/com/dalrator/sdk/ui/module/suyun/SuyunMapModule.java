/*
 * Sets up the map screen, then pages through the server's nearby-drivers search around the device.
 * It stops at the driver whose user id equals transporterId and marks that driver's position on
 * the map, with the name beneath it. The static fields have to be filled before the module starts.
 * Each page's callback either asks for the next page or calls showCarrier.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lvkuang.entity.LvkuangNearBy;
import com.dalrator.sdk.ui.module.map.classes.AyGaodeMapView;
import com.dalrator.sdk.ui.module.map.classes.AyMapPoint;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.WLSJ_DriverNearBy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live map of a freight order (code 10062): the carrier's last position, as the server gives
 * the drivers' positions. The order's details hand on the device user, the carrier and the order.
 */
public class SuyunMapModule extends SpotliveModule {
	/**
	 * Static so that they can be set before this module exists; they keep their values until they
	 * are overwritten.
	 */
	public static String userId;
	public static String transporterId;
	public static String orderNumber;

	MapFunctionsInterface ayMap;
	TextView positionText;
	/**
	 * The matching driver, null until a page holds him; showCarrier reads it.
	 */
	WLSJ_DriverNearBy carrier;
	/**
	 * Rows received over all pages so far, compared with the server's total to know when every
	 * page has been read.
	 */
	int seen = 0;

	public SuyunMapModule(Context context) {
		super(context);
	}

	/**
	 * The drivers anywhere, nearest the device first, a page at a time until the carrier is among
	 * them or none is left.
	 */
	private void getCarrierPosition(final int page) {
		// The search is centred on the device's last known position; with the radius below, the
		// centre only sets the order of the results.
		GpsLocation here = SpotLiveEngine.instance.readLastKnownLocation();
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		JSONObject body = new JSONObject();
		try {
			body.put("latitude", here.getLatitude());
			body.put("longitude", here.getLongitude());
			// half the earth's circumference: every position is within it
			body.put("radius", 20040000);
			body.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.setRequestUrl(DalratorConfSetting.CR_search_driver_nearBy, body);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				LvkuangNearBy nearBy = LvkuangNearBy.getLvkuangNearBy(result);
				if (nearBy == null)
					return;
				for (int i = 0; nearBy.driverNearBies != null && i < nearBy.driverNearBies.size(); i++) {
					WLSJ_DriverNearBy driver = (WLSJ_DriverNearBy) nearBy.driverNearBies.get(i);
					// Scanning goes on after a match, so if the same id appears twice the later
					// row wins.
					if (driver.user.getUserId().equals(transporterId))
						carrier = driver;
				}
				seen += nearBy.nbRows;
				// The next page is asked for only while the carrier is unfound, the last page was
				// not empty and rows remain. With a total of 45 and pages of 20, pages 1, 2 and 3
				// bring seen to 20, 40 and 45, and the third page ends the chain.
				if (carrier == null && nearBy.nbRows > 0 && seen < nearBy.total) {
					getCarrierPosition(page + 1);
				} else {
					showCarrier();
				}
			}

			@Override
			public void onFailed(String failureMessage) {
				// A failed page still shows whatever was found, or the no-position text.
				showCarrier();
			}
		});
		task.executeFirst(taskTag);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("司机位置");
		LinearLayout main = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.lvkuang_nearby"), null);
		currentLayout.addView(main, params);
		ayMap = new AyGaodeMapView(ResourceLookup.getResourceId("R.id.lvkuang_nearby_ayMap"),
				(FragmentActivity) context, this).getAyMap();
		ayMap.initAyMap();
		positionText = (TextView) findViewById(main, ResourceLookup.getResourceId("R.id.lvkuang_nearby_count"));
		// Runs only after the map and the text view exist, since showCarrier writes to both.
		getCarrierPosition(1);
	}

	private void showCarrier() {
		if (carrier == null) {
			positionText.setText("暂无司机的位置");
			return;
		}
		AyMapPoint point = new AyMapPoint();
		point.setShowDetails("1");
		point.setLat(carrier.lat);
		point.setLon(carrier.lon);
		point.setTitle(carrier.user.getShowName(false));
		point.setBd(null);
		List points = new ArrayList();
		points.add(point);
		ayMap.clearMarkers();
		ayMap.addAyMarker(points);
		positionText.setText(carrier.user.getShowName(false));
	}
}
