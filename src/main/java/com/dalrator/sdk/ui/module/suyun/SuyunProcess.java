/*
 * Plain public fields with no logic; whoever builds a timeline fills one of these per step and
 * reads them back to draw it.
 */
package com.dalrator.sdk.ui.module.suyun;

/**
 * One row of a freight order's timeline: a shipment state (orderState) at a stop (pathStep), done
 * or still to do, with the picture a driver adds when unloading.
 */
public class SuyunProcess {
	public boolean hasComplete;
	public boolean needUploadImg;
	public String time;
	public String processDesc;
	public String inTransit;
	public String imgPath;
	public int pathStep;
	public int orderState;
}
