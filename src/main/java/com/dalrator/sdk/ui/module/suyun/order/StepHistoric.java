/*
 * Holds one entry of the historics array that SuyunOrderCurrentState parses.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import java.util.List;

/**
 * The pictures the driver uploaded at one stop (pathStep) of a freight order.
 */
public class StepHistoric {
	public int pathStep;
	public List<OrderImage> imgs;
}
