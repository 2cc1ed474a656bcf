/*
 * Builds a scrolling detail page for one product: its images stacked at full width, then one text
 * row for each filled attribute named in keys, then the short description. All the building
 * happens in setAndStart after the base class has run, using the product it takes over from
 * currentProduct.
 */
package com.dalrator.sdk.ui.module.jixie.details;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;

import java.util.List;

/**
 * The details of the machinery listing a list row opened (codes 10145-10149): its pictures, what
 * its form took and its description.
 */
public class JXProductDetailsModule extends BaseProductDetailsModule {
	/**
	 * keys and names are parallel arrays: keys[i] is looked up in the product's other attributes
	 * and names[i] labels it, so both must keep the same length and order.
	 */
	static final String[] keys = { "P_TYPE", "P_BRAND", "P_XING_HAO", "P_DA_XIAO", "P_NIAN_YUE",
			"P_ZHI_WEI_MING_CHENG", "P_JIA_GE", "P_REGION", "P_LIAN_XI_REN", "P_LIAN_XI_DIAN_HUA" };
	static final String[] names = { "机型", "品牌", "型号", "大小", "出厂年月", "职位", "价格", "所在地",
			"联系人", "联系电话" };

	public JXProductDetailsModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		// The product is moved into tempProduct and currentProduct is cleared, and the rest of the
		// method reads only tempProduct; with no product, nothing is built and not even the title
		// is set.
		tempProduct = currentProduct;
		currentProduct = null;
		MerchantsProduct product = tempProduct;
		if (product == null) {
			return;
		}
		setTitle(product.getName());
		ScrollView scrollView = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 10dp of padding on every side, converted to pixels for the screen density.
		int pad = DensityUtil.dip2px(context, 10);
		layout.setPadding(pad, pad, pad, pad);
		List images = product.getProductImgs();
		// Each image, in list order, is fetched at the GET_IMG_pimg size and gets the full width
		// and a fixed height of 200dp.
		for (int i = 0; i < images.size(); i++) {
			SpotliveImageView image = new SpotliveImageView(context);
			image.setImageUrl(((MerchantsImage) images.get(i))
					.getImageUrl(DalratorConfSetting.GET_IMG_pimg));
			layout.addView(image, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 200)));
		}
		for (int i = 0; i < keys.length; i++) {
			String value = product.getValueOtherAttr(keys[i]);
			// Attributes whose value is the empty string get no row; e.g. a product with only
			// P_BRAND and P_JIA_GE set shows two rows, labelled names[1] and names[6].
			if (!value.equals("")) {
				addText(layout, names[i] + "\t:\t" + value);
			}
		}
		// The description is always added last, even when it has no text.
		addText(layout, product.getShortDescription());
		scrollView.addView(layout);
		currentLayout.addView(scrollView, params);
	}

	/**
	 * Each row gets 5dp of top padding, so attribute rows and the description sit 5dp apart.
	 */
	private void addText(LinearLayout layout, String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setPadding(0, DensityUtil.dip2px(context, 5), 0, 0);
		layout.addView(textView);
	}
}
