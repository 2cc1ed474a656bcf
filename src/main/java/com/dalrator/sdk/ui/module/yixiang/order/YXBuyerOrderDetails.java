/*
 * Shows one order's details from the static field order: the first product of the order's current
 * booth, its validity date, quantity and the order total, the order number and creation time, the
 * product's option groups, and booth contact details fetched from the server. setAndStart drives
 * everything in sequence: initProduct picks responseProduct and product from order, then initMain
 * inflates the layout and binds the views, then updateMainUi fills the product fields. The booth
 * section starts hidden and is shown only when the asynchronous booth request returns a merchant.
 * order must be assigned before the module starts, because the order number and time are read from
 * it without a null check.
 */
package com.dalrator.sdk.ui.module.yixiang.order;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.tools.merchants.MerchantsTool;
import com.dalrator.sdk.tools.merchants.XOptions;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.yixiang.adapter.TaocanAdapter;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.module.html.HtmlDescModule;

import java.util.List;

import org.json.JSONObject;

public class YXBuyerOrderDetails extends SpotliveModule {

	TextView orderCreateTime;
	TextView orderNo;
	SpotliveImageView productIcon;
	TextView inDate;
	TextView num;
	TextView total;
	/**
	 * Static, so it is shared by every instance and must be set by whoever opens this screen
	 * before setAndStart runs.
	 */
	public static OrderResponseItem order;
	/**
	 * Stays null, along with product, when the order has no product for the current booth; the
	 * option groups and booth lookup are then skipped and updateMainUi does nothing.
	 */
	private ResponseProduct responseProduct;
	MerchantsProduct product;
	LinearLayout booth_part_layout;
	TextView boothName;
	TextView street;
	TextView distance;
	LinearLayout boothPhone;
	LinearLayout taocanLayout;
	LinearLayout descLayout;
	TextView descText;

	public YXBuyerOrderDetails(Context context) {
		super(context);
	}

	private void initBoothInfo(View v) {
		booth_part_layout = (LinearLayout) findViewById(v,
				ResourceLookup.resolve("R.id.yx_order_buyer_details_boothlayout"));
		// Hidden up front so an order whose booth lookup fails or returns nothing shows no empty
		// booth block.
		booth_part_layout.setVisibility(View.GONE);

		boothName = (TextView) findViewById(v,
				ResourceLookup.resolve("R.id.product_yx_booth_info_name"));
		street = (TextView) findViewById(v,
				ResourceLookup.resolve("R.id.product_yx_booth_info_address"));
		distance = (TextView) findViewById(v,
				ResourceLookup.resolve("R.id.product_yx_booth_info_distance"));
		boothPhone = (LinearLayout) findViewById(v,
				ResourceLookup.resolve("R.id.product_yx_booth_info_phone"));

		// Without a product there is no booth to look up; the booth part stays hidden
		if (product == null) {
			return;
		}

		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// Asks for the booth by the product's cloud booth id, so the product must be known at this
		// point.
		JSONObject requestJson = TaskJsonBody
				.json_GetBoothDetailsById(String.valueOf(product
						.getCloudBoothId()),
						"cloudProducts,booths");
		task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, requestJson);
		task.hideDialog(true);
		task.setResponseListener(new BaseTask.ResponseListener() {

			// A failed lookup is ignored, which leaves the booth block hidden.
			@Override
			public void onFailed(String msg) {
			}

			@Override
			public void onSuccess(String msg) {
				try {
					JSONObject rootObj = new JSONObject(msg);
					// Only the first merchant parsed from the "options" string is shown; any
					// others in the response are ignored.
					if (rootObj.has("options")) {
						List<Merchants> merchants = Merchants.getMerchants(rootObj.getString("options"));
						if (merchants != null && merchants.size() > 0) {
							final Merchants merchant = merchants.get(0);
							if(merchant != null){
								booth_part_layout.setVisibility(View.VISIBLE);
								boothName.setText(merchant.getName());
								final MerchantsAddress firstAddress = merchant
										.getFirstAddress();
								// Without a first address, the street, distance and phone click
								// keep whatever the layout gave them.
								if (firstAddress != null) {
									street.setText(firstAddress.streetAddress);
									// The click reads contactTelephone from the captured address,
									// so it dials the number from this response.
									boothPhone
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													AyDialog.showCallPhoneDialog(
															context,
															firstAddress.contactTelephone);
												}
											});

									String disStr = MerchantsTool
											.getDistanceToSaleAddress(firstAddress);
									distance.setText(disStr);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}

		});
		task.executeFirst(taskTag);
	}

	private void initMain() {
		// The views have to be bound here before updateMainUi writes into them, and initTaocanView
		// and initBoothInfo depend on product already being set by initProduct.
		ScrollView view = (ScrollView) View.inflate(context,
				ResourceLookup.resolve("R.layout.yx_buyer_order_details"), null);
		currentLayout.addView(view, params);
		initOrderBaseInfoView(view);
		initTaocanView(view);
		initBoothInfo(view);
		initOrderBaseInfo(view);
	}

	private void initOrderBaseInfo(View v) {
		orderNo = (TextView) v
				.findViewById(ResourceLookup.resolve("R.id.yx_buyer_order_no"));
		orderCreateTime = (TextView) v
				.findViewById(ResourceLookup.resolve("R.id.yx_buyer_order_creat_time"));
		// Each line follows the pattern label, tab, colon, tab, value.
		String textStr = "订单编号"
				+ "\t:\t" + order.invoiceNumber;
		orderNo.setText(textStr);
		textStr = "下单时间"
				+ "\t:\t"
				+ MousekeTools.getDateFromTime(order.orderDate);
		orderCreateTime.setText(textStr);
	}

	private void initOrderBaseInfoView(View v) {
		productIcon = (SpotliveImageView) v
				.findViewById(ResourceLookup.resolve("R.id.yx_buyer_order_item_img"));
		inDate = (TextView) v.findViewById(ResourceLookup.resolve("R.id.yx_buyer_order_item_indate"));
		num = (TextView) v.findViewById(ResourceLookup.resolve("R.id.yx_buyer_order_item_num"));
		total = (TextView) v.findViewById(ResourceLookup.resolve("R.id.yx_buyer_order_item_total"));
	}

	private void initProduct() {
		if (order != null) {
			// Takes the products for the booth side matching isBuyer and keeps only the first one.
			List<ResponseProduct> products = order.getCurrentBoothProduct(order
					.isBuyer());
			if (products != null && products.size() > 0) {
				responseProduct = products.get(0);
				product = responseProduct.product;
			}
		}
	}
	private void initTaocanView(View v) {
		 // With no product, the option and description views are never bound and the description
		 // click is never attached.
		 if (product != null) {
			taocanLayout = (LinearLayout) findViewById(v,
					ResourceLookup.resolve("R.id.product_details_yx_taocan"));
			descLayout = (LinearLayout)findViewById(v, ResourceLookup.resolve("R.id.product_yx_check_desc_layout"));
			descText = (TextView)findViewById(v, ResourceLookup.resolve("R.id.product_yx_check_desc"));
			descText.setTextColor(ThemeColors.resolveTitleLayoutColor());
			List<XOptions> optionsList = product.getxOptionsList();
			if (optionsList != null) {
				// Inflates one item per option group, with the group name as its title and a
				// TaocanAdapter list over that group's options.
				for (XOptions xOptions : optionsList) {
					LinearLayout item = (LinearLayout) View.inflate(context,
							ResourceLookup.resolve("R.layout.product_details_yx_taocan_item"), null);
					taocanLayout.addView(item);
					TextView title = (TextView) item
							.findViewById(ResourceLookup.resolve("R.id.taocan_item_name"));
					AyListView listView = (AyListView) item
							.findViewById(ResourceLookup.resolve("R.id.taocan_item_products"));
					title.setText(xOptions.name);
					listView.setAdapter(new TaocanAdapter(xOptions.options));
				}
			}
			descLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The uid is handed over through the static HtmlDescModule.uid, and the next
					// screen opens only when that value is non-null, non-empty and not the literal
					// text "null".
					HtmlDescModule.uid = product.getHtmlPageUID();
					if(HtmlDescModule.uid != null && !HtmlDescModule.uid.equals("") && !HtmlDescModule.uid.equals("null")){
						MousekeTools.displayNextUi(10072, context);
					}
				}
			});
		}
	}

	private void updateMainUi() {
		// All three must be present, since updateProductBaseInfo dereferences each of them without
		// checks.
		if (order != null && product != null && responseProduct != null) {
				updateProductBaseInfo();
		}
	}

	private void updateProductBaseInfo() {
		// When toTime is null, inDate keeps its layout text.
		if (product.toTime != null) {
			String textStr = "有效期至"
					+ "\t:\t"
					+ MousekeTools.getDateFromTime(product.toTime);
			inDate.setText(textStr);
		}
		MerchantsImage.showPimgthumb(product.getProductImg(), productIcon);
		String textStr = "数量"
				+ "\t:\t" + String.valueOf((int)responseProduct.productOrder.quantity);
		num.setText(textStr);
		// The total is the whole order's totalDue, not only this product's share, with
		// ShoppingPeople.RMB placed before the formatted amount.
		textStr = "总价" + "\t:\t" + ShoppingPeople.RMB
				+ MousekeTools.getShowDouble(order.totalDue);
		total.setText(textStr);
	}

	@Override
	public void setAndStart(AyTransaction trans) {
		syncDate(false);
		super.setAndStart(trans);
		setTitle("订单详情");
		// The order matters: product, then views, then data, because each step reads what the step
		// before it set.
		initProduct();
		initMain();
		updateMainUi();
	}

}
