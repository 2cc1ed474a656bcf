/*
 * Starts the app from its launcher against a VendorServer whose address goes into a system
 * property, and gives the tests their ways to find and wait for screens. nextActivity turns a
 * started intent of the wanted class into a live activity and keeps its controller in a shared
 * static. waitFor, tapItem and guardPassed poll by running the main looper, while texts, find and
 * findRow walk the view tree. server and controller are static, so each step sees what the step
 * before it left there.
 */
package com.dalrator.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.zhongguochihuo.LauncherActivity;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.standin.VendorServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the app as a user would, against the server stand-in, and helps tests wait for its
 * screens.
 */
public class AppStart {
	public static VendorServer server;
	/** the controller of the activity nextActivity showed last */
	public static ActivityController<?> controller;

	public static VendorServer server() {
		// The server is started once and then reused.
		if (server == null) {
			server = VendorServer.start(0);
		}
		// each Robolectric sandbox has its own server, and the property is the JVM's
		System.setProperty(MousekeTools.serverProperty, server.url());
		return server;
	}

	/** The launcher, then the home screen it opens. */
	public static SpotliveTabBarRootActivity openApp() {
		server();
		// server() runs first so the property points at the server before the launcher starts;
		// setup takes the launcher through to resume, and the home screen it starts is picked up
		// below.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		return nextActivity(SpotliveTabBarRootActivity.class);
	}

	/** Waits until the app starts an activity of that class, and shows it. */
	public static <T extends Activity> T nextActivity(Class<T> type) {
		// The limit is 15 seconds of wall time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			// Each call removes the intent from the queue, so intents of other classes met while
			// waiting are dropped for good.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(type.getName())) {
				// The activity is built from the very intent that was started and taken through
				// create, start and resume; its controller replaces the shared one.
				ActivityController<T> shown = Robolectric.buildActivity(type, intent).setup();
				controller = shown;
				return shown.get();
			}
		}
		// fail throws, so the null is never returned.
		fail("no " + type.getSimpleName() + " started");
		return null;
	}

	/** Waits for a row with this title in a list of the view tree, seen or not, and taps it. */
	public static void tapItem(final View root, final String title) {
		// The callback cannot assign locals, so it reports the list and position through this
		// array.
		final Object[] found = new Object[2];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findRow(root, title, found);
			}
		});
		ListView list = (ListView) found[0];
		int position = (Integer) found[1];
		// The row view is built again from the adapter, so rows not laid out on screen can be
		// tapped too; the item id comes from the list.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
	}

	private static boolean findRow(View view, String title, Object[] found) {
		// Hidden subtrees are skipped, whether invisible or gone.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// A list is searched through its adapter's rows rather than its children, stopping at the
		// first match; a list without an adapter is treated as a plain group.
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (texts(list.getAdapter().getView(i, null, list)).contains(title)) {
					found[0] = list;
					found[1] = i;
					return true;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (findRow(((ViewGroup) view).getChildAt(i), title, found)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Hands what a finished activity set as its result to the activity that started it. */
	public static void returnResult(Activity caller, Activity called) {
		// called.getIntent() is the intent nextActivity built the activity from, the same one the
		// caller started, which lets the caller's shadow match it to its request.
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(),
				shadowOf(called).getResultIntent());
	}

	/**
	 * Lets AvoidDoubleClick take the next tap: its last tap may be one of an earlier test, whose
	 * clock was not this one's.
	 */
	public static void guardPassed() {
		do {
			// Each round advances the main looper clock by 1.1 seconds until AvoidDoubleClick
			// reports that a tap will be taken.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		} while (!AvoidDoubleClick.clickAble());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	public static void idle() {
		// Runs everything queued on the main looper, then sleeps 10 ms of real time so other
		// threads, such as server calls, can move on.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
	}

	public static void waitFor(Callable<Boolean> condition) {
		// Like nextActivity, this polls for up to 15 seconds of wall time, idling the looper
		// before each check.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return;
				}
			}
		} catch (Exception e) {
			// An exception from the condition ends the wait at once instead of being retried.
			throw new RuntimeException(e);
		}
		fail("condition not met in time");
	}

	/** The texts shown in a view tree, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Views that are not visible add no text, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, and buttons count because they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static <T extends View> T find(View root, Class<T> type, String text) {
		// Unlike texts, find ignores visibility; it needs the whole text to match exactly and
		// returns the first match depth-first, or null without waiting.
		if (root instanceof TextView && type.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
