/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves: a text
 * post. See WeiboShareSDK.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
