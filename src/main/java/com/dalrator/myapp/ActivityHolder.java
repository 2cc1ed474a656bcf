/*
 * Tracks open activities as weak references in one static list, in registration order. alive()
 * prunes entries whose activity was collected or is finishing and returns the rest. The lookup,
 * back, refresh and finish helpers all work on that pruned list, so a screen must call register to
 * be seen by them.
 */
package com.dalrator.myapp;

import android.app.Activity;

import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's open screens, newest last.
 */
public class ActivityHolder {
	/**
	 * Weak references keep this list from holding closed screens in memory; there is no
	 * unregister, and pruning happens only in alive().
	 */
	private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static void register(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	private static List<Activity> alive() {
		List<Activity> list = new ArrayList<Activity>();
		// Iterates a copy so that removing stale references from activities doesn't break the
		// loop.
		for (WeakReference<Activity> reference : new ArrayList<WeakReference<Activity>>(activities)) {
			Activity activity = reference.get();
			if (activity == null || activity.isFinishing()) {
				activities.remove(reference);
			} else {
				list.add(activity);
			}
		}
		return list;
	}

	public static DalratorActivity getCurrent() {
		List<Activity> list = alive();
		// Walks from newest to oldest so the top DalratorActivity wins; plain activities above it
		// are skipped.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i) instanceof DalratorActivity) {
				return (DalratorActivity) list.get(i);
			}
		}
		return null;
	}

	/**
	 * Back on a module screen: the current screen closes.
	 */
	public static void handleBack() {
		List<Activity> list = alive();
		if (list.size() > 0) {
			// Finishes the newest live activity whatever its type; with an empty stack nothing
			// happens.
			list.get(list.size() - 1).finish();
		}
	}

	public static void closeTopActivity() {
		handleBack();
	}

	public static void finishCurrent() {
		handleBack();
	}

	/**
	 * As refreshSearchData, for a screen that shows items; a screen without them stays as it is.
	 */
	public static void refresh() {
		DalratorActivity current = getCurrent();
		if (current != null && current.getModuleLayout() != null && current.getModuleLayout().transaction != null)
			refreshSearchData();
	}

	public static void finishAll() {
		for (Activity activity : alive()) {
			activity.finish();
		}
		// Clearing after the loop also drops references to activities that were already finishing
		// and so were left out of alive().
		activities.clear();
	}

	public static void exitApp() {
		finishAll();
	}

	/**
	 * The current screen's module loads its items again.
	 */
	public static void refreshSearchData() {
		DalratorActivity current = getCurrent();
		if (current != null) {
			SpotliveModule module = current.getModuleLayout();
			if (module != null) {
				module.syncData();
			}
		}
	}
}
