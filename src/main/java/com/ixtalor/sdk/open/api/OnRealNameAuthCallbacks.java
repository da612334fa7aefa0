package com.ixtalor.sdk.open.api;

import com.ixtalor.sdk.open.data.AuthResult;

public interface OnRealNameAuthCallbacks {
    /**
     * Code 1 real-named, 0 not real-named, -1 failed, 2 real-named but limited.
     */
    void onCallback(AuthResult authResult);
}
