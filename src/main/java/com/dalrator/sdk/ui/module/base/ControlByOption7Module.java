/*
 * Base screen module that reads a JSON configuration from the current item's option7 and uses it
 * to set up an optional filter header, search bar, shopping-cart button and scroll-to-top, while
 * leaving data loading to subclasses. setAndStart runs init, which parses the configuration into
 * searchEntity and several flags, before initMainLayout builds the views those flags ask for.
 * Header choices, the sort choice and the typed keyword are held in keyWordsMap, sortWithValue and
 * inputKeyWord, and each change to them calls the abstract getDataByFilterAndSortWith. Subclasses
 * call getFilter to fold that state into one semicolon-separated keyword string. A plain-text
 * message passed to sendInitImageMessage becomes the typed keyword and triggers a reload.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeys;
import com.dalrator.sdk.tools.ayfo.AyfoSearchEntity;
import com.dalrator.sdk.ui.module.aizhecheng.LoveCityPopWindow;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;
import com.dalrator.sdk.ui.stage.Option7SearchActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ControlByOption7Module extends SpotliveModule {

	protected LazyBossProductFragment.LazyBossShoppingCatListener shoppingCatListener;
	public ShoppingCatButton cat;
	/**
	 * When false, setAndStart only stores the transaction and skips the parent's start logic.
	 */
	private boolean syncShareBoxData = true;
	protected String filter = "";
	protected String defaultDistance = "";
	protected String distance = "";
	/**
	 * Set true whenever a non-empty distance applies, whether it comes from the configured default
	 * or from a header choice, and recomputed on each getFilter call that has header choices.
	 */
	protected boolean searchByFilterAndDistance = false;
	String distancKey = "searchRadius";
	String sortWith = "sortWith";
	/**
	 * Sentinel stored for a header choice whose keys are empty, so getFilter can tell a cleared
	 * choice from a missing one and leave it out of the result.
	 */
	String emptyChoose = "null";
	String sortWithValue = "";

	LinearLayout headLayout;
	LoveCityPopWindow cityPopWindow;
	private AyfoSearchEntity searchEntity;
	private String inputKeyWord = "";
	protected String defaultKey = "";
	/**
	 * Maps a header item's index to its chosen keyword; distance choices are stored as
	 * "searchRadius-" plus the value so getFilter can recognise and split them.
	 */
	Map<Integer, String> keyWordsMap;

	int resId_select = ResourceLookup
			.getResourceId("R.drawable.top_select");
	private int resId_unSelect = ResourceLookup
			.getResourceId("R.drawable.top_unselect");
	int color_select = ThemeColors.resolveTitleLayoutColor();
	private int color_unSelect = ThemeColors.mediumGray;

	protected boolean showHistorySoon = false;
	private String placeHolder = "";
	protected boolean hasShoppingCart = false;
	protected boolean hasSearchBar = false;
	private boolean toTop = false;
	protected String lastKeywords = "";
	protected String lastSortWith = "";
	protected String lastDistance = "";
	protected String fixedKeywords;
	protected String fixedInterface;
	protected boolean needAddCityKeyword = false;
	protected boolean move2topWithChangeKeyword = false; 
	protected boolean hasSyncSearchData = false;

	/**
	 * The popup and the keyword map are created here, because initHeadView registers its listener
	 * on the popup before any choice is made.
	 */
	public ControlByOption7Module(Context context) {
		super(context);
		cityPopWindow = new LoveCityPopWindow(context);
		keyWordsMap = new HashMap<Integer, String>();
	}

	/**
	 * Only a JSON option7 is read. Each of leftNavBtn and rightNavBtn passes its relatedData on
	 * when its interfaceViewType.fuction is "search". If neither key exists, the whole option7 is
	 * treated as the search configuration. If both buttons qualify, initSearchEntityAndCart runs
	 * twice: the second call overwrites searchEntity and the filter fields, while flags already
	 * set to true stay true.
	 */
	private void init(AyTransaction td) {
		item = MousekeTools.getItemWithTransaction(td);
		if (item != null) {
			setTitle(item.getTitle());
			String option7 = item.getOption7();
			if (MousekeTools.isJsonString(option7)) {
				try {
					JSONObject obj = new JSONObject(option7);
					if (obj.has("leftNavBtn")) {
						JSONObject rightBtnObj = obj
								.getJSONObject("leftNavBtn");

						if (rightBtnObj.has("interfaceViewType")) {
							JSONObject interfaceObject = rightBtnObj
									.getJSONObject("interfaceViewType");
							if (interfaceObject.has("fuction")) {
								String func = interfaceObject
										.getString("fuction");
								if (func != null && func.equals("search")) {
									if (rightBtnObj.has("relatedData")) {
										final String relatedData = rightBtnObj
												.getString("relatedData");
										initSearchEntityAndCart(relatedData);
									}
								}
							}
						}
					}
					if (obj.has("rightNavBtn")) {
						JSONObject rightBtnObj = obj
								.getJSONObject("rightNavBtn");

						if (rightBtnObj.has("interfaceViewType")) {
							JSONObject interfaceObject = rightBtnObj
									.getJSONObject("interfaceViewType");
							if (interfaceObject.has("fuction")) {
								String func = interfaceObject
										.getString("fuction");
								if (func != null && func.equals("search")) {
									if (rightBtnObj.has("relatedData")) {
										final String relatedData = rightBtnObj
												.getString("relatedData");
										initSearchEntityAndCart(relatedData);
									}
								}
							}
						}
					}
					if (!obj.has("leftNavBtn") && !obj.has("rightNavBtn")) {
						initSearchEntityAndCart(option7);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initHeadView() {
		cityPopWindow.setPopChooseListener(new LoveCityPopWindow.PopChooseListener() {

			@Override
			public void onChoose(String chooseKeys, String showTitle,
					String keysTitle, LinearLayout layout) {
				AyLog.d("POO", "chooseKeys => " + chooseKeys);
				// A sort choice only updates sortWithValue and never enters keyWordsMap, so it has
				// no effect on getFilter's keyword string.
				if (keysTitle.equals(sortWith)) {
					sortWithValue = chooseKeys;
				} else {
					if (chooseKeys.equals("")) {
						chooseKeys = emptyChoose;
					}
					// The tag is the header item's index, set when the item was inflated in the
					// loop below.
					int position = (Integer) layout.getTag();
					if (keysTitle.equals(distancKey)) {
						keyWordsMap.put(position, distancKey + "-"
								+ chooseKeys);
					} else {
						keyWordsMap.put(position, chooseKeys);
					}
					// Choosing in the first header item also retitles the screen; clearing it
					// restores the item's title, or an empty title when there is no item.
					if (position == 0) {
						if (chooseKeys.equals(emptyChoose)) {
							chooseKeys = "";
							if (item != null) {
								chooseKeys = item.getTitle();
							}
						}
						setTitle(chooseKeys);
					}
				}
				TextView key_name = (TextView) layout
						.findViewById(ResourceLookup
								.getResourceId("R.id.search_by_key_item_name"));
				key_name.setText(showTitle);

				// Every choice reloads data through the subclass, passing false, true and no
				// pull-to-refresh layout.
				getDataByFilterAndSortWith(false, true, null);
			}

			@Override
			public void onDismiss() {
				resetHeadLayout();
			}
		});

		// Without a search entity the header stays hidden. With one, an empty or missing menu
		// leaves the header visible but empty.
		if (searchEntity == null) {
			headLayout.setVisibility(View.GONE);
		} else {
			headLayout.setVisibility(View.VISIBLE);
			List<AyfoBoothKeys> menuData = searchEntity.TopOptionMenuData;
			if (menuData == null) {
				return;
			}
			int keySize = menuData.size();
			if (keySize == 0) {
				return;
			}
			int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
			// The header items share the screen width equally using integer division, for example
			// 1080 / 4 = 270 pixels each.
			int itemWidth = screenWidth / keySize;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

			for (int i = 0; i < keySize; i++) {
				final AyfoBoothKeys keys = menuData.get(i);
				final LinearLayout layout = (LinearLayout) android.view.View
						.inflate(
								context,
								ResourceLookup
										.getResourceId("R.layout.merchants_search_by_key_head_item"),
								null);
				final TextView key_name = (TextView) layout
						.findViewById(ResourceLookup
								.getResourceId("R.id.search_by_key_item_name"));
				final ImageView key_icon = (ImageView) layout
						.findViewById(ResourceLookup
								.getResourceId("R.id.search_by_key_item_icon"));
				View line = layout
						.findViewById(ResourceLookup
								.getResourceId("R.id.search_by_key_item_line"));
				// The divider is hidden only on the last item, so dividers appear between items
				// and not after the final one.
				if (i == keySize - 1) {
					line.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
				}

				key_name.setTextColor(color_unSelect);
				key_icon.setImageResource(resId_unSelect);
				layout.setTag(i);
				key_name.setText(keys.showTitle);
				headLayout.addView(layout, params);

				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetHeadLayout();
						// Menus with two levels start the popup at the first-level list; otherwise
						// only the second-level list is given.
						if (keys.has2L()) {
							cityPopWindow.setL1List(keys.l1List);
						} else {
							cityPopWindow.setL2List(keys.l2List);
						}

						cityPopWindow.showAsDropDown(layout, headLayout);
						key_name.setTextColor(color_select);
						key_icon.setImageResource(resId_select);
					}
				});
			}
		}
	}

	/**
	 * initHeadView must run after headLayout is found, and it depends on searchEntity having been
	 * set by init. The subclass views are added next, and the flags parsed earlier decide whether
	 * the cart, search bar and scroll-to-top are set up.
	 */
	private void initMainLayout() {
		LinearLayout mainLayout = (LinearLayout) android.view.View.inflate(
				context,
				ResourceLookup
						.getResourceId("R.layout.merchants_search_by_key"),
				null);
		headLayout = (LinearLayout) findViewById(
				mainLayout,
				ResourceLookup
						.getResourceId("R.id.merchants_search_by_keys_layout"));
		initHeadView();

		LinearLayout myselfContainer = (LinearLayout) findViewById(
				mainLayout,
				ResourceLookup.getResourceId("R.id.merchants_list_layout"));
		View myselfView = initMySelfView();
		if (myselfView != null) {
			myselfContainer.addView(myselfView);
		}

		LinearLayout custom_head_layout = (LinearLayout) findViewById(
				mainLayout,
				ResourceLookup.getResourceId("R.id.custom_head_layout"));
		View custom_head_view = initCustomHeadView();
		if (custom_head_view != null) {
			custom_head_layout.addView(custom_head_view);
			custom_head_layout.setVisibility(View.VISIBLE);
		} else {
			custom_head_layout.setVisibility(View.GONE);
		}
		currentLayout.addView(mainLayout, params);

		if (hasShoppingCart) {
			initShoppingCat();
		}
		if (hasSearchBar) {

			// The listener passed here does nothing; tapping the title text, set just below, is
			// what opens the search screen.
			resetTitle2Search(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			title_text.setText(inputKeyWord);
			title_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showSearchLayout();
				}
			});
		}
		if (toTop) {
			toTop();
		}
		initSearchLayout();
	}

	/**
	 * The flags are parsed inside the try, so a JSON error partway through leaves the later flags
	 * unset. searchEntity is still built afterwards from the same string. Distance-based search
	 * starts enabled only when the entity supplies a non-empty distance.
	 */
	private void initSearchEntityAndCart(String optionValues) {
		if (MousekeTools.isJsonString(optionValues)) {
			try {

				JSONObject obj = new JSONObject(optionValues);
				if (obj.has("searchBar")) {
					hasSearchBar = true;
					JSONObject searchObj = new JSONObject(
							obj.getString("searchBar"));
					if (searchObj.has("placeHolder")) {
						placeHolder = searchObj.getString("placeHolder");
					}
					if (searchObj.has("showHistoryImmediately")) {
						showHistorySoon = searchObj
								.getBoolean("showHistoryImmediately");
					}
				}
				if (obj.has("shoppingCart")) {
					hasShoppingCart = true;
				}
				if (obj.has("toTop")) {
					toTop = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null distance is normalised to empty so the equals check below cannot throw.
			searchEntity = AyfoSearchEntity.getSearchEntity(optionValues);
			if (searchEntity != null) {
				filter = searchEntity.keywords;
				defaultDistance = searchEntity.distance;
				if (defaultDistance == null) {
					defaultDistance = "";
				}
				distance = defaultDistance;
				fixedKeywords = searchEntity.fixedKeywords;
				fixedInterface = searchEntity.fixedInterface;
				if (distance.equals("")) {
					searchByFilterAndDistance = false;
				} else {
					searchByFilterAndDistance = true;
				}
			}
		}
	}

	private void initSearchLayout() {
		if (showHistorySoon ) {
			showSearchLayout();
		}
	}

	/**
	 * The button is sized from the title bar height, for example 100 * 7 / 10 = 70 pixels square,
	 * with margins of screenWidth / 60, for example 1080 / 60 = 18. A white title bar gets the
	 * opaque icon; any other colour gets the transparent one.
	 */
	private void initShoppingCat() {
		cat = (ShoppingCatButton) findViewById(ResourceLookup
				.getResourceId("R.id.title_cat"));
		cat.setVisibility(View.VISIBLE);
		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
		int borderWidth = screenWidth / 60;
		int iconWidth = DalratorConfSetting.title_height * 7 / 10;

		RelativeLayout.LayoutParams catLP = new RelativeLayout.LayoutParams(
				iconWidth, iconWidth);
		catLP.setMargins(borderWidth, borderWidth, borderWidth, borderWidth);
		catLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		catLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cat.setLayoutParams(catLP);
		if (DalratorConfSetting.app_title_layout_color == ThemeColors.white) {
			cat.setShoppingCatImage(ResourceLookup
					.getResourceId("R.drawable.jdshop_cat_icon"));
		} else {
			cat.setShoppingCatImage(ResourceLookup
					.getResourceId("R.drawable.jdshop_cat_icon_tran"));
		}
		cat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 去购物车
				CartUtil cartUtil = CartUtil.getInstance(context);
				// Logged-out users are sent to log in first; otherwise the cart or the order list
				// opens, depending on the cart utility's shopping type.
				if (!cartUtil.isLogin()) {
					cartUtil.goToLogin();
				} else if (cartUtil.shoppingType == ShoppingType.cart) {
					cartUtil.goToShopcat();
				} else {
					cartUtil.myorder();
				}
			}
		});
		// The listener is created only when the cart exists, so it stays null for modules without
		// one.
		shoppingCatListener = new LazyBossProductFragment.LazyBossShoppingCatListener() {

			@Override
			public void onUpdateCate() {
				cat.updateShoppingCatNum();
			}
		};
	}

	/**
	 * Every child of headLayout is cast to LinearLayout, which holds because the header only
	 * receives the items inflated in initHeadView.
	 */
	private void resetHeadLayout() {
		int childCount = headLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			LinearLayout childAt = (LinearLayout) headLayout.getChildAt(i);
			TextView key_name = (TextView) childAt
					.findViewById(ResourceLookup
							.getResourceId("R.id.search_by_key_item_name"));
			ImageView key_icon = (ImageView) childAt
					.findViewById(ResourceLookup
							.getResourceId("R.id.search_by_key_item_icon"));
			key_name.setTextColor(color_unSelect);
			key_icon.setImageResource(resId_unSelect);
		}
	}

	/**
	 * The context must be a FragmentActivity for this cast to succeed. The placeholder text is
	 * passed to the search screen as its default keyword, and the request code ties the activity
	 * result back to this search.
	 */
	final void showSearchLayout() {

		Intent intent = new Intent();
		intent.setClass(context, Option7SearchActivity.class);
		intent.putExtra("defaultSearchKeyWord", placeHolder);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_Search_keyword);
	}

	private void updateSearchkeyword(String keyword) {
		title_text.setText(keyword);
	}

	protected String getInputKeyWord() {
		return inputKeyWord;
	}

	protected String getSortWith() {
		return sortWithValue;
	}

	public abstract void toTop();

	public abstract View initCustomHeadView();

	public abstract View initMySelfView();

	public abstract void getDataByFilterAndSortWith(boolean setDefaultKW,
			boolean setDefaultSortWith, PullToRefreshLayout pulltorefl);

	/**
	 * A non-empty option8 on the item wins outright and returns only a categoryIds filter. The
	 * field needAddCityKeyword is still updated before that check. Example without header choices:
	 * inputKeyWord "tea", filter "shop", fixedKeywords "open" gives "tea;", so filter is skipped;
	 * "open;" is then appended and the final separator dropped, giving "tea;open".
	 */
	protected String getFilter(boolean needAddCityKeyword) {
		this.needAddCityKeyword = needAddCityKeyword;
		if (item != null) {
			String option8 = item.getOption8();
			if (!TextUtils.isEmpty(option8)) {
				return "categoryIds=" + option8;
			}
		}
		String lazyBossLastCity = getLazyBossLastCity();
		if (needAddCityKeyword && (lazyBossLastCity != null)
				&& (!lazyBossLastCity.equals(""))) {
			// Hyphens are stripped from the city name before it is used as a keyword, so "A-B"
			// becomes "AB".
			lazyBossLastCity = lazyBossLastCity.replace("-", "").trim();
		}
		String result = "";
		String inputKW = getInputKeyWord();
		if (inputKW != null && !"".equals(inputKW)) {
			result += getInputKeyWord() + ";";
		}
		if (defaultKey != null && !"".equals(defaultKey)) {
			result += defaultKey + ";";
		}
		if (keyWordsMap == null || keyWordsMap.size() == 0) {
			// The configured filter is used only as a fallback when neither a typed keyword nor
			// defaultKey added anything.
			if (result.length() == 0) {
				if (filter != null && !filter.equals("")) {
					result = result + filter + ";";
				}
			}
			if (needAddCityKeyword) {
				if (lazyBossLastCity != null
						&& !"".equals(lazyBossLastCity)) {
					result = lazyBossLastCity + ";" + result;
				}
			}
			if (fixedKeywords != null && !fixedKeywords.equals("")) {
				// The fixed keywords are skipped when the result already contains them as a
				// substring, which avoids adding them twice.
				if (!result.contains(fixedKeywords)) {
					result = result + fixedKeywords + ";";
				}
			}
			int length = result.length();
			if (length > 0) {
				// Every non-empty result here ends with a semicolon, so dropping the last
				// character removes the trailing separator.
				if (result.contains(";")) {
					result = result.substring(0, length - 1);
				}
			}
		} else {
			// Example: {0:"food", 1:"searchRadius-3000"} yields distance "3000" with distance
			// search on, and a keyword string of "food". "food" is appended with a separator,
			// while the radius entry is consumed by the continue and never appended.
			searchByFilterAndDistance = false;
			Set<Integer> keySet = keyWordsMap.keySet();
			Iterator<Integer> kIt = keySet.iterator();
			StringBuilder sb = new StringBuilder();
			sb.append(result);
			boolean distanceChosen = false;
			while (kIt.hasNext()) {
				Integer next = kIt.next();
				String searchValue = keyWordsMap.get(next);
				if (searchValue != null) {
					if (searchValue.contains(distancKey)) {
						// Only the text after the first hyphen is kept, so a value that itself
						// contains a hyphen is cut short at that point.
						searchValue = searchValue.split("-")[1];
						if (!emptyChoose.equals(searchValue)) {
							distance = searchValue;
							searchByFilterAndDistance = true;
							distanceChosen = true;
							continue;
						}
					}
					if (!distanceChosen) {
						// Any other entry, a cleared distance too, falls back to the default distance
						// unless a distance was chosen. Distance search stays on only if that default
						// is non-empty.
						distance = defaultDistance;
						if (distance != null && !distance.equals("")) {
							searchByFilterAndDistance = true;
						}
					}
					if (!emptyChoose.equals(searchValue)) {
						sb.append(searchValue + ";");
					}
				}
			}
			result = sb.toString();
			if (result.length() == 0) {
				if (filter != null && !filter.equals("")) {
					result = result + filter + ";";
				}
			}
			if (needAddCityKeyword) {
				if (lazyBossLastCity != null
						&& !"".equals(lazyBossLastCity)) {
					result = lazyBossLastCity + ";" + result;
				}
			}
			if (fixedKeywords != null && !fixedKeywords.equals("")) {
				if (!result.contains(fixedKeywords)) {
					result = result + fixedKeywords + ";";
				}
			}
			int length = result.length();
			if (result.contains(";")) {
				result = result.substring(0, length - 1);
			}
			AyLog.d("POO", result);
		}
		return result;
	}

	protected void syncShareBoxData(boolean syncShareBoxData) {
		this.syncShareBoxData = syncShareBoxData;
	}

	/**
	 * init has to finish before initMainLayout, because the layout reads searchEntity,
	 * hasShoppingCart, hasSearchBar and toTop, which init sets.
	 */
	@Override
	public void setAndStart(AyTransaction td) {
		if (syncShareBoxData)
			super.setAndStart(td);
		else
			transaction = td;
		init(td);
		initMainLayout();
	}

	@Override
	public void updateList() {
		super.updateList();
		// The no-data layout is hidden after every list update made through this module.
		hideNodataLayout();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// cat is only set when the configuration asked for a shopping cart, so modules without one
		// skip the count refresh.
		if (cat != null)
			cat.updateShoppingCatNum();
	}

	@Override
	public void sendInitImageMessage(String classify) {
		super.sendInitImageMessage(classify);
		if (classify != null) {
			// A JSON message is treated as a control message: a true cancelTag refreshes the
			// search data, but only when history is shown straight away and hasSyncSearchData is
			// still false. Any other non-null text becomes the typed keyword, is shown in the
			// title and triggers a reload.
			if (MousekeTools.isJsonString(classify)) {
				try {
					JSONObject jsonObject = new JSONObject(classify);
					if (jsonObject.has("cancelTag")) {
						boolean boolean1 = jsonObject.getBoolean("cancelTag");
						if (boolean1) {
							if(showHistorySoon && !hasSyncSearchData){
								ActivityHolder.refreshSearchData();
							}
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				inputKeyWord = classify;
				updateSearchkeyword(inputKeyWord);
				getDataByFilterAndSortWith(false, true, null);
			}
		}
	}
}
