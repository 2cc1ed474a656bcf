/*
 * A ListView with nothing beyond the two framework constructors.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RefreshListView extends ListView {

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
