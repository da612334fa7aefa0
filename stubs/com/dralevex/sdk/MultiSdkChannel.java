package com.dralevex.sdk;

import android.app.Activity;

import com.dralevex.sdk.beans.UserInfo;
import com.dralevex.sdk.interfaces.IApiCallback;

import java.util.Map;

/**
 * Stand-in for the aggregator's login server: the channel's uid and token become the UserInfo the
 * game gets.
 */
public class MultiSdkChannel {
    private static final MultiSdkChannel instance = new MultiSdkChannel();

    public static MultiSdkChannel getInstance() {
        return instance;
    }

    public void sdkLogin(Map<String, String> params, Activity activity, IApiCallback callback) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(params.get("uid"));
        userInfo.setToken(params.get("token"));
        callback.doSucess(userInfo);
    }
}
