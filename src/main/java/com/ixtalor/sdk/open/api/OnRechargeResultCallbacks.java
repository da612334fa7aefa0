package com.ixtalor.sdk.open.api;

public interface OnRechargeResultCallbacks {
    /**
     * 1 paid; any other value is a failure.
     */
    void onResult(int result);
}
