package com.dralevex.sdk.utils;

import android.app.Activity;

/**
 * Stand-in for the aggregator's utilities.
 */
public class SDKUtils {
    public static ChannelConfigInfo getChannelConfigInfo(Activity activity) {
        return new ChannelConfigInfo();
    }
}
