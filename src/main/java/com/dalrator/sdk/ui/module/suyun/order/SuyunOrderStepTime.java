/*
 * Holds one entry of the stepTimes array; shipmentStatus and pathStep are 0 when the answer lacks
 * them.
 */
package com.dalrator.sdk.ui.module.suyun.order;

/**
 * When a freight order reached a shipment state (24 on the way, 26 loaded, 27 arrived, 28
 * unloaded, 14 delivered) at one stop.
 */
public class SuyunOrderStepTime {
	public int shipmentStatus;
	public int pathStep;
	public String checkinDate;
}
