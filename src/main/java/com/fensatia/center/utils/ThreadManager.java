/*
 * Provides one process-wide executor, backed by a cached thread pool, for background work, plus a
 * helper that runs code on the main thread.
 */
package com.fensatia.center.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

	private static volatile ThreadManager instance;

	private ExecutorService executor = Executors.newCachedThreadPool();

	ThreadManager() {
	}

	public static ThreadManager getInstance() {
		if (instance == null) {
			synchronized (ThreadManager.class) {
				if (instance == null) {
					instance = new ThreadManager();
				}
			}
		}
		return instance;
	}

	public void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable runs synchronously before this method returns; from any
		// other thread it is posted and runs later.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		} else {
			runnable.run();
		}
	}

	public void executeInBackground(Runnable runnable) {
		if (runnable != null) {
			executor.execute(runnable);
		}
	}
}
