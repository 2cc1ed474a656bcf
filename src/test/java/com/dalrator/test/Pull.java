package com.dalrator.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.time.Duration;

/**
 * A finger on the pull-to-refresh lists: pulls their content down or up and lets go, and taps
 * past the double-tap guard.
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

	/**
	 * Waits until AvoidDoubleClick lets a tap through again, whatever tap an earlier test made
	 * last: the tap after this one passes.
	 */
	public static void passClickGuard() {
		while (!AvoidDoubleClick.clickAble()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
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
