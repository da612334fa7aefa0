package com.dralevex.sdk.interfaces;

/**
 * Stand-in for the aggregator's API callback.
 */
public interface IApiCallback {
    void doSucess(Object obj);
}
