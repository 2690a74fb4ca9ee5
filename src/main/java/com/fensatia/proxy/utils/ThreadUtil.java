/*
 * Runs tasks either on the Android main thread or on a shared cached thread pool owned by a lazily
 * created singleton.
 */
package com.fensatia.proxy.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static volatile ThreadUtil instance;

    /**
     * A cached pool creates threads on demand and reuses idle ones. Nothing here ever shuts it
     * down.
     */
    private ExecutorService executor;

    ThreadUtil() {
        executor = Executors.newCachedThreadPool();
    }

    public static ThreadUtil getInstance() {
        if (instance == null) {
            synchronized (ThreadUtil.class) {
                if (instance == null) {
                    instance = new ThreadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 在主线程运行方法
     */
    public void runOnMainThread(final Runnable runnable) {
        // Off the main thread the task is posted and runs later. On the main thread it runs at
        // once, before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(
                    runnable
            );
        } else {
            runnable.run();
        }
    }

    /**
     * 在线程池中执行方法
     */
    public void runInBackground(Runnable runnable) {
        // A null task is silently ignored instead of reaching the executor.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

}
