/*
 * Abstract list adapter that keeps the context and the current list of posts; subclasses supply
 * the row views.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters that show forum posts (ForumMessage) in a list.
 */
public abstract class ForumMessageBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List messages = new ArrayList();

	public ForumMessageBaseAdapter(Context context) {
		this.context = context;
	}

	public void setMessages(List messages) {
		// The caller's list is kept as it is, so later changes to it need another
		// notifyDataSetChanged before they show.
		this.messages = messages;
		notifyDataSetChanged();
	}
}
