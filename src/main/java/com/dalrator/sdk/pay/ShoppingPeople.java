/*
 * Keeps one shared cart for the whole app in the static shoppingPeople, with the list of goods to
 * buy now and the list already bought. Goods enter through addSingleShopToBuyShops or
 * addShopToBuyShops, are priced by getPriceForBuyShops, are sent as a points order by
 * getOrderNumberByPoint, and leave through synCancelOrder or put2HasBuyShopsList. The lists are
 * handed out by reference and nothing here synchronizes them. The saved delivery address is read
 * from SpotLiveEngine.userInfo.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shopper: the goods chosen to buy now, the goods already bought, and the delivery address
 * kept on the device.
 */
public class ShoppingPeople {
	public static final String RMB = "¥";
	/** preference key of the saved delivery address, a JSON object {username, phone, address} */
	public static final String KEY_ADDRESS_INFO = "shopping_address_info";
	/**
	 * The one instance the other screens share; ShoppingCatButton reads its cart.
	 */
	public static ShoppingPeople shoppingPeople = new ShoppingPeople();
	/** attribute key -> the name shown for it */
	public static Map<String, String> key_attr_value_Map = new HashMap<String, String>();

	/**
	 * Goods to buy now; getBuyShops returns this same list, so changes made through it change the
	 * cart.
	 */
	private List<Goods> buyShops = new ArrayList<Goods>();
	/**
	 * Goods already ordered; only put2HasBuyShopsList adds to it.
	 */
	private List<Goods> hasBuyShops = new ArrayList<Goods>();

	public List<Goods> getBuyShops() {
		return buyShops;
	}

	/**
	 * Buying one product at once: it alone is what is bought now.
	 */
	public void addSingleShopToBuyShops(Goods goods) {
		// Clearing first drops whatever was in the cart, so a later order holds only this goods.
		buyShops.clear();
		buyShops.add(goods);
	}

	/**
	 * Putting goods into the cart: the same product with the same attributes adds to its count.
	 */
	public void addShopToBuyShops(Goods goods) {
		for (Goods inCart : buyShops) {
			// Lines match on product id and attribute text, so red and blue of one product stay
			// two lines; the text follows the JSON key order, so the same attributes put in a
			// different order do not match.
			if (inCart.getProductId() == goods.getProductId() && getAttrText(inCart).equals(getAttrText(goods))) {
				// Adding 2 to a line of 3 leaves one line of 5; the goods passed in is not kept.
				inCart.setGoodsNum(inCart.getGoodsNum() + goods.getGoodsNum());
				return;
			}
		}
		buyShops.add(goods);
	}

	/**
	 * Once the order is placed, the goods bought move to the bought list.
	 */
	public void put2HasBuyShopsList() {
		// Copies the references first, then clears, so the bought list keeps the same Goods
		// objects.
		hasBuyShops.addAll(buyShops);
		buyShops.clear();
	}

	public Double getPriceForBuyShops() {
		double price = 0;
		for (Goods goods : buyShops) {
			// Sums each line's price times count; a line with no numeric price adds 0.
			price += goods.getTotalPrice();
		}
		return Double.valueOf(price);
	}

	/**
	 * Tax is not charged on these goods.
	 */
	public double getSingleGoodsTax(Goods goods) {
		return 0;
	}

	/** The chosen attributes as "颜色:红色 尺码:L"; "" when there are none. */
	public String getAttrText(Goods goods) {
		StringBuilder text = new StringBuilder();
		JSONObject attrs = goods.getAttrJsonStr();
		if (attrs != null) {
			java.util.Iterator<String> keys = attrs.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A space goes between pairs, not before the first.
				if (text.length() > 0)
					text.append(" ");
				text.append(key).append(":").append(attrs.optString(key));
			}
		}
		return text.toString();
	}

	/**
	 * Places an order paid with points for the goods bought now; the answer holds its
	 * "orderNumber".
	 */
	public void getOrderNumberByPoint(Context context, BaseTask.ResponseListener listener) {
		// Passes empty options and hideDialog false.
		getOrderNumberByPoint(context, listener, new JSONObject(), false);
	}

	/**
	 * Told the number of the order placed, null when none was, and the server's answer.
	 */
	public interface DoPayForResult {
		void payResult(String orderId, String result);
	}

	/**
	 * As getOrderNumberByPoint(context, listener), with the options of the order (an insured
	 * person's details, say); payType 1, all in points, is the only way here.
	 */
	public void getOrderNumberByPoint(Context context, final DoPayForResult doPayForResult, JSONObject options,
			boolean hideDialog, int payType) {
		getOrderNumberByPoint(context, new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				String orderNumber = null;
				try {
					// optString with a null fallback gives null when the answer has no
					// orderNumber; an answer that is no JSON also leaves it null, and payResult is
					// still called with the raw text.
					orderNumber = new JSONObject(response).optString("orderNumber", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				doPayForResult.payResult(orderNumber, response);
			}

			public void onFailed(String response) {
				// A failed request reports no order number, only the body.
				doPayForResult.payResult(null, response);
			}
		}, options, hideDialog);
	}

	private void getOrderNumberByPoint(Context context, BaseTask.ResponseListener listener, JSONObject options,
			boolean hideDialog) {
		// The points asked for are the cart total cut to an int: 12.9 gives 12.
		int points = getPriceForBuyShops().intValue();
		OrderSubmitItem order = MakeProductOrderTask.getOrderSubmitItem(buyShops, points, null);
		order.setOptions(options);
		Map<String, String> map = new HashMap<String, String>();
		// The whole order travels as one JSON string in the requestData form field.
		map.put("requestData", order.toJsonString());
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, null, map);
		task.setCurrentUrl(DalratorConfSetting.CR_Poney_add);
		task.hideDialog(hideDialog);
		task.setResponseListener(listener);
		// buyShops is not changed here; placing the order does not empty the cart.
		task.execute();
	}

	/**
	 * The product's order is settled: it leaves the goods bought now.
	 */
	public void synCancelOrder(long productId) {
		// Walks from the end so removing an entry does not shift the ones still to visit; every
		// line of that product goes, whatever its attributes.
		for (int i = buyShops.size() - 1; i >= 0; i--) {
			if (buyShops.get(i).getProductId() == productId)
				buyShops.remove(i);
		}
	}

	/**
	 * The orders placed are settled: what is left of the goods bought now goes to the bought list.
	 */
	public void pollingInitSyncOrder() {
		put2HasBuyShopsList();
	}

	/**
	 * The delivery address saved on the device, or null when none is.
	 */
	public AddressInfo getAddressInfoFromShared() {
		SharedPreferences preferences = SpotLiveEngine.userInfo;
		// No preferences yet and nothing saved both give null.
		String saved = preferences == null ? null : preferences.getString(KEY_ADDRESS_INFO, null);
		if (saved == null)
			return null;
		try {
			JSONObject json = new JSONObject(saved);
			AddressInfo addressInfo = new AddressInfo();
			// Missing fields read as ""; only saved text that is no JSON object gives null.
			addressInfo.username = json.optString("username");
			addressInfo.phone = json.optString("phone");
			addressInfo.address = json.optString("address");
			return addressInfo;
		} catch (JSONException e) {
			return null;
		}
	}
}
