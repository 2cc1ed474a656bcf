/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth), which no package registry serves: why a call
 * to the QQ app failed. See Tencent.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
