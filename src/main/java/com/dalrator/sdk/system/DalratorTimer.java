/*
 * Wraps java.util.Timer so that repeating work can be started and stopped through one class.
 */
package com.dalrator.sdk.system;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A Timer for repeated work such as the background slideshow.
 */
public class DalratorTimer extends Timer {

	public void aySchedule(TimerTask task, long delay, long period) {
		// Fixed-delay repetition: the first run comes after delay ms, then each run comes period
		// ms after the previous one.
		schedule(task, delay, period);
	}

	/**
	 * Either may be null (a timer that was never started).
	 */
	public static void cancelTimer(DalratorTimer timer, TimerTask task) {
		// The task is cancelled before the timer; a cancelled Timer cannot schedule again, so a
		// restart needs a new one.
		if (task != null)
			task.cancel();
		if (timer != null)
			timer.cancel();
	}
}
