/*
 * Builds the rows of a product list: each row shows a product's image, name, short description, a
 * current price and an optional struck-through second price, and can open the product's detail
 * page on tap. The constructor sizes the image and right-icon layout params from the screen width,
 * and getView applies them to each row it inflates. The flags showRightIcon, hideDesc and
 * convertViewCanClick are read in getView. The first two take effect only when a row is first
 * inflated, so they must be set before the list creates its rows.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class MMMerchantsProductAdapter extends BaseProductAdapter {

	public MMMerchantsProductAdapter(List datas) {
		super(datas);
		// The image is a quarter of the screen wide, with a 5:4 width-to-height ratio; for a
		// 1080-pixel screen w is 270 and h is 270 * 4 / 5 = 216.
		int w = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		int h = w * 4 / 5;
		minIconP = new LinearLayout.LayoutParams(w, h);
		minIconP.gravity = Gravity.CENTER;
		// The right icon is square, and its side is derived by MousekeTools.getRightSize from a
		// twentieth of the screen width (54 on a 1080-pixel screen).
		w = (int) MousekeTools.getRightSize(
				SpotliveTabBarRootActivity.getScreenWidth() / 20, 0, 0);
		rightIconP = new LinearLayout.LayoutParams(w, w);
		rightIconP.gravity = Gravity.CENTER;
	}

	private LinearLayout.LayoutParams minIconP;
	private LinearLayout.LayoutParams rightIconP;
	private LinearLayout.LayoutParams currentIconP;

	@Override
	public void showProductDetailsAndShowEditNum() {

	}

	@Override
	public void showProductDetailsAndHideEditNum() {

	}

	@Override
	public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener listener) {

	}

	@Override
	public void canEditProductDetails() {

	}

	boolean showRightIcon = false;
	boolean hideDesc = false;
	boolean convertViewCanClick = false;

	/**
	 * The shown code only ever sets this flag to true. It must run before rows are inflated, since
	 * recycled rows keep the visibility they were built with.
	 */
	public void showRightIcon() {
		this.showRightIcon = true;
	}

	@Override
	public void notifyDatas(View needHideView) {
		// An empty list is refreshed without touching needHideView.
		if (data.size() != 0) {
			// needHideView is hidden while the list refreshes and made visible afterwards, so it
			// ends up visible even if it was hidden before the call.
			if (needHideView != null) {
				needHideView.setVisibility(View.GONE);
			}
			super.notifyDataSetChanged();
			if (needHideView != null) {
				needHideView.setVisibility(View.VISIBLE);
			}
		} else {
			super.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		MyViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MyViewHolder();

			convertView = View
					.inflate(
							parent.getContext(),
							ResourceLookup
									.getResourceId("R.layout.choose_tirekind_goods_item"),
							null);
			viewHolder.productImage = (SpotliveImageView) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.goods_item_icon"));
			viewHolder.name = (TextView) convertView.findViewById(ResourceLookup
					.getResourceId("R.id.goods_item_name"));
			viewHolder.desc = (TextView) convertView.findViewById(ResourceLookup
					.getResourceId("R.id.goods_item_desc"));
			viewHolder.currentPrice = (TextView) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.goods_item_price"));
			viewHolder.yuanjia = (TextView) convertView
					.findViewById(ResourceLookup
							.getResourceId("R.id.goods_item_price_yuanjia"));
			// setFlags replaces the paint's flags, so anti-aliasing is set again alongside
			// strike-through; this runs once per inflated row, and recycled rows keep it.
			viewHolder.yuanjia.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			if (showRightIcon) {
				convertView.findViewById(
						ResourceLookup
								.getResourceId("R.id.goods_item_right_icon"))
						.setLayoutParams(rightIconP);
				convertView.findViewById(
						ResourceLookup
								.getResourceId("R.id.goods_item_right_icon"))
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(
						ResourceLookup
								.getResourceId("R.id.goods_item_right_icon"))
						.setVisibility(View.GONE);
			}

			viewHolder.productImage.setLayoutParams(minIconP);
			viewHolder.productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (hideDesc) {
				viewHolder.desc.setVisibility(View.GONE);
			} else {
				viewHolder.desc.setVisibility(View.VISIBLE);
				viewHolder.desc.setSingleLine();
			}

			/**
			 * 只显示一行商品name
			 */
			if (CurrentApp.currentAppIsMiaomu()) {
				viewHolder.name.setSingleLine();
			}

			viewHolder.currentPrice.setTextColor(ThemeColors.scarletRed);
			viewHolder.yuanjia.setTextColor(Color.GRAY);

			// The holder keeps the looked-up views, so recycled rows skip the findViewById calls.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		// Every entry in data must be a MerchantsProduct, or this cast throws.
		final MerchantsProduct product = (MerchantsProduct) data.get(position);
		viewHolder.desc.setText(product.getShortDescription());

		String productName = product.getName();

		viewHolder.name.setVisibility(View.VISIBLE);
		viewHolder.name.setText(productName);

		// The current-price field shows the sell price, except in the SAPE and SAPE booth apps,
		// where it shows product.getPrice(); for a sell price of 80 and a price of 100, those apps
		// show 100 and the others show 80.
		double price = product.getSellPrice();
		double oldPrice = price;
		if (CurrentApp.currentAppIsSAPE_booth()
				|| CurrentApp.currentAppIsSAPE()) {
			oldPrice = product.getPrice();
		}

		double d = product.getShowPrice();

		viewHolder.currentPrice.setText(ShoppingPeople.RMB
				+ MousekeTools.getShowDouble(oldPrice));
		// A show price of zero or less hides the second price line. A positive one fills it,
		// though the Miaomu app keeps it hidden.
		if (d > 0) {
			if (CurrentApp.currentAppIsMiaomu()) {
				viewHolder.yuanjia.setVisibility(View.GONE);
			} else {
				viewHolder.yuanjia.setVisibility(View.VISIBLE);
			}
			viewHolder.yuanjia.setText(ShoppingPeople.RMB
					+ MousekeTools.getShowDouble(d));
		} else {
			viewHolder.yuanjia.setVisibility(View.GONE);
		}

		MerchantsImage
				.showPimgthumb(product.getFirstImg(), viewHolder.productImage);
		// The listener captures this position's product, so it is replaced each time a row is
		// bound while the flag is on.
		if (convertViewCanClick)
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					product.showProductDetailsBySpotlayout(parent.getContext());
				}
			});

		return convertView;
	}

	class MyViewHolder {

		SpotliveImageView productImage;
		TextView name;
		TextView desc;
		TextView currentPrice;

		TextView yuanjia;
	}

	public void hideDesc(boolean hideDesc) {
		this.hideDesc = hideDesc;
	}

	public void setConvertViewCanClick(boolean convertViewCanClick) {
		this.convertViewCanClick = convertViewCanClick;
	}

}
