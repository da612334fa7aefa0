package com.ixtalor.sdk.open.api.core;

public interface OnCoreCallbacks {
    /**
     * A login has completed: the session starts.
     */
    void onStartTask();
}
