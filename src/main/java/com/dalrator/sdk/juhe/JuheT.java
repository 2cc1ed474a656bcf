/*
 * Static builders that join a host and its query parameters by plain string concatenation, with no
 * encoding of any value.
 */
package com.dalrator.sdk.juhe;

/**
 * The request URLs of the Juhe data services that the news lists read.
 */
public class JuheT {

	/** The headlines of one type ("top", "guonei", ...). */
	public static String getToutiaoUrl(String host, String type, String key) {
		return host + "?type=" + type + "&key=" + key;
	}

	/** One page of WeChat articles, ps a page; pageKey names the page parameter. */
	public static String getWeixinUrl(String host, String key, int ps, String pageKey, int page) {
		// Example: host h, key k, ps 20, pageKey "pno" and page 2 give h?key=k&ps=20&pno=2.
		return host + "?key=" + key + "&ps=" + ps + "&" + pageKey + "=" + page;
	}
}
