package com.dralevex.sdk.interfaces;

import com.dralevex.sdk.beans.FcmInfo;

/**
 * Stand-in for the aggregator's anti-addiction (fcm) callback.
 */
public interface IFcmCallback {
    void onSuccess(FcmInfo info);
}
