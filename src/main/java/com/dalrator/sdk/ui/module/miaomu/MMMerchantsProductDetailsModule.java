/*
 * Shows a product detail page with an image slider, price, stock and descriptions, plus an
 * optional block with the seller's contact details and buttons to call or to open the seller's
 * page. setAndStart picks up the product handed over in BaseProductDetailsModule.currentProduct,
 * then runs initMainLayout, updateUiView and setViewControl in that order, since the last two use
 * the views the first one binds. The product, the merchant and the showBooth flag are static, so
 * callers set them before the page starts and they persist across pages. Merchant data comes
 * either from a caller-set currentMerchants or from a MerchantsTask request keyed by the product's
 * booth id.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.List;

/**
 * 
 * 商品详情页
 * 
 */
public class MMMerchantsProductDetailsModule extends SpotliveModule {

	/**
	 * This stays set after the page closes. setAndStart overwrites it only when a new product is
	 * handed over, so opening the page without one shows the last product again.
	 */
	public static MerchantsProduct currentProduct;
	/**
	 * When this is set before the page starts, its details are shown without a request; after a
	 * request it is filled only long enough to render and then cleared.
	 */
	public static Merchants currentMerchants;

	/**
	 * showBooth = true时，显示商家信息
	 * 
	 */
	public static boolean showBooth = true;

	public MMMerchantsProductDetailsModule(Context context) {
		super(context);
	}

	/**
	 * 商品，商家UI
	 */
	ScrollView mainLayout;
	LinearLayout slideLayout;
	LinearLayout merchantsInfoLayout;

	TextView productName;
	TextView productPrice;
	TextView productLable;
	TextView productNumTitle;
	TextView productNum;
	TextView productShortDescTitle;
	TextView productShortDesc;

	TextView merchantsDescTitle;
	TextView merchantsNameTitle;
	TextView merchantsName;
	TextView merchantsContactTitle;
	TextView merchantsContact;
	TextView merchantsPhoneTitle;
	TextView merchantsPhone;
	TextView merchantsAddressTitle;
	TextView merchantsAddress;

	TextView call;
	TextView gotoMerchants;

	private void initMainLayout() {
		mainLayout = (ScrollView) View.inflate(context, ResourceLookup
				.getResourceId("R.layout.mm_merchant_product_details_layout"),
				null);
		// The inflated layout is added to the module's currentLayout, and every view lookup below
		// searches inside it.
		currentLayout.addView(mainLayout, params);
		slideLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.mm_merchant_product_details_slide"));

		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0, 0, 0, 0);
		showSlide(true);

		merchantsInfoLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_merchantinfo"));

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		slideLayout.addView(slideViewModule, p);

		productName = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.mm_merchant_product_details_name"));
		productPrice = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.mm_merchant_product_details_price"));
		productLable = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.mm_merchant_product_details_lable"));

		productNumTitle = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_num_title"));
		productNum = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.mm_merchant_product_details_num"));

		productShortDescTitle = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_short_desc_title"));
		productShortDesc = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_short_desc"));

		merchantsDescTitle = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_desc_title"));
		merchantsNameTitle = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_shop_name_title"));
		merchantsName = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.mm_merchant_product_details_shop_name"));
		merchantsContactTitle = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_contact_person_title"));
		merchantsContact = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_contact_person"));
		merchantsPhoneTitle = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_contact_phone_title"));
		merchantsPhone = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_contact_phone"));
		merchantsAddressTitle = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_shop_address_title"));
		merchantsAddress = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_shop_address"));

		call = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.mm_merchant_product_details_call"));
		gotoMerchants = (TextView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.mm_merchant_product_details_goto_merchants"));

		productPrice.setTextColor(ThemeColors.scarletRed);
		call.setTextColor(ThemeColors.emeraldGreen);
		gotoMerchants.setTextColor(ThemeColors.emeraldGreen);
	}

	/**
	 * 商品商家操作
	 */
	String phoneNumber;

	private void setViewControl() {

		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens only when AvoidDoubleClick.clickAble() returns true and a phone
				// number was taken from the merchant's first address; with no address or an empty
				// number, the click does nothing.
				if (AvoidDoubleClick.clickAble())
					if (phoneNumber != null
							&& !TextUtils.isEmpty(phoneNumber)) {
						AyDialog.showCallPhoneDialog(context, phoneNumber);
					}
			}
		});

		gotoMerchants.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This uses tempMerchants rather than the static currentMerchants because the
				// request path clears the static field after rendering, while tempMerchants keeps
				// the merchant for this page.
				if (AvoidDoubleClick.clickAble())
					if (tempMerchants != null) {
						tempMerchants.showMerchantsWebPageBySpotlayout(context);
					}
			}
		});
	}

	MerchantsTask mt;
	/**
	 * The merchant shown on this page, copied from currentMerchants when the page updates or when
	 * a request returns.
	 */
	Merchants tempMerchants;

	private void updateUiView() {

		if (currentProduct != null) {
			this.setTitle(currentProduct.getName());

			slideViewModule.setMerchantsImages(currentProduct.getProductImgs());
			slideViewModule.setAndStart(null, context);
			slideLayoutHasShow = true;

			productName.setText(currentProduct.getName());

			// String.valueOf prints the raw double, so a sell price of 80 appears as 80.0 after
			// the RMB prefix.
			String price = ShoppingPeople.RMB
					+ String.valueOf(currentProduct.getSellPrice());
			productPrice.setText(price);
			productLable.setText(currentProduct.getShortDescription());

			// Any exception while reading the default inventory quantity leaves the stock shown as
			// 0.
			String nums = "0";
			try {
				nums = String.valueOf(currentProduct.getInventory()
						.getDefaultInventory().quantity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			productNum.setText(nums);
			productShortDesc.setText(currentProduct.getDescription());

		}

		// The merchant block starts hidden and only updateMerchantsUi shows it, so it stays hidden
		// when showBooth is false, the booth id is 0 or the request returns nothing.
		merchantsInfoLayout.setVisibility(View.GONE);

		/** 更新商家相关的数据 */
		tempMerchants = currentMerchants;
		// A merchant set by the caller is rendered at once; otherwise it is requested by the
		// product's booth id.
		if (showBooth) {
			if (currentMerchants != null) {
				updateMerchantsUi();
			} else {
				getMerchantsData();
			}
		}
	}

	/**
	 * 商家信息数据加载
	 */
	private void getMerchantsData() {
		// A booth id of 0 sends no request, which leaves the merchant block hidden.
		long merchantsId = currentProduct.getCloudBoothId();
		if (merchantsId != 0) {
			mt = new MerchantsTask(context, String.valueOf(merchantsId),
					4, null, -1);
			mt.setTag(taskTag);
			mt.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

				@Override
				public void onDataSucc(List<Merchants> merchants, int opTag) {
					// For an empty result, the request is repeated only when tempMerchants is set
					// and the tag is the 4 this task was created with; otherwise the block stays
					// hidden.
					if (merchants == null || merchants.size() == 0) {
						if (tempMerchants != null
								&& opTag == 4) {
							getMerchantsData();
						}
						return;
					}

					// Only the first merchant is used; it is not kept statically, so a later page
					// for another booth fetches its own.
					currentMerchants = merchants.get(0);
					tempMerchants = currentMerchants;
					updateMerchantsUi();
					currentMerchants = null;
				}

				@Override
				public void onDataError(String error) {

				}
			});
			mt.executeFirst();
		}
	}

	/**
	 * This reads the static currentMerchants, which must be non-null when it runs, so the request
	 * callback assigns that field just before the call.
	 */
	final void updateMerchantsUi() {
		merchantsInfoLayout.setVisibility(View.VISIBLE);

		merchantsName.setText(currentMerchants.getName());
		MerchantsAddress address = currentMerchants.getFirstAddress();

		// With no address, the contact, phone and address fields show a placeholder, and
		// phoneNumber keeps its previous value, which is null on a fresh page.
		if (address != null) {
			phoneNumber = address.contactTelephone;
			String name = address.getContactName();

			merchantsContact.setText(name);
			merchantsPhone.setText(phoneNumber);
			merchantsAddress.setText(address.streetAddress);

		} else {
			String str = "暂无";
			merchantsContact.setText(str);
			merchantsPhone.setText(str);
			merchantsAddress.setText(str);
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// A product list opens this page through showProductDetailsBySpotlayout, which hands the
		// product over in BaseProductDetailsModule.currentProduct.
		if (BaseProductDetailsModule.currentProduct != null) {
			// The handoff field is cleared after it is copied, so a later page does not pick up
			// the same product again.
			currentProduct = BaseProductDetailsModule.currentProduct;
			BaseProductDetailsModule.currentProduct = null;
		}
		initMainLayout();
		updateUiView();
		setViewControl();
	}

}
