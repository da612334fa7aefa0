/*
 * Answers the privacy agreement dialog: granted or denied.
 */
package com.ixtalor.sdk.open.api;

public interface OnAuthorizeCallbacks {
    void onGranted();

    void onDenied();
}
