/*
 * Callback interface with one method, syncComplete, which takes no arguments and returns nothing.
 */
package com.dalrator.sdk.engine;

/**
 * Told when a sync with the server is over, whether it worked or not, so the screen can show
 * what the database holds.
 */
public interface SyncDataListener {

	public void syncComplete();

}
