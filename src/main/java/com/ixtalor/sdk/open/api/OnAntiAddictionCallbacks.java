package com.ixtalor.sdk.open.api;

public interface OnAntiAddictionCallbacks {
    /**
     * 0 no limit, 1 earnings limited, 2 time limit reached, 3 fatigue time: 2 and 3 end the
     * session.
     */
    void onCallback(int code);
}
