/*
 * Public fields named exactly like the answer's keys, so fastjson can fill them by name.
 */
package com.dalrator.sdk.juhe.entity;

/**
 * One headline of the Juhe news answer, as fastjson fills it.
 */
public class Toutiao {
	public String title;
	public String date;
	public String type;
	public String category;
	public String url;
	public String thumbnail_pic_s;
}
