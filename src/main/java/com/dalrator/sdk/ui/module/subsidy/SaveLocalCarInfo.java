/*
 * Reads the saved cars back from their JSON text in preferences and picks out the selected one.
 * getLocalCarsList has to run first to give getSelectCars its list.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;

import com.dalrator.sdk.tools.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A car the user saved on this device (brand and model). The cars are kept in PreferenceUtil
 * under localCarsKey as [{"mainName":..,"childName":..,"select":true|false}]; the selected one is
 * the car the screens work for.
 */
public class SaveLocalCarInfo {
	private static final String localCarsKey = "local_cars_list";

	public String mainName;
	public String childName;
	boolean select;

	/**
	 * An empty list when no car is saved.
	 */
	public static List<SaveLocalCarInfo> getLocalCarsList(Context context) {
		List<SaveLocalCarInfo> cars = new ArrayList<SaveLocalCarInfo>();
		PreferenceUtil.init(context);
		String carsStr = PreferenceUtil.getString(localCarsKey, "");
		if ("".equals(carsStr))
			return cars;
		try {
			JSONArray array = new JSONArray(carsStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				SaveLocalCarInfo car = new SaveLocalCarInfo();
				car.mainName = object.optString("mainName");
				car.childName = object.optString("childName");
				car.select = object.optBoolean("select");
				cars.add(car);
			}
		} catch (JSONException e) {
			// Malformed stored text keeps the cars read before the bad entry, so a broken list can
			// come back partly filled.
			e.printStackTrace();
		}
		return cars;
	}

	/**
	 * The selected car, or null when none is selected.
	 */
	public static SaveLocalCarInfo getSelectCars(List<SaveLocalCarInfo> cars) {
		// Walks the cars in stored order, so when more than one car is marked selected the first
		// of them is returned.
		for (SaveLocalCarInfo car : cars) {
			if (car.select)
				return car;
		}
		return null;
	}
}
