/*
 * Builds a booth details screen by inflating a scroll layout into the base module's currentLayout
 * and filling its sections in a fixed order: image slider, main info, products, rating link, extra
 * info text, then nearby booths. Products come through the base class's getBoothCatesProducts with
 * custom display turned on, so showProductsOnCustom puts them into a YXProductAdapter. Nearby
 * booths come from one search around tempBooth's first address, then one details request per
 * result. position_sync records which of those requests have finished, and the nearby list is
 * refreshed only once none is pending. tempBooth must be set before initMainLayout runs, or the
 * name, address, slider images and nearby booths are not filled.
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothDetailsWithProductsModule;
import com.dalrator.sdk.ui.module.map.tools.MapNaviTools;
import com.dalrator.sdk.ui.module.rate.RateTools;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.adapter.product.YXProductAdapter;
import com.dalrator.sdk.ui.view.adapter.product.YXTuangouAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YXBoothDetailsModule extends BaseBoothDetailsWithProductsModule {
	public YXBoothDetailsModule(Context context) {
		super(context);
	}

	TextView boothName;
	AyButton youhui;
	TextView consume;
	TextView addressTxt;
	LinearLayout phone;

	TextView moreInfo;
	LinearLayout productListLayout;
	AyListView ayListView;
	LinearLayout checkAllRat;

	LinearLayout nearByLayout;
	LinearLayout tuangouLayout;
	AyListView tuangouList;
	YXTuangouAdapter tuangouProductAdapter;
	List tuangouBooths;
	TextView checkAllTxt;

	// Navigation starts only when the booth has coordinates set
	final void daohang(double lat, double lng) {
		// A point at exactly 0,0 counts as unset, and one non-zero coordinate is enough, so (0,
		// 116.4) still starts navigation.
		if (lat - 0.0 != 0
				|| lng - 0.0 != 0)
			MapNaviTools.startNavi(context, lat, lng);
	}

	@Override
	protected void runOnSapeBoothDetails(List list) {
	}

	@Override
	protected void showProductsOnCustom(List products) {
		// The base handling runs first; this override then shows or hides the product section
		// depending on whether the list is empty.
		super.showProductsOnCustom(products);
		if (products.size() > 0) {
			productListLayout.setVisibility(View.VISIBLE);
			MerchantsProduct merchantsProduct;
			for (Object object : products) {
				merchantsProduct = (MerchantsProduct) object;
				// Each product is tagged with the current booth's id parsed as a long, so a
				// non-numeric id throws NumberFormatException here.
				merchantsProduct.setCloudBoothId(Long.parseLong(tempBooth
						.getId()));
			}
			// A new adapter is built for each call and replaces whatever adapter the list had.
			YXProductAdapter adapter = new YXProductAdapter(products);
			ayListView.setAdapter(adapter);
		} else {
			productListLayout.setVisibility(View.GONE);
		}
	}

	private void initBoothMainInfoLayout() {
		boothName = (TextView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_yx_info_name"));
		youhui = (AyButton) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_yx_info_youhui"));
		consume = (TextView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_yx_info_consume"));
		addressTxt = (TextView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_yx_info_address"));
		phone = (LinearLayout) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_yx_info_phone"));
		youhui.setSpecialBtn(context, ThemeColors.sunsetOrange,
				ThemeColors.lightGray, ThemeColors.white);
		youhui.setText("优惠买单");
		int padding = DensityUtil.dip2px(context, 12);
		// The vertical padding is two thirds of the horizontal padding, so if 12dp converts to
		// 24px, the padding is 24px on the sides and 16px on the top and bottom.
		youhui.setAyPadding(padding, padding * 2 / 3, padding, padding * 2 / 3);
		if (tempBooth != null) {
			final MerchantsAddress firstAddress = tempBooth.getFirstAddress();
			// Without a first address, the address text, the phone click and the navigation click
			// all stay unset.
			if (firstAddress != null) {
				String addressS = firstAddress.streetAddress;
				addressTxt.setText(addressS);
				phone.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AyDialog.showCallPhoneDialog(context,
								firstAddress.contactTelephone);
					}
				});
				addressTxt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// parseDouble throws NullPointerException on a null coordinate and
						// NumberFormatException on a non-numeric one, and both are caught to show
						// the message instead.
						try {
							double a_lat = Double
									.parseDouble(firstAddress.latitude);
							double a_lng = Double
									.parseDouble(firstAddress.longitude);
							daohang(a_lat, a_lng);
						} catch (Exception e) {
							AyDialog.showSimpleMsgOnlyOk(context, "商家暂未设置具体坐标");
						}
					}
				});
			}
			boothName.setText(tempBooth.getName());
			String consumeS = "人均";
			consumeS += "\t:\t";
			// The text is the label, a tab-colon-tab separator, the ShoppingPeople.RMB prefix and
			// then the raw B_CONSUMPTION_LEVEL attribute value.
			consumeS += ShoppingPeople.RMB
					+ tempBooth.getValueOtherAttr("B_CONSUMPTION_LEVEL");
			consume.setText(consumeS);
		}
	}

	private void initMoreInfoLayout() {
		moreInfo = (TextView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_yx_more_info"));
		// This text is fixed and does not come from the booth's data.
		String moreInfoStr = "营业时间";
		moreInfoStr += "\t:\t";
		moreInfoStr += "11:30-22:00";
		moreInfoStr += "\t\t";
		moreInfoStr += "无线WIFI";
		moreInfoStr += "\t";
		moreInfoStr += "有停车位";
		moreInfo.setText(moreInfoStr);
	}

	private void initProductsLayout() {
		productListLayout = (LinearLayout) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_yx_products_layout"));
		// The section stays hidden until showProductsOnCustom receives a non-empty list.
		productListLayout.setVisibility(View.GONE);
		ayListView = (AyListView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_yx_products"));
		ayListView.setFocusable(false);
		// The base list redraws productAdapter after each page; the rows shown are the ones
		// showProductsOnCustom sets.
		productAdapter = new YXProductAdapter(showProducts);
		// The custom flag is set before the fetch so that the fetched products reach
		// showProductsOnCustom.
		setShowProductsOnCustomView(true);
		getBoothCatesProducts(true);
	}

	private void initRatLayout() {
		checkAllRat = (LinearLayout) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_rat_layout_checkalllayout"));
		checkAllTxt = (TextView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.booth_details_rat_layout_checkall"));
		checkAllTxt.setTextColor(ThemeColors.resolveTitleLayoutColor());
		checkAllRat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click first passes the double-click guard, then stops if the login check asks
				// for a login, and only then opens the evaluation for tempBooth.
				if (AvoidDoubleClick.clickAble()) {
					if (LoginUiActivity.needLoginFromLoginActivity(context))
						return;
					if (tempBooth != null)
						RateTools.evaluation(context, tempBooth);
				}
			}
		});
	}

	private void initTuangouNearBy() {
		nearByLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.booth_details_yx_tuangou_nearby_layout"));
		tuangouLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.booth_details_yx_tuangou_layout"));
		tuangouList = (AyListView) findViewById(mainLayout, ResourceLookup
				.getResourceId("R.id.booth_details_yx_tuangou_nearby"));
		tuangouList.setFocusable(false);
		// The adapter is built around this same list, and syncBoothDetails appends to it as detail
		// responses arrive.
		tuangouBooths = new ArrayList();
		tuangouProductAdapter = new YXTuangouAdapter(tuangouBooths);
		tuangouList.setAdapter(tuangouProductAdapter);
		searchBoothNearBy();
	};

	// Position of each nearby booth -> whether its details request has finished
	Map position_sync = new HashMap();

	/**
	 * Maps each qualifying nearby booth's id to its first cloud product, and the adapter receives
	 * this map through setBoothMap.
	 */
	Map boothId_Product = new HashMap();

	private void searchBoothNearBy() {
		if (tempBooth != null) {
			MerchantsAddress firstAddress = tempBooth.getFirstAddress();
			if (firstAddress != null) {
				Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
						context);
				// The search is centred on the current booth's first-address latitude and
				// longitude.
				JSONObject json = TaskJsonBody.json_GetBoothByDisAndKeywords(
						"10000", firstAddress.latitude, firstAddress.longitude,
						null, 1);
				task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_Search_URL, json);
				// The search runs without a progress dialog.
				task_Body_JsonEntity.hideDialog(true);
				task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
					public void onSuccess(String json) {
						List boothList = Merchants.getMerchants(json);
						int size = boothList.size();
						// Every position is marked false before any details request starts, so an
						// early response cannot find the map all true while requests are still
						// pending. An empty result starts no requests, so the nearby section stays
						// hidden.
						for (int i = 0; i < size; i++)
							position_sync.put(i, false);
						Merchants merchants;
						for (int i = 0; i < size; i++) {
							merchants = (Merchants) boothList.get(i);
							syncBoothDetails(merchants, i);
						}
					}

					public void onFailed(String errorMsg) {
					}
				});
				task_Body_JsonEntity.execute();
			}
		}
	}

	/**
	 * Fetches one nearby booth's details and keeps the first returned booth only if it has at
	 * least one cloud product. Booths are added to tuangouBooths in the order their responses
	 * arrive, not in search order.
	 */
	final void syncBoothDetails(Merchants merchants, final int position) {

		if (merchants != null) {
			Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
					context);
			JSONObject json = TaskJsonBody.json_GetBoothDetailsById(
					merchants.getId(), null);
			task_Body_JsonEntity.hideDialog(true);
			task_Body_JsonEntity.setRequestUrl(
					DalratorConfSetting.serverUrl_isupdate, json);
			task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
				public void onSuccess(String json) {
					try {
						JSONObject object = new JSONObject(json);
						if (object.has("options")) {
							List boothlist = Merchants.getMerchants(object
									.getString("options"));
							// A response without "options" or with an empty booth list leaves this
							// position false. The refresh below then does not run.
							if (boothlist != null && boothlist.size() > 0) {
								Merchants merchants = (Merchants) boothlist
										.get(0);
								List products = merchants
										.getAllCloudProducts();
								if (products != null && products.size() > 0) {
									MerchantsProduct product = (MerchantsProduct) products
											.get(0);
									tuangouBooths.add(merchants);
									// Both branches mark the position done, so a booth without
									// products still counts toward completion.
									position_sync.put(position, true);
									boothId_Product.put(merchants.getId(),
											product);
								} else {
									position_sync.put(position, true);
								}
							}
							showNearbyBoothsOnceSynced();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onFailed(String errorMsg) {
					// A failed request is counted as done, so one failure does not block the
					// refresh for the other booths.
					position_sync.put(position, true);
					showNearbyBoothsOnceSynced();
				}
			});
			task_Body_JsonEntity.execute();
		}
	}

	/**
	 * Refreshes the list once every nearby booth has been synced. The nearby section is made
	 * visible only when at least one booth qualified. Otherwise the adapter is still refreshed,
	 * with an empty list.
	 */
	private void showNearbyBoothsOnceSynced() {
		// Values are boxed Booleans, and containsValue compares them with equals, so the autoboxed
		// false matches any stored false.
		if (!position_sync.containsValue(false)) {
			if (tuangouBooths.size() > 0) {
				nearByLayout.setVisibility(View.VISIBLE);
			}
			tuangouProductAdapter.setProducts(tuangouBooths);
			tuangouProductAdapter.setBoothMap(boothId_Product);
			tuangouProductAdapter.notifyDataSetChanged();
		}
	}

	private ScrollView mainLayout;

	/**
	 * mainLayout must be inflated and attached before the init calls, because each of them looks
	 * up its views inside it.
	 */
	protected void initMainLayout() {
		mainLayout = (ScrollView) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.booth_details_yx"),
				null);
		currentLayout.addView(mainLayout, params);
		initSlideLayout();
		initBoothMainInfoLayout();
		initProductsLayout();
		initRatLayout();
		initMoreInfoLayout();
		initTuangouNearBy();
	}

	private void initSlideLayout() {
		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0, 0, 0, 0);
		// The slider is turned on before it is attached to the slide layout and given images.
		showSlide(true);
		LinearLayout slidelayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.booth_details_yx_slidelayout"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		slidelayout.addView(slideViewModule, params);
		if (tempBooth != null) {
			slideViewModule.setMerchantsImages(tempBooth.getImages());
			slideViewModule.setAndStart(null, context);
			// The flag is set only when a booth supplied images and the slider was started.
			slideLayoutHasShow = true;
		}
	}

	public void setAndStart(AyTransaction ayTransaction) {
		super.setAndStart(ayTransaction);
	}
}
