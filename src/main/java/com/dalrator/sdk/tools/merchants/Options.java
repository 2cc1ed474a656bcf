/*
 * A plain holder for one set-meal entry; all three values are kept as the text that XOptions
 * reads.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;

/**
 * One dish of a set meal: {"name","quantity","price"}.
 */
public class Options implements Serializable {
	public String name;
	public String quantity;
	public String price;
}
