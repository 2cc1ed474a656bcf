/*
 * One-method callback interface: an implementer receives a string through updateAdapter.
 */
package com.dalrator.sdk.ui.fragment;

public interface UserInfoInterface {
	public void updateAdapter(String sizeString);
}
