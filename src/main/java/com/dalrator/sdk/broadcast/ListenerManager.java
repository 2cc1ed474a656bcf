/*
 * A lazily created singleton keeps listeners in registration order, and sendBroadCast hands each
 * of them the same object.
 */
package com.dalrator.sdk.broadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide broadcast: every registered listener gets each message.
 */
public class ListenerManager {
	private static ListenerManager listenerManager;
	private List<IListener> iListenerList = new ArrayList<IListener>();

	public static ListenerManager getInstance() {
		if (listenerManager == null) {
			listenerManager = new ListenerManager();
		}
		return listenerManager;
	}

	public void registerListtener(IListener iListener) {
		// The same listener added twice is notified twice; each unRegisterListener call removes
		// one entry.
		iListenerList.add(iListener);
	}

	public void unRegisterListener(IListener iListener) {
		iListenerList.remove(iListener);
	}

	public void sendBroadCast(Object obj) {
		// Loops over a copy, so a listener may unregister itself while it is being notified.
		for (IListener iListener : new ArrayList<IListener>(iListenerList)) {
			iListener.notifyAllActivity(obj);
		}
	}
}
