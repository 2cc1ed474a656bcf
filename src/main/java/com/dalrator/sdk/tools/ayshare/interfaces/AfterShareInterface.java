/*
 * A single-method callback for the successful end of a share.
 */
package com.dalrator.sdk.tools.ayshare.interfaces;

/**
 * Told when a share has ended.
 */
public interface AfterShareInterface {
	public void onSuccess();
}
