/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth), which no package registry serves: the answer
 * of a call to the QQ app. See Tencent.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
