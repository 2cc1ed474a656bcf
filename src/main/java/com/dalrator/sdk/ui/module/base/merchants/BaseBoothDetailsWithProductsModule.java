/*
 * Base for a screen that shows one booth and its products. setAndStart takes a booth or booth id
 * handed over through the static fields, or reads the id from the transaction's item. It then
 * either lays out the screen at once or first fetches the booth through getBooth, whose listener
 * sets tempBooth and calls the subclass's initMainLayout. resetCategoryIds builds the bracketed
 * category-id list used to query products, and notifyAdapter pushes showProducts into
 * productAdapter.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseBoothDetailsWithProductsModule extends BaseCategoryProductModule {
	/**
	 * Static hand-off slot that a caller fills before the module starts; initTempFromStatic moves
	 * it into tempBoothId and clears it, so each value is used only once.
	 */
	public static String boothId;

	/**
	 * This field is private and never reassigned here, so getBoothCatesProducts always sends the
	 * category request and resetCategoryIds always builds its list from cates.
	 */
	private boolean getCategorys = true;

	/**
	 * Static hand-off of a whole booth, used up and cleared in the same way as boothId; when it is
	 * set, no booth fetch is needed.
	 */
	public static Merchants currentBooth;

	public BaseProductAdapter productAdapter;
	protected String tempBoothId;
	public Merchants tempBooth;
	/**
	 * Raw category list that is filled outside this class; resetCategoryIds casts each element to
	 * MerchantsCategory.
	 */
	List cates;

	public BaseBoothDetailsWithProductsModule(Context c) {
		super(c);
	}

	@Override
	public void setAndStart(AyTransaction transac) {
		syncShareBoxData(false);
		super.setAndStart(transac);
		setTitle("商家详情");
		// Reads the static hand-off before the branch below, which from here on looks only at
		// tempBooth and tempBoothId.
		initTempFromStatic();
		neverShowNoDataLayout(true);
		// There are three cases. A booth that was handed over is laid out at once. A handed-over
		// id is fetched. Otherwise the id comes from the transaction's item and is fetched only if
		// one is found, so with no id nothing loads.
		if (tempBooth == null) {
			if (tempBoothId == null) {
				item = MousekeTools.getItemWithTransaction(transac);
				tempBoothId = getBoothId(item);
				if (tempBoothId != null) {
					getBooth();
				}
			} else {
				getBooth();
			}
		} else {
			tempBoothId = tempBooth.getId();
			initMainLayout();
		}
	}

	/**
	 * Parses option8 as a JSON array and returns its first element as a string, so "[12,7]" gives
	 * "12". Returns null for a null item, an empty array or text that does not parse.
	 */
	private String getBoothId(Item item) {
		String returnValue = null;
		if (item != null) {
			String option8 = item.getOption8();
			List<Integer> array = new ArrayList<Integer>();
			try {
				JSONArray jsonArray = new JSONArray(option8);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					// optInt gives 0 for an element that is not a number, so ["x"] still yields
					// "0".
					array.add(jsonArray.optInt(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (array.size() == 0) {
				returnValue = null;
			} else {
				returnValue = String.valueOf(array.get(0));
			}
		}
		return returnValue;
	}

	private void initTempFromStatic() {
		tempBooth = currentBooth;
		tempBoothId = boothId;
		currentBooth = null;
		boothId = null;
	}

	/**
	 * Requests the details of the booth with id tempBoothId; BaseBoothDetailsWithProductsModule$1
	 * handles the response.
	 */
	protected void getBooth() {
		Task_Body_JsonEntity getBooth = new Task_Body_JsonEntity(context);
		JSONObject json = TaskJsonBody.json_GetBoothDetailsById(tempBoothId, "booths");
		getBooth.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json);
		getBooth.hideDialog(false);
		getBooth.setResponseListener(new BaseBoothDetailsWithProductsModule$1(this));
		getBooth.executeFirst(taskTag);
	}

	/**
	 * Because getCategorys stays true, this always asks for the booth's category names first,
	 * sending the id as boothIds=[id]; BaseBoothDetailsWithProductsModule$2 handles that response.
	 */
	protected void getBoothCatesProducts(boolean hideDialog) {
		if (!getCategorys) {
			getProducts(true, null);

		} else {
			Task_Body_JsonEntity getCates = new Task_Body_JsonEntity(context);
			JSONObject json = TaskJsonBody.json_GetCateNamesWithBoothIdAndCateId("boothIds=[" + tempBoothId + "]", 1);
			getCates.hideDialog(hideDialog);
			getCates.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json);
			getCates.setResponseListener(new BaseBoothDetailsWithProductsModule$2(this));
			getCates.execute();
		}
	}

	/**
	 * Sets categoryIds to a bracketed, comma-separated id list, so categories 3 and 9 give
	 * "[3,9]". A null or empty cates leaves categoryIds unchanged.
	 */
	@Override
	public void resetCategoryIds() {
		if (!getCategorys) {
			// This branch uses only the booth's first category and needs a non-null tempBooth.
			List<MerchantsCategory> catesnew = tempBooth.getCategories();
			if (catesnew.size() > 0) {
				categoryIds = "[" + catesnew.get(0).getId() + "]";
				return;
			}
		}

		if (cates != null) {
			int size = cates.size();
			if (size == 0) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < size; i++) {
				String cateid = ((MerchantsCategory) cates.get(i)).getId();
				if (i == 0) {
					sb.append("[");
					sb.append(cateid);
				} else {
					sb.append(",");
					sb.append(cateid);
				}
				// Closes the bracket after the last id, so a single id 5 gives "[5]".
				if (i == size - 1) {
					sb.append("]");
				}
			}
			categoryIds = sb.toString();
		}
	}

	/**
	 * Subclasses build the screen from tempBooth here; it is called once the booth is known,
	 * either directly from setAndStart or from the fetch response.
	 */
	protected abstract void initMainLayout();

	/**
	 * productAdapter is used without a null check, so it must be assigned before this runs.
	 */
	@Override
	public void notifyAdapter() {
		productAdapter.setProducts(showProducts);
		productAdapter.notifyDataSetChanged();
	}

}
