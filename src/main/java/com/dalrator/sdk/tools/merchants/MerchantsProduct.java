/*
 * Models a booth's product and builds it from the JSON shapes the server returns. These are a
 * plain array, an "options" text holding either an object or an array, a sync answer that wraps
 * "options", and an asset list whose items carry the product as a nested JSON string. Every path
 * ends in clone2Product, which writes each field over a product and hands images, pricing,
 * inventory, set meals and variants to the sibling classes. syncCurrentProduct fetches by id, and
 * its instance form refreshes this object in place. The two show methods pass the product, or its
 * id, to BaseProductDetailsModule through static fields before opening a page.
 */
package com.dalrator.sdk.tools.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product (goods) of a booth as the server sends it. Keys: id, name, shortDescription,
 * description, sellPrice, showPrice, price, meituanPrice, totalMainSold, spotLayout (the layout
 * of its details page), cloudBoothId, brand, sku, priority, weight, shipping, eDelivery,
 * htmlPageUID, newFrom, fromTime, toTime (epoch seconds as text), images, registry
 * ({"properties":{KEY:{"value":..}}}, the free attributes such as MODEL or P_REGION), pricing,
 * inventory, xOptions (set meals), relatedProducts, author (the user who released it) and
 * valueSet (the variant chosen in an order).
 */
public class MerchantsProduct implements Serializable {
	/**
	 * Read with optLong, so a missing id is 0. It is the key that syncCurrentProduct and
	 * getMySelfPostMap send.
	 */
	private long id;
	private String name;
	private String shortDescription;
	private String description;
	private double sellPrice;
	private double showPrice;
	/**
	 * Falls back to sellPrice when the JSON has no price key.
	 */
	private double price;
	private double meituanPrice;
	private int totalMainSold;
	/**
	 * The layout number of the details page. It is stored as long, but getSpotLayout narrows it to
	 * int.
	 */
	private long spotLayout;
	private long cloudBoothId;
	private String brand;
	private String sku;
	private int priority;
	private double weight;
	private double shippingPrice;
	/**
	 * Defaults to 1 when absent, unlike the other int fields, which default to 0.
	 */
	private int eDelivery;
	private String htmlPageUID;
	private String newFrom;
	/**
	 * Kept as the author object's JSON text rather than as a parsed UserInfo; getCloudAuthor
	 * parses it when asked.
	 */
	private String author;
	/**
	 * Starts empty. clone2Product replaces it only when the JSON has an images array, so an answer
	 * without images keeps the previous ones.
	 */
	private List<MerchantsImage> productImgs = new ArrayList<MerchantsImage>();
	/**
	 * Rebuilt on every clone2Product from the registry's properties. MODEL, REAL_RELATED and
	 * registry_CLASSIFY_value are copies taken from it at that moment, so later changes here do
	 * not reach them.
	 */
	private Map<String, String> otherAttrs = new HashMap<String, String>();
	/**
	 * Unlike inventory, this can be null: clone2Product sets it to null when the JSON has no
	 * pricing object.
	 */
	private MerchantsPricing pricing;
	/**
	 * Replaced only when the JSON has an inventory object. It is never null, but it keeps the
	 * previous stock when a later answer has no inventory.
	 */
	private MerchantsInventory inventory = new MerchantsInventory();
	private List<XOptions> xOptionsList = new ArrayList<XOptions>();
	private List<MerchantsProduct> relatedProductSet = new ArrayList<MerchantsProduct>();

	/**
	 * Null, not empty text, when the key is absent, so callers can tell a missing time from an
	 * empty one.
	 */
	public String fromTime;
	public String toTime;
	/** the registry attributes MODEL, REAL_RELATED ("A，B") and CLASSIFY */
	public String MODEL = "";
	public String REAL_RELATED = "";
	public String registry_CLASSIFY_value = "";
	/**
	 * Set only when the JSON has a valueSet object. A later clone2Product without one leaves the
	 * earlier value in place.
	 */
	public MerchantsAttributes valueSet;
	/** set by the modules that manage a booth's products */
	public boolean delete = false;
	public boolean beEditByManager = false;
	/** the user who released it, when the list answer names one */
	public UserInfo releaseInfo;

	/**
	 * The products of a JSON array text; an unparsable text gives an empty list.
	 */
	public static List<MerchantsProduct> getMerchantsProductsFromJsonArray(String json) {
		// An unparsable text leaves this empty. Items that are not objects are skipped, and each
		// object goes through getMerchantsProduct.
		List<MerchantsProduct> products = new ArrayList<MerchantsProduct>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					products.add(getMerchantsProduct(object));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}

	/**
	 * An "options" text: an array of products, or one product object.
	 */
	public static List<MerchantsProduct> getMerchantsProductsFromStr(String options) {
		// Only the first non-blank character decides. Text starting with { is read as one product;
		// any other text goes to the array parser.
		if (options != null && options.trim().startsWith("{")) {
			List<MerchantsProduct> products = new ArrayList<MerchantsProduct>();
			try {
				// A broken object text is caught here, and the list is returned empty.
				products.add(getMerchantsProduct(new JSONObject(options)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return products;
		}
		return getMerchantsProductsFromJsonArray(options);
	}

	/**
	 * The products under "options" of a sync answer; none when it has no "options".
	 */
	public static List<MerchantsProduct> getMerchantsProductsFromOptions(String response) {
		try {
			JSONObject object = new JSONObject(response);
			// The key check turns an answer without options into an empty list instead of an
			// exception; an unparsable answer also ends in an empty list.
			if (object.has("options"))
				return getMerchantsProductsFromStr(object.getString("options"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<MerchantsProduct>();
	}

	/**
	 * The asset list of the user's booth: [{"object":"<product JSON>"}, ..].
	 */
	public static List<MerchantsProduct> getProductList(String json) {
		List<MerchantsProduct> products = new ArrayList<MerchantsProduct>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject one = array.optJSONObject(i);
				// Each item's object value is itself JSON text, so it is parsed a second time. A
				// parse failure on one item ends the loop, so the list keeps only the items before
				// it.
				if (one != null && one.has("object"))
					products.add(getMerchantsProduct(new JSONObject(one.getString("object"))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}

	public static MerchantsProduct getMerchantsProduct(JSONObject object) {
		MerchantsProduct product = new MerchantsProduct();
		// Starts from a new object, because clone2Product keeps the old images, inventory and
		// valueSet when the JSON lacks them.
		clone2Product(object, product);
		return product;
	}

	/**
	 * Writes the fields of a product JSON over the product (after an edit, the server's answer
	 * replaces what the app holds). Images are kept when the JSON has none.
	 */
	public static void clone2Product(JSONObject object, MerchantsProduct product) {
		// Each scalar field is overwritten with the JSON value, or with 0, empty text or the
		// stated default when the key is absent. The collection fields follow their own rules
		// further down.
		product.id = object.optLong("id");
		product.name = object.optString("name");
		product.shortDescription = object.optString("shortDescription");
		product.description = object.optString("description");
		product.sellPrice = object.optDouble("sellPrice", 0);
		product.showPrice = object.optDouble("showPrice", 0);
		// The default is read after sellPrice is set, so a JSON of {"sellPrice":12} gives price 12
		// as well. The order of these two lines matters.
		product.price = object.optDouble("price", product.sellPrice);
		product.meituanPrice = object.optDouble("meituanPrice", 0);
		product.totalMainSold = object.optInt("totalMainSold");
		product.spotLayout = object.optLong("spotLayout");
		product.cloudBoothId = object.optLong("cloudBoothId");
		product.brand = object.optString("brand");
		product.sku = object.optString("sku");
		product.priority = object.optInt("priority");
		product.weight = object.optDouble("weight", 0);
		product.shippingPrice = object.optDouble("shipping", 0);
		product.eDelivery = object.optInt("eDelivery", 1);
		product.htmlPageUID = object.optString("htmlPageUID");
		product.newFrom = object.optString("newFrom");
		// has is checked first so that an absent key gives null rather than optString's empty
		// text.
		product.fromTime = object.has("fromTime") ? object.optString("fromTime") : null;
		product.toTime = object.has("toTime") ? object.optString("toTime") : null;
		JSONObject author = object.optJSONObject("author");
		// A missing author, or one that is not an object, leaves null, and getCloudAuthor then
		// returns null.
		product.author = author == null ? null : author.toString();
		JSONArray images = object.optJSONArray("images");
		if (images != null)
			product.productImgs = MerchantsImage.getMerchantsImages(images.toString());
		product.otherAttrs = getOtherAttrs(object.optJSONObject("registry"));
		// Must run after otherAttrs is rebuilt, because getValueOtherAttr reads that map. Absent
		// keys become empty text.
		product.MODEL = product.getValueOtherAttr("MODEL");
		product.REAL_RELATED = product.getValueOtherAttr("REAL_RELATED");
		product.registry_CLASSIFY_value = product.getValueOtherAttr("CLASSIFY");
		JSONObject pricing = object.optJSONObject("pricing");
		// Unlike inventory, pricing becomes null when the new JSON has none.
		product.pricing = pricing == null ? null : MerchantsPricing.getMerchantsPricing(pricing);
		JSONObject inventory = object.optJSONObject("inventory");
		if (inventory != null)
			product.inventory = MerchantsInventory.getMerchantsInventory(inventory);
		// Always rebuilt from scratch, so set meals from an earlier clone never remain.
		product.xOptionsList = new ArrayList<XOptions>();
		JSONArray xOptions = object.optJSONArray("xOptions");
		for (int i = 0; xOptions != null && i < xOptions.length(); i++) {
			JSONObject one = xOptions.optJSONObject(i);
			if (one != null)
				product.xOptionsList.add(XOptions.getXOptions(one));
		}
		JSONArray related = object.optJSONArray("relatedProducts");
		// Related products go through the same parser recursively, so their own relatedProducts
		// are read too. A missing key gives an empty list.
		product.relatedProductSet = related == null ? new ArrayList<MerchantsProduct>()
				: getMerchantsProductsFromJsonArray(related.toString());
		JSONObject valueSet = object.optJSONObject("valueSet");
		if (valueSet != null)
			product.valueSet = MerchantsAttributes.getMerchantsAttributes(valueSet);
	}

	/**
	 * registry {"properties":{KEY:{"value":..}}} as KEY -> value.
	 */
	static Map<String, String> getOtherAttrs(JSONObject registry) {
		Map<String, String> attrs = new HashMap<String, String>();
		// A missing registry or properties object gives an empty map, not null.
		JSONObject properties = registry == null ? null : registry.optJSONObject("properties");
		if (properties == null)
			return attrs;
		Iterator<String> keys = properties.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject property = properties.optJSONObject(key);
			// A property that is an object contributes its value member; a plain value is taken as
			// text. For example, {"MODEL":{"value":"X1"},"P_REGION":"north"} gives MODEL->X1 and
			// P_REGION->north.
			attrs.put(key, property == null ? properties.optString(key) : property.optString("value"));
		}
		return attrs;
	}

	/**
	 * Fetches one product by id; the answer's "options" holds it.
	 */
	public static void syncCurrentProduct(Context context, String productId,
			BaseTask.ResponseListener listener) {
		// The body for this id comes from TaskJsonBody and is sent to serverUrl_isupdate. The
		// listener is attached before execute, so the answer reaches it.
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate,
				TaskJsonBody.json_GetProductDetailsById(productId));
		task.hideDialog(true);
		task.setResponseListener(listener);
		task.execute();
	}

	/**
	 * Fetches this product again and takes the server's fields over.
	 */
	public void syncCurrentProduct(Context context) {
		// The numeric id is sent as its decimal text.
		syncCurrentProduct(context, String.valueOf(id), new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject answer = new JSONObject(result);
					// options is read as JSON array text, and the first product's fields are
					// written over this very object, so references held elsewhere see the new
					// values. An empty array or a parse error leaves the product as it was.
					JSONArray options = new JSONArray(answer.getString("options"));
					if (options.length() > 0)
						clone2Product(options.getJSONObject(0), MerchantsProduct.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String reason) {
			}
		});
	}

	/**
	 * The form that takes a released product off its booth (posted to CR_Release_the_product):
	 * requestData = {"pid","boothId","delete":1}.
	 */
	public static Map<String, String> getMySelfPostMap(MerchantsProduct product, Merchants booth) {
		// For product 5, the single form value requestData holds "pid":5, the booth's id and
		// "delete":1.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("pid", product.getId());
			requestData.put("boothId", booth.getId());
			requestData.put("delete", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("requestData", requestData.toString());
		return map;
	}

	/**
	 * Opens the details page of the layout the product names and hands the product over to it.
	 */
	public void showProductDetailsBySpotlayout(Context context) {
		// Must be set before showDetails, because the opened module takes the product from this
		// static field. Only the latest product handed over is held.
		BaseProductDetailsModule.currentProduct = this;
		showDetails(context, spotLayout);
	}

	/**
	 * Opens the product details page that loads the product by its id.
	 */
	public static void showProductDetailsById(Context context, String productId) {
		// Clears any product left there by showProductDetailsBySpotlayout, so only the id is
		// passed on. The fixed layout SL_Yixiang_ProductDetails is used instead of a product's own
		// layout.
		BaseProductDetailsModule.currentProduct = null;
		BaseProductDetailsModule.currentProductId = productId;
		showDetails(context, DalratorConfSetting.SL_Yixiang_ProductDetails);
	}

	private static void showDetails(Context context, long layout) {
		// Reads the stored item and parent ids from the user preferences, 0 when unset. It passes
		// the layout to MousekeTools.displayNextUi both as text and as a number.
		android.content.SharedPreferences userInfo = SpotLiveEngine.userInfo;
		MousekeTools.displayNextUi(userInfo.getLong(DalratorConfSetting.sharedPreferences_itemId_key, 0),
				userInfo.getLong(DalratorConfSetting.sharedPreferences_parentId_key, 0), 1,
				String.valueOf(layout), layout, userInfo, context);
	}

	/**
	 * A registry attribute's value, "" when the product has none.
	 */
	public String getValueOtherAttr(String key) {
		String value = otherAttrs.get(key);
		// Never returns null, which lets clone2Product assign MODEL and the other copies without
		// checks.
		return value == null ? "" : value;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public double getShowPrice() {
		return showPrice;
	}

	public double getPrice() {
		return price;
	}

	public double getMeituanPrice() {
		return meituanPrice;
	}

	public int getTotalMainSold() {
		return totalMainSold;
	}

	public int getSpotLayout() {
		return (int) spotLayout;
	}

	public long getCloudBoothId() {
		return cloudBoothId;
	}

	public void setCloudBoothId(long cloudBoothId) {
		this.cloudBoothId = cloudBoothId;
	}

	public String getBrand() {
		return brand;
	}

	public String getSku() {
		return sku;
	}

	public int getPriority() {
		return priority;
	}

	public double getWeight() {
		return weight;
	}

	public double getShippingPrice() {
		return shippingPrice;
	}

	public int geteDelivery() {
		return eDelivery;
	}

	public String getHtmlPageUID() {
		return htmlPageUID;
	}

	public String getNewFrom() {
		return newFrom;
	}

	public UserInfo getCloudAuthor() {
		// Parses the stored author JSON text on each call. It returns null when the product had no
		// author object.
		return author == null ? null : UserInfo.getUserInfo(author);
	}

	public List<MerchantsImage> getProductImgs() {
		return productImgs;
	}

	public void setProductImgs(List<MerchantsImage> productImgs) {
		// Stores the caller's list reference as given; later changes to that list show up here.
		this.productImgs = productImgs;
	}

	/**
	 * The first image, or null when it has none.
	 */
	public MerchantsImage getFirstImg() {
		// The parsers here never leave productImgs null, so only emptiness is checked.
		return productImgs.size() > 0 ? productImgs.get(0) : null;
	}

	/**
	 * The id of the first image, or null.
	 */
	public String getProductImg() {
		MerchantsImage first = getFirstImg();
		// Gives the id that MerchantsImage.showPimgthumb(String, view) accepts; a product without
		// pictures gives null, which that method ignores.
		return first == null ? null : first.id;
	}

	public MerchantsPricing getPricing() {
		return pricing;
	}

	public MerchantsInventory getInventory() {
		return inventory;
	}

	public List<XOptions> getxOptionsList() {
		return xOptionsList;
	}

	public List<MerchantsProduct> getRelatedProductSet() {
		return relatedProductSet;
	}
}
