/*
 * Receives the result of a sub-account switch as an AuthResult.
 */
package com.ixtalor.sdk.open.api;

import com.ixtalor.sdk.open.data.AuthResult;

public interface OnSecondAccountSwitchCallbacks {
    /**
     * Code 2 switched, -2 failed.
     */
    void onResult(AuthResult authResult);
}
