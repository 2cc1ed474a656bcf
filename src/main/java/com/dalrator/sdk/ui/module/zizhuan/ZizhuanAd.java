/*
 * Plain bean whose public fields match the story JSON keys, so fastjson fills them by name.
 */
package com.dalrator.sdk.ui.module.zizhuan;

/**
 * One of the user's stories as /mp/forum/my-stories lists it (fastjson bean); hasSlideshow 1 marks
 * an ad of the user's own.
 */
public class ZizhuanAd {
	public String sid;
	public int hasSlideshow;
	public String badgeTitle;
	public String badgeDescription;
	public String created;
	public int viewCounter;
	public String iconId;
	public String url;
}
