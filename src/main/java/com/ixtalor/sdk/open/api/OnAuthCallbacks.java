/*
 * Reports a login: success with its result, failure with a message, or the privacy agreement
 * declined.
 */
package com.ixtalor.sdk.open.api;

import com.ixtalor.sdk.open.data.AuthResult;

public interface OnAuthCallbacks {
    void onAuthSuccess(AuthResult authResult);

    void onAuthFailure(String result);

    void onDeclinePrivacyAgreement();
}
