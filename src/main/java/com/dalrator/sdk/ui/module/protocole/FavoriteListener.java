/*
 * Callbacks for setting a favourite and for adding or cancelling one successfully.
 */
package com.dalrator.sdk.ui.module.protocole;

public interface FavoriteListener {
	public void setFavorite();

	public void addSuccess();

	public void cancelSuccess();
}
