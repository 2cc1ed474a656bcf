/*
 * Renders each product in data into a recycled choose_tirekind_goods_item row and wires two taps:
 * the row opens the product's details by its spot layout, and the add icon adds the product to the
 * shared ShoppingPeople cart. The icon is visible only while showCart is true, and the base
 * class's mode calls do nothing but switch that flag. The overload that takes a
 * LazyBossShoppingCatListener is ignored, so the add button reports only through
 * shoppingCatNumListener and the listener set by the other setShoppingCatListener.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;

import java.util.List;

/**
 * Product rows of the LazyBoss shops: picture, name, spec (MODEL) and price; a tap opens the
 * product. While the cart is offered (showProductDetailsAndShowEditNum), the row's add button
 * puts one of the product into the cart and tells both listeners.
 */
public class LazyBossAttrProductAdapter extends BaseProductAdapter {

	/** Told which product a row's add button put into the cart. */
	public interface DalratorOnclickProductListener {
		void onclick(MerchantsProduct product);
	}

	/**
	 * Optional; when null, nobody is told which product was added.
	 */
	private DalratorOnclickProductListener onclickProductListener;
	/**
	 * Starts false, so the add icon is hidden until showProductDetailsAndShowEditNum runs; a
	 * change shows only on rows bound after it.
	 */
	private boolean showCart = false;

	public LazyBossAttrProductAdapter(List data) {
		super(data);
	}

	public void setShoppingCatListener(DalratorOnclickProductListener listener) {
		onclickProductListener = listener;
	}

	@Override
	public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener listener) {
	}

	@Override
	public void notifyDatas(View footer) {
		// The footer is not used; only the rows are refreshed.
		notifyDataSetChanged();
	}

	@Override
	public void showProductDetailsAndHideEditNum() {
		showCart = false;
	}

	@Override
	public void showProductDetailsAndShowEditNum() {
		showCart = true;
	}

	@Override
	public void canEditProductDetails() {
		// Editing mode also hides the add icon.
		showCart = false;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A row is inflated only when none is given; a recycled convertView keeps its views and is
		// simply refilled.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.choose_tirekind_goods_item"),
					null);
		}
		final MerchantsProduct product = (MerchantsProduct) data.get(position);
		MerchantsImage.showPimgthumb(product.getFirstImg(),
				(SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.goods_item_icon")));
		text(convertView, "R.id.goods_item_name", product.getName());
		text(convertView, "R.id.goods_item_desc", product.getValueOtherAttr("MODEL"));
		text(convertView, "R.id.goods_item_price", ShoppingPeople.RMB + product.getSellPrice());
		// The goods_item_price_yuanjia view is always hidden, leaving one price per row.
		convertView.findViewById(ResourceLookup.getResId("R.id.goods_item_price_yuanjia")).setVisibility(View.GONE);
		View add = convertView.findViewById(ResourceLookup.getResId("R.id.goods_item_right_icon"));
		add.setVisibility(showCart ? View.VISIBLE : View.GONE);
		// Listeners are set again on every bind, so a recycled row acts on the product it now
		// shows, not the one it showed before.
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap adds one Goods built from the product; the cart-count listener is told
				// first, then the product listener, and either may be null.
				ShoppingPeople.shoppingPeople.addShopToBuyShops(
						MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(product, null));
				if (shoppingCatNumListener != null)
					shoppingCatNumListener.onShoppingCatNum();
				if (onclickProductListener != null)
					onclickProductListener.onclick(product);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				product.showProductDetailsBySpotlayout(parent.getContext());
			}
		});
		return convertView;
	}

	/**
	 * The id must name a TextView that exists in the row.
	 */
	private static void text(View row, String id, String text) {
		((TextView) row.findViewById(ResourceLookup.getResId(id))).setText(text);
	}
}
