/*
 * Mutable holder for a POST image request: id and type have getters and setters, while
 * modifyBitmap is false by default and is only read.
 */
package com.dalrator.sdk.helpers;

/**
 * How a picture is asked from the server with a POST (Req_LoadImage_2): the id of the picture,
 * and whether the loaded bitmap is scaled to a BitmapDisplaySize.
 */
public class PostImageState {
	private String id;
	private boolean modifyBitmap;
	/** the size kind asked for, a GET_IMG_* name such as "pimgthumb" */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isModifyBitmap() {
		return modifyBitmap;
	}
}
