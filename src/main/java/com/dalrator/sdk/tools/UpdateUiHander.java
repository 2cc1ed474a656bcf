/*
 * Turns a request made on any thread into a call of UpdateUiListener.onUpdateUi on the main
 * thread. It does this by posting an empty message to a handler bound to the main looper.
 */
package com.dalrator.sdk.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Lets network callbacks ask for a screen update: the listener runs on the main thread.
 */
public class UpdateUiHander extends Handler {

	public interface UpdateUiListener {
		void onUpdateUi();
	}

	private static final int updateUi = 1;
	private final UpdateUiListener listener;

	public UpdateUiHander(UpdateUiListener listener) {
		// The main looper is used whatever thread builds the handler, so the listener always runs
		// where views may be touched.
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	public void sendUpdateUiMsg() {
		sendEmptyMessage(updateUi);
	}

	/**
	 * The screen is going away: updates asked for and not made yet are dropped.
	 */
	public void recycle() {
		removeMessages(updateUi);
	}

	@Override
	public void handleMessage(Message msg) {
		// Each message posted is handled on its own, so three requests made before the first is
		// handled give three updates.
		if (msg.what == updateUi && listener != null) {
			listener.onUpdateUi();
		}
	}
}
