package com.ixtalor.sdk.core.util;

import android.widget.Toast;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;
import com.ixtalor.sdk.core.task.TaskControllerImpl;

public class ToastHelper {

    /**
     * Callers may be on any thread (the web page's calls are not on the main one), so the toast is
     * posted to the main thread.
     */
    public static void show(final String msg) {
        TaskControllerImpl.with().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationWrapper.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
