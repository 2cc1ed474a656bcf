/*
 * Plain holder filled by its setters; the fields are public, and imageList keeps the JSONArray it
 * was given, not a copy.
 */
package com.dalrator.sdk.ui.module.sape;

import org.json.JSONArray;

/**
 * A made-to-order product that the buyer describes: a label, a description and the names of the
 * pictures uploaded with the order.
 */
public class SapeCustomProduct {
	public String label;
	public String description;
	public JSONArray imageList;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageList(JSONArray imageList) {
		this.imageList = imageList;
	}
}
