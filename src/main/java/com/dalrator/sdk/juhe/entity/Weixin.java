/*
 * Fields match the answer's keys by name; the class holds data and no logic.
 */
package com.dalrator.sdk.juhe.entity;

/**
 * One WeChat article of the Juhe answer, as fastjson fills it.
 */
public class Weixin {
	public String title;
	public String source;
	public String firstImg;
	public String url;
}
