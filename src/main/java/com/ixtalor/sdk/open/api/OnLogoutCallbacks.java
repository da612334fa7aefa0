package com.ixtalor.sdk.open.api;

public interface OnLogoutCallbacks {
    /**
     * 1 logged out, -1 failed.
     */
    void onCallback(int code);
}
