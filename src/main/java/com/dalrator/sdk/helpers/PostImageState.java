package com.dalrator.sdk.helpers;

/**
 * How a picture is asked from the server with a POST (Req_LoadImage_2): the id of the picture,
 * and whether the loaded bitmap is scaled to a BitmapDisplaySize.
 */
public class PostImageState {
	private String id;
	private boolean modifyBitmap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isModifyBitmap() {
		return modifyBitmap;
	}

	public void setModifyBitmap(boolean modifyBitmap) {
		this.modifyBitmap = modifyBitmap;
	}
}
