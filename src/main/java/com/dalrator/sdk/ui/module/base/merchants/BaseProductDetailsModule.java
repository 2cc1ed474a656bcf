/*
 * Base for product details pages. It keeps ControlByOption7Module's screen but turns off its list
 * parts: there is no header, no own view, no filtered reload and no scroll to top. The opener
 * fills the static fields before the page starts. Subclasses call goToCenter or donotGoToCenter
 * after a purchase attempt.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.ControlByOption7Module;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * Base of the product details pages. The opener hands the product (or only its id) over in the
 * statics; the page moves them into tempProduct and tempProductId when it starts. The page has
 * no list of its own.
 */
public abstract class BaseProductDetailsModule extends ControlByOption7Module {
	/**
	 * Static, so it survives between the opener and the new page; a value left by an earlier page
	 * remains until it is overwritten.
	 */
	public static MerchantsProduct currentProduct;
	public static String currentProductId;
	protected MerchantsProduct tempProduct;
	protected String tempProductId;

	public BaseProductDetailsModule(Context context) {
		super(context);
	}

	/**
	 * There is no list to scroll back to.
	 */
	@Override
	public void toTop() {
	}

	/**
	 * After a purchase: the page closes, as the buyer goes on to his orders.
	 */
	public void goToCenter() {
		finish();
	}

	/**
	 * After a purchase that failed: the page stays.
	 */
	public void donotGoToCenter() {
	}

	@Override
	public View initCustomHeadView() {
		return null;
	}

	@Override
	public View initMySelfView() {
		return null;
	}

	/**
	 * Left empty: the option7 filter and sort have nothing to reload on this page.
	 */
	@Override
	public void getDataByFilterAndSortWith(boolean setDefaultKW, boolean setDefaultSortWith,
			PullToRefreshLayout pulltorefl) {
	}
}
