package com.dalrator.test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * A finger on the pull-to-refresh lists: pulls their content down or up and lets go.
 */
public class Pull {

	/** Drags the layout's content by dy pixels (down when positive) in small moves, then lets go. */
	public static void drag(PullToRefreshLayout layout, int dy) {
		long down = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		float y = layout.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x,
					y + dy * i / 10f, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		AppStart.idle();
	}

	/** The first view of that type in the tree. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = first(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
