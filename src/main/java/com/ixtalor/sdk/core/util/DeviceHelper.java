package com.ixtalor.sdk.core.util;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHelper {

    /**
     * The device's brand, model and Android version as JSON, for the menu page.
     */
    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("system_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            LogHelper.e(e.getMessage());
        }
        return info.toString();
    }
}
