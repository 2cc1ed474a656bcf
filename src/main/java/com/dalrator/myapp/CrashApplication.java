/*
 * Keeps the Application instance in a static field from onCreate on, and posts delayed runnables
 * to a Handler on the main looper, so callers without an activity can schedule UI work.
 */
package com.dalrator.myapp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's Application: it runs work later on the main thread, whatever screen is open then.
 */
public class CrashApplication extends Application {
	private static CrashApplication instance;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static CrashApplication getInstance() {
		return instance;
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}
}
