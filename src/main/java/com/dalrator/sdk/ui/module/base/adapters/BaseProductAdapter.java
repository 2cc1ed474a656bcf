/*
 * Declares the contract shared by the product list adapters built on ListAdapter. A module passes
 * in a cart listener, refreshes the rows with notifyDatas, and switches the row mode with the
 * three show/edit methods.
 */
package com.dalrator.sdk.ui.module.base.adapters;

import android.view.View;

import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;

import java.util.List;

/**
 * Base of the product row adapters: what a row offers (a cart button, the details with or
 * without the quantity editor) is up to each adapter.
 */
public abstract class BaseProductAdapter extends ListAdapter {

	/**
	 * Told how many goods the cart holds after a row changed it.
	 */
	public interface ShoppingCatListener {
		void onShoppingCatNum();
	}

	/**
	 * Stays null until setShoppingCatListener(ShoppingCatListener) is called, so a subclass has to
	 * check it before calling onShoppingCatNum.
	 */
	protected ShoppingCatListener shoppingCatNumListener;

	public BaseProductAdapter(List data) {
		super(data);
	}

	/**
	 * Refreshes the rows; footer is the list's footer view, if any.
	 */
	public abstract void notifyDatas(View footer);

	/**
	 * Overload for the LazyBoss fragment's listener; this class does not store it, so each
	 * subclass decides where it goes and how it is told of cart changes.
	 */
	public abstract void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener listener);

	public void setShoppingCatListener(ShoppingCatListener listener) {
		shoppingCatNumListener = listener;
	}

	public abstract void showProductDetailsAndHideEditNum();

	public abstract void showProductDetailsAndShowEditNum();

	public abstract void canEditProductDetails();
}
