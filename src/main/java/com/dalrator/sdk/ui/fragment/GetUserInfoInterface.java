/*
 * One-method callback that receives the user info string after it has been read again.
 */
package com.dalrator.sdk.ui.fragment;

public interface GetUserInfoInterface {
	public void afterGetUserInfo(String userInfo);
}
