/*
 * A lazily created singleton that posts runnables to the main thread's queue.
 */
package com.ixtalor.sdk.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class TaskControllerImpl {
    private static TaskControllerImpl controller;
    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TaskControllerImpl with() {
        if (controller == null) {
            controller = new TaskControllerImpl();
        }
        return controller;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
