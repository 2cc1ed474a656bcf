/*
 * Base for the jixie product list adapters: it turns BaseProductAdapter's cart and edit-number
 * hooks into no-ops and holds the edit-mode flag, padding unit and delete listener that subclasses
 * read while binding rows. A new showEditView value only shows once rows are rebound.
 */
package com.dalrator.sdk.ui.module.jixie.adapter;

import android.view.View;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;

import java.util.List;

public abstract class JXBaseProductAdapter extends BaseProductAdapter {

	protected boolean showEditView = false;

	/**
	 * Padding unit; subclasses pad their buttons by three times this horizontally and once
	 * vertically.
	 */
	protected int aybtnPad = 10;

	public JXBaseProductAdapter(List products) {
		super(products);
	}

	public void setDeleteProductListener(DeleteProductListener deleteProductListener) {
		this.deleteProductListener = deleteProductListener;
	}

	@Override
	public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener shoppingCatListener) {
	}

	@Override
	public void showProductDetailsAndHideEditNum() {
	}

	@Override
	public void showProductDetailsAndShowEditNum() {
	}

	@Override
	public void canEditProductDetails() {
	}

	@Override
	public void notifyDatas(View view) {
	}

	public void setShowEditView(boolean showEditView) {
		this.showEditView = showEditView;
	}

	/**
	 * Null until set; subclasses then skip deletion.
	 */
	DeleteProductListener deleteProductListener;
	public interface DeleteProductListener {
		public void delete(MerchantsProduct product);
	}
}
