/*
 * The callback that ListenerManager.sendBroadCast calls on each registered listener.
 */
package com.dalrator.sdk.broadcast;

public interface IListener {
	public void notifyAllActivity(Object obj);
}
