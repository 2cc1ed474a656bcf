/*
 * Shows one product's detail page, where the price is split into points and money. setAndStart
 * takes the product from shared fields, fetches it by id, or fetches it through a category filter,
 * and init then builds the slide show, the views and an UpdateUiHander post. That post reaches
 * updateUiView, which turns the inventory into goods and attribute tag lists. Each tag click
 * recomputes which values can still be picked and which goods is current; the updateUi handler
 * then redraws the price, the point/money split and the stock. Favoriting and buying both pass a
 * debounce check and a login check first.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.merchants.FavoriteProductTool;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.html.HtmlDescModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.tagview.Tag;
import com.dalrator.sdk.ui.view.tagview.TagListView;
import com.dalrator.sdk.ui.view.tagview.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M_Quanmin_PointAndMoney_PD extends BaseProductDetailsModule {

	/**
	 * Created in afterGetCurrentProduct once the views exist; its callback runs updateUiView, and
	 * clearChildMemery recycles it.
	 */
	private UpdateUiHander updateUiHander;
	LinearLayout myPointLayout;
	LinearLayout slideLayout;
	LinearLayout descLayout;
	TextView descText;

	TextView myPointText;
	ProgressBar loadPointBar;

	TextView payMoney_text;
	TextView payPoint_text;

	TextView kucun_text;
	ControlNumberButton numberButton;
	AyButton paySoon;
	private LinearLayout layout;
	ImageView share;
	TextView share_text;
	ImageView favorite;
	TextView favorite_text;
	TextView title;
	ScrollView myScrollView;

	LinearLayout mainlayout;

	TextView price_sell;

	public M_Quanmin_PointAndMoney_PD(Context context) {
		super(context);
	}

	/**
	 * Prefix placed before the goods price in price_sell.
	 */
	String currentDanwei = ShoppingPeople.RMB;
	/**
	 * Comma-separated ids of favorited products, loaded from local storage in getCollections and
	 * rewritten on every favorite toggle; an empty string means no favorites.
	 */
	String favoriteProductIds = "";

	/**
	 * Builds the page once tempProduct is known, or shows the no-data layout when it is null.
	 * initLayout must run before the UpdateUiHander post and before getCollections, because both
	 * use views that initLayout looks up, such as descText and favorite.
	 */
	private void afterGetCurrentProduct() {
		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0, 0, 0, 0);
		showSlide(true);
		if (CurrentApp.currentAppIsLanzhuanggui())
			slideViewModule.setShowShuiyinLayout(true);
		if (tempProduct != null) {
			tempProduct.syncCurrentProduct(context);
			hideNodataLayout();
			slideViewModule.setMerchantsImages(tempProduct.getProductImgs());
			slideViewModule.setAndStart(null, context);
			slideLayoutHasShow = true;
			initLayout();
			// The listener runs updateUiView, which builds attributes, goods and tag lists after
			// the layout is in place.
			updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {
				@Override
				public void onUpdateUi() {
					updateUiView();
				}
			});
			sendUpdateUiMsg();
			getCollections();
			title.setText(tempProduct.getName());
		} else {
			showNodataLayout();
		}
	}

	/**
	 * Appends the id to the favorite list without checking for duplicates; favoriteProduct calls
	 * it only when the id is absent. Example: "3,7" plus "9" gives "3,7,9", and "" plus "9" gives
	 * "9".
	 */
	private String aftreAddCurrentId(String current_product_id) {
		List<String> newIdList = new ArrayList<String>();
		if (favoriteProductIds.equals("")) {
			newIdList.add(current_product_id);
		} else {
			String[] ids = favoriteProductIds.split(",");
			for (String id : ids) {
				newIdList.add(id);
			}
			newIdList.add(current_product_id);
		}
		int newIdSize = newIdList.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < newIdSize; i++) {
			if (i == 0) {
				sb.append(newIdList.get(i));
			} else {
				sb.append("," + newIdList.get(i));
			}
		}
		return sb.toString();
	}

	/**
	 * List.remove(Object) drops only the first matching id. Example: "3,7,9" minus "7" gives
	 * "3,9", and removing the only id returns "".
	 */
	private String aftreRemoveCurrentId(String current_product_id) {
		String[] ids = favoriteProductIds.split(",");
		List<String> newIdList = new ArrayList<String>();
		for (String id : ids) {
			newIdList.add(id);
		}
		newIdList.remove(current_product_id);
		int newIdSize = newIdList.size();
		if (newIdSize == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < newIdSize; i++) {
			if (i == 0) {
				sb.append(newIdList.get(i));
			} else {
				sb.append("," + newIdList.get(i));
			}
		}
		return sb.toString();
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		clearList();
		if (updateUiHander != null) {
			updateUiHander.recycle();
		}
	}

	/**
	 * Empties the attribute and goods state that updateUiView built; attrs becomes null, so the
	 * tag methods must not run after this.
	 */
	private void clearList() {
		if (attrsMap != null) {
			attrsMap.clear();
		}
		if (allGoods != null) {
			allGoods.clear();
		}
		attrs = null;
		if (lastItem != null) {
			lastItem.clear();
		}
		if (gridViews != null)
			gridViews.clear();
	}

	/**
	 * Compares the product id as a string against each comma-separated entry, so "12" does not
	 * match "123". Returns false when there are no favorites or no product.
	 */
	private boolean currentHasBeFavorite() {
		boolean has = false;
		if (favoriteProductIds.equals("") || tempProduct == null)
			return has;
		String currentId = tempProduct.getId() + "";
		List<String> ids = Arrays.asList(favoriteProductIds.split(","));
		has = ids.contains(currentId);
		return has;
	}

	/**
	 * Toggles the favorite state and swaps the icon. The new list is saved locally before it is
	 * posted, so the local copy is current even if the post fails.
	 */
	final void favoriteProduct() {
		if (currentHasBeFavorite()) {
			favoriteProductIds = aftreRemoveCurrentId(tempProduct.getId() + "");
			favorite.setImageResource(ResourceLookup
					.getResourceId("R.drawable.favorite_flyer_icon"));
		} else {
			favoriteProductIds = aftreAddCurrentId(tempProduct.getId() + "");
			favorite.setImageResource(ResourceLookup
					.getResourceId("R.drawable.favorite_success"));
		}
		FavoriteProductTool.saveFavoriteProductIds2Local(context,
				favoriteProductIds);
		FavoriteProductTool.postIds2Service(context);
	}

	/**
	 * Returns the goods whose attribute JSON holds every key of the given choice with an equal
	 * value. An empty choice matches nothing, because chooseSize must be above zero. Example: the
	 * choice {color=red, size=M} matches only goods with both values. A JSONException stops the
	 * scan and returns the matches found so far.
	 */
	private List getAllGoodsWithChooseAttr(GoodAttr goodAttr) {
		int goodSize = allGoods.size();
		List<Goods> chooseGoods = new ArrayList<Goods>();
		for (int i = 0; i < goodSize; i++) {
			try {
				Goods current = (Goods) allGoods.get(i);
				JSONObject attrJson = current.getAttrJsonStr();
				Iterator<Entry<String, String>> iterator = goodAttr.attrMap
						.entrySet().iterator();
				int size = 0;
				int chooseSize = 0;
				while (iterator.hasNext()) {
					size++;
					Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					String value = entry.getValue();
					if (attrJson.has(key)) {
						String currentValue = attrJson.getString(key);
						if (currentValue != null
								&& currentValue.equals(value)) {
							chooseSize++;
						}
					}
				}
				if (chooseSize > 0 && size == chooseSize) {
					chooseGoods.add(current);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return chooseGoods;
			}
		}
		return chooseGoods;
	}

	// collects the distinct values of each attribute over all goods
	private void getAttrNumber() {
		int size = attrs.length;
		for (int i = 0; i < size; i++) {
			String currentAttr = attrs[i];
			List<String> attrIds = new ArrayList<String>();
			String attrId = "null";
			int aa_size = allGoods.size();
			for (int j = 0; j < aa_size; j++) {
				String attr = "";
				try {
					Goods goods = (Goods) allGoods.get(j);
					JSONObject attrJson = goods.getAttrJsonStr();
					attr = attrJson.getString(currentAttr);
					if (attr.equals(attrId) || attrIds.contains(attr)) {
					} else {
						attrId = attr;
						attrIds.add(attrId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
			}
			attrsMap.put(currentAttr, attrIds);
		}
	}

	/**
	 * Reads the tag titles that initGridView put in the attribute's TagListView; the list is empty
	 * for an unknown key.
	 */
	private List getAttrValueList(String key) {
		List<String> values = new ArrayList<String>();
		if (gridViews.containsKey(key)) {
			TagListView aa_TagListView = (TagListView) gridViews.get(key);
			List<Tag> tags = aa_TagListView.getTags();
			int size = tags.size();
			for (int i = 0; i < size; i++) {
				Tag tag = (Tag) tags.get(i);
				values.add(tag.getTitle());
			}
		}
		return values;
	}

	/**
	 * Fetches products through a filter built from the item's option8. On success the first
	 * product, or null, becomes tempProduct, and init then shows the page or the no-data layout. A
	 * failure leaves the page unchanged.
	 */
	private void getCategoryData(Item item) {
		String filter = getFilter(item);
		Task_Body_JsonEntity jsonEntity = new Task_Body_JsonEntity(context);
		JSONObject json_GetProductsByFilter = TaskJsonBody
				.json_GetProductsByFilter(filter, null, 1);
		jsonEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate,
				json_GetProductsByFilter);
		jsonEntity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				tempProduct = initCurrentProduct(result);
				init();
			}

			@Override
			public void onFailed(String errorMsg) {
			}
		});
		jsonEntity.execute();
	}

	/**
	 * Sets the favorite icon from the locally stored ids; it must run after initLayout has found
	 * the favorite view.
	 */
	private void getCollections() {
		favoriteProductIds = FavoriteProductTool
				.getFavoriteProductIdsFromLocal(context);
		if (!currentHasBeFavorite()) {
			favorite.setImageResource(ResourceLookup
					.getResourceId("R.drawable.favorite_flyer_icon"));
		} else {
			favorite.setImageResource(ResourceLookup
					.getResourceId("R.drawable.favorite_success"));
		}
	}

	/**
	 * Shows the progress bar in place of the point text until the user info arrives. The bonus
	 * point value is cast to int, so any fraction is dropped.
	 */
	private void getCurrentPoint() {
		loadPointBar.setVisibility(View.VISIBLE);
		myPointText.setVisibility(View.INVISIBLE);
		DalratorLoginAdapter.getUserInfoInfo(context, new GetUserInfoInterface() {

			@Override
			public void afterGetUserInfo(String returnData) {
				UserInfo userInfo = UserInfo.getUserInfo(returnData);
				loadPointBar.setVisibility(View.GONE);
				myPointText.setVisibility(View.VISIBLE);
				String mainBonusPoint = "账户剩余积分: "
						+ String.valueOf((int) userInfo.getMainBonusPoint());
				myPointText.setText(mainBonusPoint);
			}
		});
	}

	/**
	 * Fetches one product by id and calls init only when the response has "options" that parse
	 * into at least one product. Any exception, or a failure, is swallowed and leaves the page
	 * unchanged.
	 */
	private void getCurrentProduct(String currentProductId) {
		if (currentProductId == null) {
			return;
		}
		Task_Body_JsonEntity jsonEntity = new Task_Body_JsonEntity(context);
		JSONObject json_Pro_Get = TaskJsonBody
				.json_GetProductDetailsById(currentProductId);
		jsonEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate,
				json_Pro_Get);
		jsonEntity.hideDialog(false);
		jsonEntity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("options")) {
						String options = jsonObject.getString("options");
						List<MerchantsProduct> products = MerchantsProduct
								.getMerchantsProductsFromStr(options);
						if (products != null && products.size() > 0) {
							tempProduct = products.get(0);
							init();
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailed(String errorMsg) {
			}
		});
		jsonEntity.executeFirst(taskTag);
	}

	/**
	 * Builds the filter from only the first id in option8's JSON array. Example: "[12,34]" gives
	 * "productIds=[12]". It returns null when the item is null, when the array is empty, or when
	 * parsing fails before any id is read.
	 */
	private String getFilter(Item item) {
		String filter = null;
		if (item != null) {
			String option8 = item.getOption8();
			List<Integer> idList = new ArrayList<Integer>();
			try {
				JSONArray jsonArray = new JSONArray(option8);
				for (int i = 0, len = jsonArray.length(); i < len; i++) {
					int optInt = jsonArray.optInt(i);
					idList.add(optInt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int size = idList.size();
			if (size == 0)
				return filter;
			int int1 = idList.get(0);
			StringBuffer sb = new StringBuffer();
			sb.append("productIds=[").append(int1 + "]");
			filter = sb.toString();
		}
		return filter;
	}

	/**
	 * One choice of attribute values, keyed by attribute label and holding the chosen value, used
	 * both for the user's selection and for the trial pairs in setTagListView.
	 */
	static class GoodAttr {
		public Map attrMap = new HashMap();

		@Override
		public String toString() {
			return "GoodAttr [attrMap=" + attrMap + "]";
		}
	}

	/**
	 * Collects the checked tag of each attribute; an attribute with nothing checked is left out,
	 * so the map size tells how many attributes are chosen.
	 */
	final GoodAttr getGoodAttrByTagListView() {
		GoodAttr goodAttr = new GoodAttr();
		Iterator<Entry<String, TagListView>> iterator = gridViews.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, TagListView> tempEntry = iterator.next();
			String tempKey = tempEntry.getKey();
			TagListView tempTagListView = (TagListView) tempEntry.getValue();
			List<Tag> tagList = tempTagListView.getTags();
			int aa_size = tagList.size();
			for (int i = 0; i < aa_size; i++) {
				Tag tag = tagList.get(i);
				if (tag.isChecked()) {
					goodAttr.attrMap.put(tempKey, tag.getTitle());
				}
			}
		}
		return goodAttr;
	}

	/**
	 * Returns the product-level goods when there is no inventory. Otherwise it returns a goods
	 * only when every attribute is chosen and exactly one goods matches; in any other case it
	 * returns null, and payForShopSoon then prompts the user.
	 */
	private Goods getGoods2Buy() {
		Goods goods2Buy = null;
		if (allGoods.size() == 0) {
			goods2Buy = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
					tempProduct, null);
		} else {
			GoodAttr chooseTagListView = getGoodAttrByTagListView();
			if (chooseTagListView.attrMap.size() >= attrs.length) {
				List chooseAttrBeforeBuy = getAllGoodsWithChooseAttr(chooseTagListView);
				if (chooseAttrBeforeBuy.size() == 1) {
					goods2Buy = (Goods) chooseAttrBeforeBuy.get(0);
				}
			}
		}
		return goods2Buy;
	}

	/**
	 * Unlike getGoods2Buy, a selection that leaves attributes unchosen falls back to the
	 * product-level goods, so price and stock still show. A full selection that matches zero
	 * goods, or more than one, yields null.
	 */
	private Goods getGoodsWithUpdateUi() {
		Goods goods = null;
		if (allGoods.size() == 0) {
			goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
					tempProduct, null);
		} else {
			GoodAttr chooseTagListView = getGoodAttrByTagListView();
			if (chooseTagListView.attrMap.size() < attrs.length) {
				goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
						tempProduct, null);
			} else {
				List temp = getAllGoodsWithChooseAttr(chooseTagListView);
				if (temp.size() == 1) {
					goods = (Goods) temp.get(0);
				}
			}
		}
		return goods;
	}

	/**
	 * Tag ids equal their list index; the click handler in initGridView relies on this to find the
	 * clicked tag.
	 */
	private List getTags(List attrValueList) {
		int size = attrValueList.size();
		List<Tag> tagList = new ArrayList<Tag>();
		for (int i = 0; i < size; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(false);
			tag.setTitle((String) attrValueList.get(i));
			tag.setCanClick(true);
			tagList.add(tag);
		}
		return tagList;
	}

	/**
	 * Compares only the first entry of the map. That is enough here because every entry of
	 * unableTag holds exactly one attribute/value pair.
	 */
	private boolean goodAttrHasTag(GoodAttr goodAttr, Tag tag, String tagKey) {
		String title = tag.getTitle();
		boolean result = false;
		Iterator<Entry<String, String>> iterator = goodAttr.attrMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			String key = entry.getKey().trim();
			String value = entry.getValue().trim();
			if (key.equals(tagKey) && value.equals(title)) {
				result = true;
			}
			break;
		}
		return result;
	}

	final void init() {
		afterGetCurrentProduct();
	}

	/**
	 * Attribute labels come only from the first inventory entry, skipping type "60" and entries
	 * with a null or empty value. Each inventory entry becomes one Goods in allGoods. With no
	 * inventory, attrs is empty and allGoods stays empty, so the product-level goods is used.
	 */
	private void initAttrsMap() {
		List<MerchantsAttributes> merchantsAttributes = tempProduct
				.getInventory().getAttributesList();
		MerchantsAttributes selectAttr = null;
		if (merchantsAttributes.size() > 0) {
			selectAttr = merchantsAttributes.get(0);
		}
		if (selectAttr == null) {
			attrs = new String[0];
			return;
		}
		List<MerchantsAttribute> attributeList = selectAttr.getAttributeList();
		int attributeListSize = attributeList.size();
		List<String> tempAttr = new ArrayList<String>();
		for (int i = 0; i < attributeListSize; i++) {
			MerchantsAttribute attr = (MerchantsAttribute) attributeList.get(i);
			if (attr.type != null && !attr.type.equals("60")
					&& attr.value != null && !"".equals(attr.value)) {
				tempAttr.add(attr.label);
			}
		}
		int attr_size = tempAttr.size();
		attrs = new String[attr_size];
		for (int i = 0; i < attr_size; i++) {
			attrs[i] = (String) tempAttr.get(i);
		}

		int m_size = merchantsAttributes.size();
		for (int i = 0; i < m_size; i++) {
			MerchantsAttributes currentAttributes = merchantsAttributes.get(i);
			Goods goods = MerchantsGoodsDetailsModule
					.getGoodsFromMerchantsGoods(tempProduct,
							currentAttributes);
			allGoods.add(goods);
		}

	}

	/**
	 * Returns the first product parsed from the response's "options", or null when the field is
	 * missing, the list is empty, or the JSON is malformed.
	 */
	final MerchantsProduct initCurrentProduct(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("options")) {
				String options = jsonObject.getString("options");
				List<MerchantsProduct> products = MerchantsProduct
						.getMerchantsProductsFromStr(options);
				if (products != null && products.size() > 0) {
					return products.get(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keyed by attribute label: the index of the last clicked tag, or -1 before any click.
	 */
	Map lastItem;
	/**
	 * Keyed by attribute label: the TagListView showing that attribute's values.
	 */
	Map gridViews;
	boolean hasInitGridView = false;
	private String[] attrs;
	/**
	 * Keyed by attribute label: the distinct values found across allGoods, filled by
	 * getAttrNumber.
	 */
	private Map attrsMap = new HashMap();
	private List allGoods = new ArrayList();

	/**
	 * Requires initAttrsMap to have filled attrs and allGoods first. It inflates one tag row per
	 * attribute, labelled from ShoppingPeople.key_attr_value_Map when that map has the label, or
	 * with the raw label otherwise. It then picks default values and refreshes the goods and
	 * backgrounds.
	 */
	private void initGridView() {
		hasInitGridView = true;
		lastItem = new HashMap();
		gridViews = new HashMap();
		getAttrNumber();
		LinearLayout shop_cat = (LinearLayout) layout
				.findViewById(ResourceLookup
						.getResourceId("R.id.qm_point_money_attr_layout"));

		int size = attrs.length;
		AyLog.d("initGridView", "size = " + size);
		for (int i = 0; i < size; i++) {
			AyLog.d("initGridView", attrs[i]);
			RelativeLayout aa_shop = (RelativeLayout) View.inflate(context,
					ResourceLookup
							.getResourceId("R.layout.shop_detail_attrs_tagview"), null);

			shop_cat.addView(aa_shop, this.params);
			TagListView aa_TagListView = (TagListView) aa_shop
					.findViewById(ResourceLookup
							.getResourceId("R.id.pay_details_simple_taglistview"));
			TextView aa_simple_shop_attr = (TextView) aa_shop
					.findViewById(ResourceLookup
							.getResourceId("R.id.pay_details_simple_shop_attr"));
			aa_simple_shop_attr
					.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_shop_details_goumai_unselect_no_bian"));
			aa_simple_shop_attr
					.setText(ShoppingPeople.key_attr_value_Map
							.get(attrs[i]) == null ? attrs[i] + " : "
							: (String) ShoppingPeople.key_attr_value_Map
									.get(attrs[i]) + " : ");
			gridViews.put(attrs[i], aa_TagListView);
			lastItem.put(attrs[i], -1);
			// Never null here, because getAttrNumber put a list for every label in attrs.
			List tagTitles = (List) attrsMap.get(attrs[i]);
			int tag_size = tagTitles.size();
			if (tag_size != 0) {
				final String attrName = attrs[i];
				final List<Tag> tags = getTags(tagTitles);
				if (aa_TagListView != null) {
					aa_TagListView.setTags(tags, true);
					aa_TagListView
							.setOnTagClickListener(new TagListView.OnTagClickListener() {

								@Override
								public void onTagClick(TagView view, Tag currentTag) {
									// Disabled tags ignore clicks. A click toggles the clicked tag
									// and unchecks its siblings, so at most one value per
									// attribute is checked. setTagListView then recomputes which
									// values are possible, and only after that does
									// updateTagListViewTagBg redraw, because the backgrounds
									// depend on canClick.
									if (currentTag.isCanClick()) {
										int lastTagId = (Integer) lastItem
												.get(attrName);
										int currentTagId = currentTag.getId();
										int size = tags.size();
										for (int i = 0; i < size; i++) {
											Tag aa_tag = tags.get(i);
											if (i == currentTagId) {
												if (currentTag.isChecked()) {
													currentTag.setChecked(false);
												} else {
													currentTag.setChecked(true);
												}
											} else {
												aa_tag.setChecked(false);
											}
										}
										lastItem.put(attrName, currentTagId);
										GoodAttr goodAttr = getGoodAttrByTagListView();
										setTagListView(goodAttr);
										updateUiWithCurrentShop();
										updateTagListViewTagBg();
									}
								}
							});
				}
			}
		}

		setDefaultGoods();
		updateUiWithCurrentShop();
		updateTagListViewTagBg();
	}

	/**
	 * Inflates the page and wires share, favorite, description and buy. The point layout is set up
	 * before the other views, and the slide module built in afterGetCurrentProduct is added to it.
	 */
	private void initLayout() {
		layout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.quanmin_point_money"), null);
		myScrollView = (ScrollView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_scrollView"));
		mainlayout = (LinearLayout) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_main"));
		currentLayout.addView(layout, this.params);
		initPointLayout(mainlayout);

		slideLayout = (LinearLayout) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_slide"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		slideLayout.addView(slideViewModule, params);

		descLayout = (LinearLayout) layout
				.findViewById(ResourceLookup
						.getResourceId("R.id.qm_point_money_desc_layout"));
		descText = (TextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_desc"));
		descLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The uid is copied into HtmlDescModule's static field before the check, so it is
				// overwritten even when empty; the next UI opens only for a non-empty uid other
				// than "null".
				HtmlDescModule.uid = tempProduct.getHtmlPageUID();
				if (HtmlDescModule.uid == null || HtmlDescModule.uid.equals("")
						|| HtmlDescModule.uid.equals("null")) {
				} else
					MousekeTools.displayNextUi(10072, context);
			}
		});

		share_text = (TextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_share_des"));
		share_text
				.setText(MousekeTools
						.getTextFromResId(context,
								"pizzas_product_details_share"));
		favorite_text = (TextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_favorite_des"));
		if (!CurrentApp.currentAppIsLanzhuanggui()
				&& !CurrentApp.currentAppIsLanzhuanggui_booth())
			favorite_text
					.setText(MousekeTools
							.getTextFromResId(context,
									"pizzas_product_details_favorite"));
		else {
			favorite_text.setText("常购");
		}

		if (CurrentApp.currentAppIsPizzas()) {
			share_text.setVisibility(View.GONE);
			favorite_text.setVisibility(View.GONE);
		}

		share = (ImageView) layout.findViewById(ResourceLookup
				.getResourceId("R.id.qm_point_money_share"));
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					SpotLiveEngine.startShareActivity(context, null, null);
			}
		});

		favorite = (ImageView) layout.findViewById(ResourceLookup
				.getResourceId("R.id.qm_point_money_favorite"));
		// Each click passes the debounce, and then the login check, before the favorite toggle
		// runs.
		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;

				if (LoginUiActivity.needLoginFromLoginActivity(context))
					return;

				favoriteProduct();
			}
		});
		price_sell = (TextView) layout.findViewById(ResourceLookup
				.getResourceId("R.id.qm_point_money_price_current"));
		title = (TextView) layout.findViewById(ResourceLookup
				.getResourceId("R.id.qm_point_money_title"));

		if (tempProduct != null)
			title.setText(tempProduct.getName());

		kucun_text = (TextView) layout.findViewById(ResourceLookup
				.getResourceId("R.id.qm_point_money_kucun_context"));
		numberButton = (ControlNumberButton) layout
				.findViewById(ResourceLookup
						.getResourceId("R.id.qm_point_money_control_num"));
		numberButton.setEditNumEnable(true);
		paySoon = (AyButton) layout.findViewById(ResourceLookup
				.getResourceId("R.id.qm_point_money_soon"));
		paySoon.setText("立即兑换");
		paySoon.setSpecialBtn(context, ThemeColors.scarletRed,
				ThemeColors.lightGray, ThemeColors.white);
		paySoon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;

				if (LoginUiActivity.needLoginFromLoginActivity(context))
					return;

				payForShopSoon();
			}
		});
	}

	/**
	 * The goods shown on screen, recomputed by updateUiWithCurrentShop and read by the updateUi
	 * handler.
	 */
	Goods goods_current;
	/**
	 * needPayPoint and needPayMoney hold the split from the last initPointAndMoney run;
	 * payForShopSoon sends them on as they stand.
	 */
	int needPayPoint = 0;
	double needPayMoney = 0;

	/**
	 * Points are the price times 0.3, cut to an int, and the money is the price minus those
	 * points. Example, with mul and sub as multiply and subtract: price "100" gives 30 points and
	 * 70.0 money, and price "25" gives 7 points (7.5 cut) and 18.0 money. A price string that is
	 * not a number makes parseDouble throw.
	 */
	final void initPointAndMoney(Goods goods_current) {
		double parseDouble = Double.parseDouble(goods_current.getGoodsPrice());
		needPayPoint = (int) DoubleOperationUtil.mul(parseDouble, 0.3);
		payPoint_text.setText("+" + String.valueOf(needPayPoint) + "积分");
		needPayMoney = DoubleOperationUtil.sub(parseDouble, needPayPoint);
		payMoney_text.setText(ShoppingPeople.RMB
				+ String.valueOf(needPayMoney));
	}

	/**
	 * The point balance is requested only when logged in; otherwise its row stays hidden.
	 */
	private void initPointLayout(View layout) {
		payMoney_text = (TextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_pay"));
		payPoint_text = (TextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_pay_point"));

		myPointText = (TextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_point"));
		myPointLayout = (LinearLayout) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_point_layout"));
		loadPointBar = (ProgressBar) findViewById(layout,
				ResourceLookup.getResourceId("R.id.qm_point_money_bar"));
		if (DalratorLoginAdapter.hasLogin()) {
			myPointLayout.setVisibility(View.VISIBLE);
			getCurrentPoint();
		} else {
			myPointLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops with a prompt when no single goods is chosen or the count is zero. Otherwise it stores
	 * the count on the goods, adds it to the shopping list, and opens the next UI with the buy
	 * type and the current money/point split.
	 */
	final void payForShopSoon() {
		Goods goods2Buy = getGoods2Buy();
		if (goods2Buy == null) {
			AyDialog
					.showSimpleMsgOnlyOk(context, MousekeTools
							.getTextFromResId(context,
									"shop_cat_choose_product_tishi"));
		} else {
			int count = numberButton.getCount();
			if (count == 0) {
				AyDialog.showSimpleMsgOnlyOk(context, "请选择商品数量");
			} else {
				goods2Buy.setGoodsNum(count);
				ShoppingPeople.shoppingPeople
						.addSingleShopToBuyShops(goods2Buy);
				JSONObject extras = new JSONObject();
				try {
					extras.put("quanmin_buy_type", 2);
					extras.put("key_needPayMoney", needPayMoney);
					extras.put("key_needPayPoint", needPayPoint);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MousekeTools.displayNextUi(10099, context, extras);
			}
		}
	}

	/**
	 * Moves the shared current product and id into this page's fields before loading, so a later
	 * opening does not show them again.
	 */
	private void resetStaticTag() {
		tempProduct = currentProduct;
		tempProductId = currentProductId;
		currentProduct = null;
		currentProductId = null;
	}

	/**
	 * The post through updateUiHander leads to updateUiView. Before that, the description text is
	 * replaced with a no-description message when the product's HTML page uid is null, empty or
	 * "null".
	 */
	private void sendUpdateUiMsg() {
		setProductDetailsTitle();
		updateUiHander.sendUpdateUiMsg();
		String desc = tempProduct.getHtmlPageUID();
		if ((desc == null) || "".equals(desc) || "null".equals(desc)) {
			descText.setText(MousekeTools.getTextFromResId(context,
					"pizzas_product_details_no_desc"));
		}
	}

	/**
	 * Picks defaults greedily in attribute order: each attribute tries its first value and keeps
	 * it only if some goods still matches the combined choice. Example: colors [red, blue] and
	 * sizes [S, M] with no red/S goods keep only red. temp holds the result of the last attempt,
	 * so tags are checked only when the last attempted value was kept; disabled tags are computed
	 * either way.
	 */
	private void setDefaultGoods() {
		if (attrs == null || attrs.length == 0)
			return;
		int size = 0;
		List temp = new ArrayList();
		size = attrs.length;
		GoodAttr goodAttr = new GoodAttr();
		for (int i = 0; i < size; i++) {
			String attsKey = attrs[i];
			List attrValue = (List) attrsMap.get(attsKey);
			if (attrValue != null && attrValue.size() > 0) {
				String atrsValue = (String) attrValue.get(0);
				goodAttr.attrMap.put(attsKey, atrsValue);
				temp = getAllGoodsWithChooseAttr(goodAttr);
				if (temp.size() == 0) {
					goodAttr.attrMap.remove(attsKey);
				}
			}
		}
		if (temp.size() > 0)
			updateChooseAttr((Goods) temp.get(0));
		setTagListView(goodAttr);
	}

	/**
	 * resetStaticTag runs first so the shared fields are consumed. A held product is shown at
	 * once; otherwise the product is fetched by id, or by the transaction's item when there is no
	 * id. With none of these, nothing loads.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		resetStaticTag();
		if (tempProduct == null) {
			if (tempProductId == null) {
				Item item = MousekeTools.getItemWithTransaction(transaction);
				if (item != null) {
					getCategoryData(item);
				}
			} else {
				getCurrentProduct(tempProductId);
			}
		} else {
			init();
		}
	}

	private void setProductDetailsTitle() {
		setTitle(MousekeTools.getTextFromResId(context,
				"pizzas_product_details_title"));
	}

	/**
	 * For each chosen attribute, pairs its value with every value of each other attribute; any
	 * pair no goods matches marks that other value as unable. Example: with red chosen and sizes S
	 * and M, where only red/S exists, M is disabled. Values of the chosen attribute itself are
	 * never disabled this way.
	 */
	final void setTagListView(GoodAttr goodAttr) {
		List<String> attributeList = new ArrayList<String>();
		int attrs_size = attrs.length;
		for (int i = 0; i < attrs_size; i++) {
			attributeList.add(attrs[i]);
		}
		List<GoodAttr> unableTag = new ArrayList<GoodAttr>();
		int attr_size = attributeList.size();
		for (int i = 0; i < attr_size; i++) {
			List<String> attrsList = new ArrayList<String>();
			for (int j = 0; j < attr_size; j++) {
				attrsList.add(attributeList.get(j));
			}
			String currentKey = attributeList.get(i);
			if (goodAttr.attrMap.containsKey(currentKey)) {
				String currentValue = (String) goodAttr.attrMap
						.get(currentKey);
				GoodAttr temp = new GoodAttr();
				temp.attrMap.put(currentKey, currentValue);
				// Removes by index; attrsList copies attributeList in the same order, so index i
				// is currentKey.
				attrsList.remove(i);
				int a_s = attrsList.size();
				for (int k = 0; k < a_s; k++) {
					String attrName = attrsList.get(k);
					List<String> attrValueList = getAttrValueList(attrName);
					int aa_s = attrValueList.size();
					for (int l = 0; l < aa_s; l++) {
						String str = attrValueList.get(l);
						temp.attrMap.put(attrName, str);
						List chooseAttrBeforeBuy = getAllGoodsWithChooseAttr(temp);
						if (chooseAttrBeforeBuy.size() == 0) {
							GoodAttr unable = new GoodAttr();
							unable.attrMap.put(attrName, str);
							unableTag.add(unable);
						}
						temp.attrMap.remove(attrName);
					}
				}
			}
		}
		Iterator<Entry> iterator = gridViews.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry entry = iterator.next();
			String currentKey = ((String) entry.getKey()).trim();
			List<Tag> tagList = ((TagListView) entry.getValue()).getTags();
			int size = tagList.size();
			for (int i = 0; i < size; i++) {
				Tag tag = tagList.get(i);
				String title = tag.getTitle().trim();
				// A tag ends disabled only if some unable pair names its attribute and title; each
				// non-matching pair checked before a match sets it clickable again.
				if (unableTag.size() != 0) {
					int aa_size = unableTag.size();
					boolean canClick = false;
					for (int j = 0; j < aa_size; j++) {
						if (goodAttrHasTag(
								(GoodAttr) unableTag.get(j), tag,
								currentKey)) {
							canClick = true;
							tag.setCanClick(false);
							break;
						}
						tag.setCanClick(true);
					}
				} else {
					tag.setCanClick(true);
				}
			}
		}
	}

	/**
	 * True only when the goods' attribute JSON has the key with an equal value; a parse error
	 * counts as false.
	 */
	private boolean thisGoodsHasCurrentAttr(String attrKey, String attrValue,
			Goods goods) {
		try {
			JSONObject attrJson = goods.getAttrJsonStr();
			if (attrJson.has(attrKey)) {
				String currentValue = attrJson.getString(attrKey);
				if (currentValue != null && currentValue.equals(attrValue)) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Checks exactly the tags whose value the goods has, which shows a default goods as selected.
	 */
	private void updateChooseAttr(Goods goods) {
		Iterator<Entry<String, TagListView>> it = gridViews.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, TagListView> tempEntry = it.next();
			String tempKey = tempEntry.getKey();
			TagListView tempTagListView = tempEntry.getValue();
			List<Tag> tagList = tempTagListView.getTags();
			int size = tagList.size();
			for (int i = 0; i < size; i++) {
				Tag tag = tagList.get(i);
				String tagTitle = tag.getTitle();
				tag.setChecked(thisGoodsHasCurrentAttr(tempKey, tagTitle,
						goods));
			}
		}
	}

	/**
	 * Checked wins over clickable, and clickable wins over disabled, when choosing each tag's
	 * background.
	 */
	final void updateTagListViewTagBg() {
		Iterator<Entry<String, TagListView>> it = gridViews.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, TagListView> tempEntry = it.next();
			TagListView tempTagListView = tempEntry.getValue();
			List<Tag> tagList = tempTagListView.getTags();
			int size = tagList.size();
			for (int i = 0; i < size; i++) {
				Tag tag = tagList.get(i);
				boolean canClick = tag.isCanClick();
				boolean checked = tag.isChecked();
				TagView tag2Item = (TagView) tempTagListView
						.getViewByTag(tag);
				if (checked) {
					tag2Item.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_shop_details_goumai_select"));
				} else if (canClick) {
					tag2Item.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_shop_details_goumai_unselect"));
				} else {
					tag2Item.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_shop_no_click"));
				}
			}
		}
	}

	/**
	 * Builds goods and attribute rows, then refreshes the price; initGridView already posts one
	 * refresh, so this posts a second.
	 */
	final void updateUiView() {
		initAttrsMap();
		initGridView();
		updateUiWithCurrentShop();
	}

	/**
	 * Created without a Looper, so messages run on the looper of the thread that built this
	 * module. Message 1 redraws price, point/money split, stock and quantity from goods_current.
	 */
	Handler updateUi = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (goods_current == null) {
					price_sell.setVisibility(View.GONE);
					kucun_text.setVisibility(View.GONE);
					numberButton.setCount(0);
					numberButton.setMaxNumber(0);
				} else {
					// The goods number is set from the current count before the stock logic below
					// resets the count to 1, or to 0 when out of stock.
					int count = numberButton.getCount();
					if (count == 0) {
						goods_current.setGoodsNum(1);
					} else
						goods_current.setGoodsNum(count);
					price_sell.setVisibility(View.VISIBLE);
					kucun_text.setVisibility(View.VISIBLE);
					String goodsPrice = goods_current.getGoodsPrice();
					price_sell.setText(currentDanwei + goodsPrice);

					initPointAndMoney(goods_current);

					if (kucun_text != null) {
						int stock = goods_current.getGoodsInventory();
						// A negative stock is shown as out of stock, and the max number of 0
						// blocks any quantity.
						if (stock <= 0) {
							stock = 0;
							numberButton.setCount(0);
						} else {
							numberButton.setCount(1);
						}
						String s_stock = "";
						if (stock == 0) {
							s_stock = MousekeTools.getTextFromResId(context,
									"pizzas_product_not_cukun");
						} else {
							s_stock = String.valueOf(stock);
						}
						kucun_text.setText(s_stock);
						numberButton.setMaxNumber(stock);
					}
				}
				break;
			}
		}
	};

	/**
	 * The goods is chosen at once, while the view updates run later on the updateUi handler.
	 */
	final void updateUiWithCurrentShop() {
		goods_current = getGoodsWithUpdateUi();
		Message message = new Message();
		message.what = 1;
		updateUi.sendMessage(message);
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
		setProductDetailsTitle();
	}
}
