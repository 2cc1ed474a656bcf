/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves: what a
 * Weibo post carries. See WeiboShareSDK.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
	public String actionUrl;
	public String identify;
	public String title;
	public String description;
	public byte[] thumbData;
}
