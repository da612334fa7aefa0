/*
 * Reports whether SDK set-up succeeded, with a message on failure.
 */
package com.ixtalor.sdk.open.api;

public interface OnInitCallbacks {
    void onInitSuccess();

    void onInitFailure(String result);
}
