/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves: the
 * Weibo app's answer to a share: errCode 0 sent, 1 cancelled, 2 failed. See WeiboShareSDK.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
