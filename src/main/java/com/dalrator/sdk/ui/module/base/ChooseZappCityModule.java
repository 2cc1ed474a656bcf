/*
 * Shows a list of cities taken from the current item's related data. After the user picks one and
 * confirms an alert, it saves the choice and, if the city differs from the running one, closes
 * every activity and switches to that city's app. setAndStart is the entry point: it resolves the
 * item, titles the screen from the "basicInfor" JSON and builds the list. The "specialRules" part
 * of the same JSON supplies the alert text. CityAdapter renders ZappCity rows, with ViewHolder
 * caching each row's name view.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.longcheng.ZappCity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseZappCityModule extends SpotliveModule {

    public ChooseZappCityModule(Context context) {
	super(context);
    }

    /**
     * Returns true on every call, whatever the module's state.
     */
    @Override
    public boolean goBack() {
	return true;
    }

    /**
     * Falls back to an empty string when the item is null, the data is not JSON, a key is missing
     * or a JSON error occurs, so setTitle never receives null.
     */
    private String getChooseTitle(Item item) {
	JSONObject relatedDataJson = getRelatedDataJson(item);
	if (relatedDataJson != null) {
	    if (relatedDataJson.has("basicInfor")) {
		try {
		    JSONObject basicInfor = relatedDataJson
			    .getJSONObject("basicInfor");
		    if (basicInfor.has("title")) {
			return basicInfor.getString("title");
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	}
	return "";
    }

    /**
     * Parses only text that MousekeTools.isJsonString accepts. Returns null for a null item,
     * non-JSON text or a failed parse, which is why both callers null-check the result.
     */
    private JSONObject getRelatedDataJson(Item item2) {
	if (item2 != null) {
	    String relatedData = getRelatedData(item2);
	    JSONObject dataJson = null;
	    if (MousekeTools.isJsonString(relatedData)) {
		try {
		    dataJson = new JSONObject(relatedData);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	    return dataJson;
	}
	return null;
    }

    /**
     * Mirrors getChooseTitle but reads specialRules.alertImmediately, so the confirming dialog
     * shows an empty message when that key is absent.
     */
    final String getTishiMessage(Item item2) {
	JSONObject relatedDataJson = getRelatedDataJson(item2);
	if (relatedDataJson != null) {
	    if (relatedDataJson.has("specialRules")) {
		try {
		    JSONObject basicInfor = relatedDataJson
			    .getJSONObject("specialRules");
		    if (basicInfor.has("alertImmediately")) {
			return basicInfor.getString("alertImmediately");
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	}
	return "";
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
	// Must be assigned before getChooseTitle and initMainLayout run, because both read item.
	item = MousekeTools.getItemWithTransaction(transaction);
	setTitle(getChooseTitle(item));
	hideBackBtn();
	initMainLayout();
    }

    private void initMainLayout() {
	LinearLayout mainLayout = (LinearLayout) View
		.inflate(
			context,
			ResourceLookup
				.getResourceId("R.layout.longcheng_choose_zappcity"),
			null);
	currentLayout.addView(mainLayout, params);
	BaseListView cityList = (BaseListView) findViewById(mainLayout,
		ResourceLookup.getResourceId("R.id.longcheng_choosecity_list"));
	final CityAdapter adapter = new CityAdapter(
		getZappCitys(getRelatedData(item)));
	cityList.setAdapter(adapter);
	cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		    long arg3) {
		// arg2 is the clicked position; the cast assumes getZappCitys returned ZappCity objects.
		ZappCity zapp = (ZappCity) adapter.getItem(arg2);
		final String secretKey = zapp.secretKey;
		// A row with a null or empty secretKey does nothing on click, not even the alert.
		if (secretKey != null && !"".equals(secretKey)) {
		    String alert = getTishiMessage(item);
		    AyDialog.showSimpleMsg(context, alert,
			    new AyDialog.AyDialogListener() {
				@Override
				public void afterClick() {
				    // The choice is saved even when the chosen city is the running one.
				    saveChooseCityOfZappTag(secretKey);
				    // Switch only when another city's app was chosen
				    if (!secretKey
					    .equals(SpotLiveEngine.SecretKey)) {
					// Activities are finished first, and the switch is posted 50 ms later through
					// a Handler on the clicking thread's looper.
					ActivityHolder.finishAll();
					new Handler()
						.postDelayed(
							new Runnable() {

							    @Override
							    public void run() {
								MousekeTools
									.switch2AnotherApp(
										context,
										secretKey);
							    }
							}, 50);
				    }
				}
			    });
		}
	    }
	});
    }

    class CityAdapter extends BaseAdapter {
	List citys;

	/**
	 * Stores the given list reference as is rather than a copy.
	 */
	public CityAdapter(List cityList) {
	    this.citys = cityList;
	}

	@Override
	public int getCount() {
	    return citys.size();
	}

	@Override
	public Object getItem(int arg0) {
	    return citys.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
	    // Row ids are simply positions.
	    return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
	    View view = convertView;
	    ViewHolder viewHolder;
	    // Layout, colours and holder are set up only for a freshly inflated row. A recycled row
	    // reuses its tagged holder, so only the city name is rebound below.
	    if (convertView == null) {
		view = LayoutInflater.from(context).inflate(
			ResourceLookup
				.getResourceId("R.layout.longcheng_choose_zappcity_item"),
			null);
		view.setBackgroundResource(ResourceLookup
			.getResourceId("R.drawable.menu_item_bg"));
		viewHolder = new ViewHolder();
		view.setTag(viewHolder);
		viewHolder.groupItem = (TextView) view.findViewById(ResourceLookup
			.getResourceId("R.id.longcheng_choose_zappcity_name"));
		viewHolder.groupItem.setTextColor(ThemeColors.slateBlue);
		view.setBackgroundColor(ThemeColors.white);
	    } else {
		viewHolder = (ViewHolder) view.getTag();
	    }
	    ZappCity city = (ZappCity) citys.get(position);
	    viewHolder.groupItem.setText(city.realName);
	    return view;
	}
    }

    private class ViewHolder {
	TextView groupItem;
    }

    /**
     * Runs the superclass handling first, then closes all activities.
     */
    @Override
    public void watchHome() {
	super.watchHome();
	ActivityHolder.finishAll();
    }

}
