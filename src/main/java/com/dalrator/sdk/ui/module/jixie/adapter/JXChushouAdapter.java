/*
 * Binds MerchantsProduct entries to recycled list rows that show name, price attribute, region,
 * formatted date and thumbnail, plus a modify/delete strip shown in edit mode. Outside edit mode,
 * tapping a row puts the product into BaseProductDetailsModule.currentProduct and opens a details
 * screen chosen by its spot layout. The modify button puts it into JXBaseReleaseModule.editProduct
 * and opens the module for layout 172, and the delete button goes to the inherited listener. Both
 * static fields are set before navigation, so the opened screen can read them.
 */
package com.dalrator.sdk.ui.module.jixie.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.jixie.release.JXBaseReleaseModule;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

public class JXChushouAdapter extends JXBaseProductAdapter {

	public JXChushouAdapter(List products) {
		super(products);
	}

	/**
	 * Rows are never enabled as list items; taps reach the row's own click listener instead.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void notifyDatas(View v) {
		// Null or empty data only refreshes the list, so v's visibility is left untouched.
		if (this.data == null || this.data.size() == 0) {
			notifyDataSetChanged();
			return;
		}
		// With data present, v is hidden across the refresh and always ends visible.
		if (v != null)
			v.setVisibility(View.GONE);
		notifyDataSetChanged();
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup group) {
		ViewHolder viewHolder;

		// Inflation, view lookups and button styling run only for new views; recycled views reuse
		// the holder cached in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(group.getContext(),
					ResourceLookup.getResourceId("R.layout.jx_chushou_item"),
					null);
			viewHolder.img = (SpotliveImageView) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.jx_chushou_item_img"));
			viewHolder.name = (TextView) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.jx_chushou_item_name"));
			viewHolder.address = (TextView) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.jx_chushou_item_address"));
			viewHolder.price = (TextView) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.jx_chushou_item_price"));
			viewHolder.time = (TextView) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.jx_chushou_item_time"));
			viewHolder.editMain = (LinearLayout) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.jx_edit_child_main"));
			viewHolder.modify = (AyButton) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.jx_edit_child_modify"));
			viewHolder.delete = (AyButton) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.jx_edit_child_delete"));
			viewHolder.modify.setSpecialBtn(group.getContext(),
					Color.BLACK, ThemeColors.lightGray, ThemeColors.white);
			viewHolder.modify.setText("编辑");// modify
			viewHolder.modify.setAyPadding(aybtnPad * 3, aybtnPad, aybtnPad * 3,
					aybtnPad);
			viewHolder.modify.setTextSize(13);
			viewHolder.delete.setSpecialBtn(group.getContext(),
					ThemeColors.scarletRed, ThemeColors.lightGray,
					ThemeColors.white);
			viewHolder.delete.setText("删除");// delete
			viewHolder.delete.setAyPadding(aybtnPad * 3, aybtnPad, aybtnPad * 3,
					aybtnPad);
			viewHolder.delete.setTextSize(13);
			// This tag is what lets the else branch recover the holder without new lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// data must hold MerchantsProduct objects, or this cast throws.
		final MerchantsProduct product = (MerchantsProduct) data.get(position);

		viewHolder.name.setText(product.getName());
		viewHolder.price.setText(product.getValueOtherAttr("P_JIA_GE"));
		// The region value follows a fixed label prefix; a null attribute would show as the text
		// null.
		String region = "所在地\t:\t"
				+ product.getValueOtherAttr("P_REGION");
		viewHolder.address.setText(region);
		viewHolder.time.setText(MousekeTools.getStandardDate(product
				.getNewFrom()));
		MerchantsImage.showPimgthumb(product.getFirstImg(), viewHolder.img);

		// Listeners are set on every bind so a recycled row captures its current product, not a
		// previous one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!showEditView) {
					BaseProductDetailsModule.currentProduct = product;
					// open the details page matching the product's layout
					switch ((int) product.getSpotLayout()) {
					case 177:
						MousekeTools.displayNextUi(10146, group.getContext());
						break;
					case 178:
						MousekeTools.displayNextUi(10148, group.getContext());
						break;
					}
				}
			}
		});

		// Both branches set visibility because a recycled row keeps whatever the last bind chose;
		// edit mode trades the date for the buttons.
		if (showEditView) {
			viewHolder.editMain.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.GONE);
		} else {
			viewHolder.editMain.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.VISIBLE);
		}
		viewHolder.modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before navigating so the opened module finds the product to edit.
				JXBaseReleaseModule.editProduct = product;
				Item module = new Item();
				module.setType("" + 1);
				module.setOption1("" + 172);
				module.setSpotLayout(Long
						.parseLong(""
								+ 172));
				module.displayNextModule(group.getContext());
			}
		});
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion works only after setDeleteProductListener; otherwise the tap does
				// nothing.
				if (deleteProductListener != null) {
					deleteProductListener.delete(product);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		SpotliveImageView img;
		TextView name;
		TextView price;
		TextView address;
		TextView time;
		LinearLayout editMain;
		AyButton modify;
		AyButton delete;
	}

}
