/*
 * Drives a province and city picker from the fixed provinces table. The left list shows each row's
 * first entry. showCities puts the rest of a row on the right and remembers the row in current. A
 * city tap builds the JSON result from current.
 */
package com.dalrator.sdk.ui.stage.wlsj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.ui.stage.SpotliveBlankActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses a province, then one of its cities: the provinces on the left, the cities of the touched
 * province on the right. The choice comes back under "WLSJ_chooseAddress" as
 * {"province":..,"city":..}.
 */
public class Wlsj_ChooseCityActivity extends DalratorActivity {
	/** each province, then its cities */
	static final String[][] provinces = { { "广东", "广州", "深圳", "佛山", "东莞" }, { "北京", "北京" },
			{ "上海", "上海" }, { "江苏", "南京", "苏州", "无锡" }, { "四川", "成都", "绵阳" } };
	/**
	 * The row last shown on the right. It is set before any city can be tapped, since onCreate
	 * shows the first row.
	 */
	private String[] current;
	private ListView cityView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = SpotliveBlankActivity.createTitledPage(this, "选择地区");
		// No orientation is set, so the LinearLayout default, horizontal, puts the two lists side
		// by side.
		LinearLayout listsLayout = new LinearLayout(this);
		ListView provinceView = new ListView(this);
		provinceView.setBackgroundColor(ThemeColors.paleGray);
		cityView = new ListView(this);
		listsLayout.addView(provinceView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		listsLayout.addView(cityView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		layout.addView(listsLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < provinces.length; i++) {
			names.add(provinces[i][0]);
		}
		provinceView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				names));
		provinceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCities(provinces[position]);
			}
		});
		cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject address = new JSONObject();
				try {
					address.put("province", current[0]);
					// City position p is entry p + 1 because entry 0 is the province. Tapping the
					// second city of 江苏 gives current[2], 苏州, and {"province":"江苏","city":"苏州"}.
					address.put("city", current[position + 1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("WLSJ_chooseAddress", address.toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		showCities(provinces[0]);
	}

	private void showCities(String[] province) {
		current = province;
		cityView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				Arrays.asList(province).subList(1, province.length)));
	}
}
