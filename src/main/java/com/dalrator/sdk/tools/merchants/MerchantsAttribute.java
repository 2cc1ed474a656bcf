/*
 * A plain holder with no parsing of its own; MerchantsAttributes fills it when it reads a variant.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;

/**
 * One attribute of a product variant: {"type","label","value"}, e.g. label "颜色", value "红".
 */
public class MerchantsAttribute implements Serializable {
	public String type;
	public String label;
	public String value;
}
