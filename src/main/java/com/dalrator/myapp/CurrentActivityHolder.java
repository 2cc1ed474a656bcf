/*
 * Wraps ActivityHolder.getCurrent in a new weak reference, which holds null when no
 * DalratorActivity is alive.
 */
package com.dalrator.myapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen in front, from ActivityHolder's stack.
 */
public class CurrentActivityHolder {

	public static WeakReference<Activity> getActivityRef() {
		return new WeakReference<Activity>(ActivityHolder.getCurrent());
	}
}
