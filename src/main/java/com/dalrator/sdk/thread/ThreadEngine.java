/*
 * Gives the app one shared fixed pool of five daemon threads, made on the first getTe call, to
 * which Runnables such as AyRunnable are posted. Tasks beyond five wait in the pool's queue.
 */
package com.dalrator.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A small pool of worker threads for the requests.
 */
public class ThreadEngine {
	private static final int POOL_SIZE = 5;
	private static ThreadEngine te;

	private ExecutorService pool;

	/**
	 * synchronized so two first callers cannot make two pools.
	 */
	public static synchronized ThreadEngine getTe() {
		if (te == null) {
			te = new ThreadEngine();
		}
		return te;
	}

	private ThreadEngine() {
		pool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				// All workers share the name ThreadEngine.
				Thread thread = new Thread(r, "ThreadEngine");
				// the pool does not keep the process alive
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public void postRunnable(Runnable runnable) {
		pool.execute(runnable);
	}
}
