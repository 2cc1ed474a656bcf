/*
 * Runs SmartImage loads on a shared fixed pool of four threads. loadImage queues the task, run
 * fetches the bitmap off the main thread, and complete posts it to the OnCompleteHandler, whose
 * handleMessage calls onComplete on the main thread. cancelAllTasks swaps the pool for a new one.
 * Set the handler before loadImage, because complete reads it on the loader thread.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one SmartImage on the shared loader threads and hands the bitmap (or null) to its
 * OnCompleteHandler on the main thread.
 */
public class SmartImageTask implements Runnable {
	private static final int LOAD_THREADS = 4;
	private static final int BITMAP_READY = 0;

	/**
	 * The pool is static and replaced by cancelAllTasks, so every access to it locks
	 * SmartImageTask.class.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(LOAD_THREADS);

	private Context context;
	private SmartImage image;
	private OnCompleteHandler onCompleteHandler;

	public SmartImageTask(Context context, SmartImage image) {
		this.context = context;
		this.image = image;
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		this.onCompleteHandler = handler;
	}

	/**
	 * Queues the task on the loader threads.
	 */
	public void loadImage() {
		// Holding the class lock keeps a task from being submitted to a pool that cancelAllTasks
		// has just shut down, which would reject it.
		synchronized (SmartImageTask.class) {
			threadPool.execute(this);
		}
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		if (image != null) {
			try {
				bitmap = image.getBitmap(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		complete(bitmap);
	}

	private void complete(Bitmap bitmap) {
		if (onCompleteHandler != null) {
			// Without a handler the bitmap is dropped.
			onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(BITMAP_READY, bitmap));
		}
	}

	/**
	 * Drops every queued load and interrupts the running ones; later loads get fresh threads.
	 */
	public static void cancelAllTasks() {
		synchronized (SmartImageTask.class) {
			// run does not check for interruption, so a load already inside getBitmap may still
			// finish and post its result.
			threadPool.shutdownNow();
			threadPool = Executors.newFixedThreadPool(LOAD_THREADS);
		}
	}

	/**
	 * Receives the result on the main thread, whatever thread it was created on.
	 */
	public static class OnCompleteHandler extends Handler {
		public OnCompleteHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == BITMAP_READY) {
				onComplete((Bitmap) msg.obj);
			}
		}

		/**
		 * Does nothing here; subclasses override it to use the bitmap, which may be null.
		 */
		public void onComplete(Bitmap bitmap) {
		}
	}

	public static interface OnCompleteListener {
		public void onComplete();
	}
}
