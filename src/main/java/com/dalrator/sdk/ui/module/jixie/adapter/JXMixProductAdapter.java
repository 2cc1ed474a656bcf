/*
 * Binds a mixed list of MerchantsProduct items to list rows, choosing one of six row layouts for
 * each item from its spot layout code. getItemViewType turns the code into a view type. getView
 * then either inflates the matching layout and caches its child views in a holder kept as the view
 * tag, or reuses the holder of a recycled row, and fills that holder from the product at the
 * position. Each bound row gets a new click listener. For five row types it stores the product in
 * BaseProductDetailsModule.currentProduct and opens a numbered screen through
 * MousekeTools.displayNextUi; default rows ask the product to open its own details.
 */
package com.dalrator.sdk.ui.module.jixie.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.jixie.holder.Holder_Chushou;
import com.dalrator.sdk.ui.module.jixie.holder.Holder_Chuzu;
import com.dalrator.sdk.ui.module.jixie.holder.Holder_Default;
import com.dalrator.sdk.ui.module.jixie.holder.Holder_Qiushou;
import com.dalrator.sdk.ui.module.jixie.holder.Holder_Qiuzhi;
import com.dalrator.sdk.ui.module.jixie.holder.Holder_Qiuzu;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

/**
 * The data list, getItem and the inflater field used below are inherited rather than declared
 * here.
 */
public class JXMixProductAdapter extends JXBaseProductAdapter {
	public JXMixProductAdapter(List data) {
		super(data);
	}

	/**
	 * Used for any spot layout not matched in getItemViewType. Its value -1 equals
	 * AdapterView.ITEM_VIEW_TYPE_IGNORE, so a ListView does not recycle default rows and passes a
	 * null convertView for them.
	 */
	final int TYPE_default = -1;

	// jx_chushou_item
	final int TYPE_chushou = 0;

	// jx_chuzu_item
	final int TYPE_chuzu = 1;

	// jx_qiushou_item
	final int TYPE_qiushou = 2;

	// jx_qiuzhi_item
	final int TYPE_qiuzhi = 3;

	// jx_qiuzu_item
	final int TYPE_qiuzu = 4;

	@Override
	public int getItemViewType(int position) {
		int ret = TYPE_default;
		// Every element of the data list must be a MerchantsProduct, or this cast throws
		// ClassCastException.
		final MerchantsProduct ap = (MerchantsProduct) getItem(position);
		// map the product's spot layout to a view type
		switch (ap.getSpotLayout()) {
		case 177:
			ret = TYPE_chuzu;
			break;
		case 178:
			ret = TYPE_chushou;
			break;
		case 176:
			ret = TYPE_qiushou;
			break;
		case 175:
			ret = TYPE_qiuzhi;
			break;
		case 179:
			ret = TYPE_qiuzu;
			break;
		}
		// Example: a product with spot layout 178 returns TYPE_chushou (0), while one with 180
		// matches no case and returns TYPE_default.
		return ret;
	}

	@Override
	public int getViewTypeCount() {
		// The count must exceed every non-negative type getItemViewType returns, which are 0 to 4
		// here.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		String name;

		Holder_Default hd = null;
		Holder_Chushou chushou = null;
		Holder_Chuzu chuzu = null;
		Holder_Qiushou qiushou = null;
		Holder_Qiuzhi qiuzhi = null;
		Holder_Qiuzu qiuzu = null;

		// The same type picks the layout to inflate, the holder class to read back and the binding
		// branch below, so all three switches must agree on it.
		int type = getItemViewType(position);
		View convert = null;
		if (convertView == null) {
			// The inflater field is taken from the parent's context again each time a new row is
			// built.
			inflater = LayoutInflater.from(parent.getContext());
			switch (type) {
			case TYPE_chushou:
				convert = inflater.inflate(ResourceLookup.getResourceId("R.layout.jx_chushou_item"), parent,
						false);
				chushou = new Holder_Chushou();
				chushou.img = (SpotliveImageView) convert
						.findViewById(ResourceLookup.getResourceId("R.id.jx_chushou_item_img"));
				chushou.name = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_chushou_item_name"));
				chushou.address = (TextView) convert
						.findViewById(ResourceLookup.getResourceId("R.id.jx_chushou_item_address"));
				chushou.price = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_chushou_item_price"));
				chushou.time = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_chushou_item_time"));
				chushou.editMain = (LinearLayout) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_main"));
				chushou.modify = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_modify"));
				chushou.delete = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_delete"));
				// The edit bar with its modify and delete buttons is hidden and the time label is
				// shown only at inflation. The binding code never changes either, so recycled rows
				// keep this state; the other four product branches repeat this setup.
				chushou.editMain.setVisibility(View.GONE);

				chushou.time.setVisibility(View.VISIBLE);
				convert.setTag(chushou);
				break;
			case TYPE_chuzu:
				convert = inflater.inflate(ResourceLookup.getResourceId("R.layout.jx_chuzu_item"), parent, false);
				chuzu = new Holder_Chuzu();
				chuzu.img = (SpotliveImageView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_chuzu_item_img"));
				chuzu.name = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_chuzu_item_name"));
				chuzu.address = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_chuzu_item_address"));
				chuzu.price = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_chuzu_item_price"));
				chuzu.time = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_chuzu_item_time"));
				chuzu.editMain = (LinearLayout) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_main"));
				chuzu.modify = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_modify"));
				chuzu.delete = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_delete"));
				chuzu.editMain.setVisibility(View.GONE);

				chuzu.time.setVisibility(View.VISIBLE);
				convert.setTag(chuzu);
				break;
			case TYPE_qiushou:
				convert = inflater.inflate(ResourceLookup.getResourceId("R.layout.jx_qiushou_item"), parent, false);
				qiushou = new Holder_Qiushou();
				qiushou.img = (SpotliveImageView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiushou_item_img"));
				qiushou.name = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiushou_item_name"));
				qiushou.address = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiushou_item_address"));
				qiushou.price = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiushou_item_price"));
				qiushou.time = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiushou_item_time"));
				qiushou.editMain = (LinearLayout) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_main"));
				qiushou.modify = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_modify"));
				qiushou.delete = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_delete"));
				qiushou.editMain.setVisibility(View.GONE);

				qiushou.time.setVisibility(View.VISIBLE);
				convert.setTag(qiushou);
				break;
			case TYPE_qiuzhi:
				convert = inflater.inflate(ResourceLookup.getResourceId("R.layout.jx_qiuzhi_item"), parent, false);
				qiuzhi = new Holder_Qiuzhi();
				// The holder field is named image rather than img here, because the binding code
				// fills it with a person's picture instead of a product thumbnail.
				qiuzhi.image = (SpotliveImageView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzhi_item_img"));
				qiuzhi.name = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzhi_item_name"));
				qiuzhi.price = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzhi_item_price"));
				qiuzhi.time = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzhi_item_time"));
				qiuzhi.address = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzhi_item_address"));
				qiuzhi.editMain = (LinearLayout) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_main"));
				qiuzhi.modify = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_modify"));
				qiuzhi.delete = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_delete"));
				qiuzhi.editMain.setVisibility(View.GONE);

				qiuzhi.time.setVisibility(View.VISIBLE);
				convert.setTag(qiuzhi);
				break;
			case TYPE_qiuzu:
				convert = inflater.inflate(ResourceLookup.getResourceId("R.layout.jx_qiuzu_item"), parent, false);
				qiuzu = new Holder_Qiuzu();
				qiuzu.img = (SpotliveImageView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzu_item_img"));
				qiuzu.name = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzu_item_name"));
				qiuzu.address = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzu_item_address"));
				// This layout has a type label where the other product rows have a price label.
				qiuzu.type = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzu_item_type"));
				qiuzu.time = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_qiuzu_item_time"));
				qiuzu.editMain = (LinearLayout) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_main"));
				qiuzu.modify = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_modify"));
				qiuzu.delete = (AyButton) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_edit_child_delete"));
				qiuzu.editMain.setVisibility(View.GONE);

				qiuzu.time.setVisibility(View.VISIBLE);
				convert.setTag(qiuzu);
				break;
			case TYPE_default:
			default:
				convert = inflater.inflate(ResourceLookup.getResourceId("R.layout.jx_normal_item"), parent, false);

				hd = new Holder_Default();
				hd.siv = (SpotliveImageView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_normal_icon"));
				hd.name = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_normal_name"));
				hd.showPrice = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_normal_yuanjia"));
				hd.sellPrice = (TextView) convert.findViewById(ResourceLookup.getResourceId("R.id.jx_normal_sellprice"));
				// Colour and strike-through are set once at inflation because they are the same
				// for every default row. setFlags replaces the whole flag set of the paint with
				// strike-through plus anti-aliasing.
				hd.sellPrice.setTextColor(ThemeColors.brightRed);
				hd.showPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				convert.setTag(hd);
				break;
			}
		} else {

			// Each cast relies on the recycled view having been inflated for the same view type,
			// so that its tag holds the matching holder class.
			switch (type) {
			case TYPE_chushou:
				convert = convertView;
				chushou = (Holder_Chushou) convert.getTag();
				break;

			case TYPE_chuzu:
				convert = convertView;
				chuzu = (Holder_Chuzu) convert.getTag();
				break;

			case TYPE_qiushou:
				convert = convertView;
				qiushou = (Holder_Qiushou) convert.getTag();
				break;

			case TYPE_qiuzhi:
				convert = convertView;
				qiuzhi = (Holder_Qiuzhi) convert.getTag();
				break;

			case TYPE_qiuzu:
				convert = convertView;
				qiuzu = (Holder_Qiuzu) convert.getTag();
				break;

			default:
				convert = convertView;
				hd = (Holder_Default) convert.getTag();
				break;
			}
		}

		// product is final so the click listeners created below can capture it.
		final MerchantsProduct product = (MerchantsProduct) data.get(position);
		switch (type) {
		case TYPE_chushou:
			chushou.name.setText(product.getName());
			chushou.price.setText(product.getValueOtherAttr("P_JIA_GE"));

			// Prefixes the region attribute with a location label and a tab-colon-tab separator;
			// every branch that shows an address uses this format.
			String add = "所在地\t:\t" + product.getValueOtherAttr("P_REGION");
			chushou.address.setText(add);

			chushou.time.setText(MousekeTools.getStandardDate(product.getNewFrom()));

			MerchantsImage.showPimgthumb(product.getFirstImg(), chushou.img);
			// A new listener is attached on every bind, so a recycled row never opens the product
			// it showed before.
			convert.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The product goes into a shared static field before the next screen
							// is opened, so this assignment must come before displayNextUi. Rows
							// of this type come only from spot layout 178, so the 10148 case is
							// the one taken; a layout matching neither case would open nothing.
							BaseProductDetailsModule.currentProduct = product;
							switch (product.getSpotLayout()) {
							case 177:
								MousekeTools.displayNextUi(
										10146, parent
												.getContext());
								break;
							case 178:
								MousekeTools.displayNextUi(
										10148, parent
												.getContext());
								break;
							}
						}
					});
			break;
		case TYPE_chuzu:
			chuzu.name.setText(product.getName());
			chuzu.price.setText(product.getValueOtherAttr("P_JIA_GE"));

			String chuzu_add = "所在地\t:\t" + product.getValueOtherAttr("P_REGION");
			chuzu.address.setText(chuzu_add);
			chuzu.time.setText(MousekeTools.getStandardDate(product.getNewFrom()));

			MerchantsImage.showPimgthumb(product.getFirstImg(), chuzu.img);

			convert.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BaseProductDetailsModule.currentProduct = product;
							// Chuzu rows come only from spot layout 177, so this listener opens
							// screen 10146.
							switch (product.getSpotLayout()) {
							case 177:
								MousekeTools.displayNextUi(
										10146, parent
												.getContext());
								break;
							case 178:
								MousekeTools.displayNextUi(
										10148, parent
												.getContext());
								break;
							}
						}
					});
			break;
		case TYPE_qiushou:
			qiushou.name.setText(product.getName());

			MerchantsImage.showPimgthumb(product.getFirstImg(), qiushou.img);

			qiushou.price.setText(product.getValueOtherAttr("P_JIA_GE"));

			String qiushou_add = "所在地\t:\t" + product.getValueOtherAttr("P_REGION");
			qiushou.address.setText(qiushou_add);

			qiushou.time.setText(MousekeTools.getStandardDate(product.getNewFrom()));

				convert.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same ordering as the other listeners: the current product is set first,
						// then the screen is opened.
						BaseProductDetailsModule.currentProduct = product;
						MousekeTools.displayNextUi(
								10147, parent
										.getContext());
					}
				});
			break;
		case TYPE_qiuzhi:
			qiuzhi.name.setText(product.getName());

			String qiuzhi_add = "所在地\t:\t" + product.getValueOtherAttr("P_REGION");
			qiuzhi.address.setText(qiuzhi_add);

			qiuzhi.price.setText(product.getValueOtherAttr("P_JIA_GE"));

			qiuzhi.time.setText(MousekeTools.getStandardDate(product.getNewFrom()));

			// The avatar comes from releaseInfo when it is present, otherwise from the cloud
			// author. If both are absent the image view is not touched, so a recycled row keeps
			// the picture it showed before.
			if (product.releaseInfo == null) {
				UserInfo ci = product.getCloudAuthor();
				if (ci != null) {
					ci.showPersonImg(qiuzhi.image);
				}
			} else {
				product.releaseInfo.showPersonImg(qiuzhi.image);
			}

			convert.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BaseProductDetailsModule.currentProduct = product;
							MousekeTools.displayNextUi(
									10149, parent
											.getContext());
						}
					});
			break;
		case TYPE_qiuzu:
			qiuzu.name.setText(product.getName());

			// Builds the model label from the P_TYPE attribute with the same tab-colon-tab
			// separator as the address.
			String qiuzu_type = "机型\t:\t"
					+ product.getValueOtherAttr("P_TYPE");
			qiuzu.type.setText(qiuzu_type);

			MerchantsImage.showPimgthumb(product.getFirstImg(), qiuzu.img);

			String qiuzu_add = "所在地\t:\t" + product.getValueOtherAttr("P_REGION");
			qiuzu.address.setText(qiuzu_add);

			qiuzu.time.setText(MousekeTools.getStandardDate(product.getNewFrom()));

			convert.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BaseProductDetailsModule.currentProduct = product;
							MousekeTools.displayNextUi(
									10145, parent
											.getContext());
						}
					});
			break;
		case TYPE_default:
		default:
			name = product.getName();
			hd.name.setText(name);

			// Two app variants show getPrice instead of getSellPrice; every other app keeps the
			// sell price.
			double sellPrice = product.getSellPrice();

			if (CurrentApp.currentAppIsSAPE_booth() || CurrentApp.currentAppIsSAPE()) {
				sellPrice = product.getPrice();
			}

			double showPrice = product.getShowPrice();
			hd.sellPrice.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(sellPrice));

			// Visibility is set on every path because the row may be recycled. Example: a
			// showPrice of 0 hides the struck-through price. A showPrice of 120 shows the RMB
			// symbol plus the MousekeTools formatting of 120, except in the Miaomu app, where the
			// text is set but the view stays hidden.
			if (showPrice > 0) {
				if (CurrentApp.currentAppIsMiaomu()) {
					hd.showPrice.setVisibility(View.GONE);
				} else {
					hd.showPrice.setVisibility(View.VISIBLE);

				}
				hd.showPrice.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(showPrice));
			} else {
				hd.showPrice.setVisibility(View.GONE);
			}
			MerchantsImage.showPimgthumb(product.getFirstImg(), hd.siv);
			convert.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Default rows do not set BaseProductDetailsModule.currentProduct here; the
					// product chooses its own details screen from its spot layout.
					product
							.showProductDetailsBySpotlayout(parent
									.getContext());
				}
			});
			break;
		}

		// Returns the newly inflated row or the recycled convertView, now bound to the product at
		// this position.
		return convert;

	}
}
