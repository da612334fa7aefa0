/*
 * Reads and writes keys in one private SharedPreferences file through a single shared instance.
 * Each call looks the file up again through ApplicationWrapper's context, so that context must be
 * set first, either by the provider's onCreate or by register. Writes use apply, which saves to
 * disk asynchronously.
 */
package com.ixtalor.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;

/**
 * The SDK's own preferences file, kept across restarts.
 */
public class PreferencesHelper {
    private static final PreferencesHelper helper = new PreferencesHelper();

    public static PreferencesHelper getDefault() {
        return helper;
    }

    private SharedPreferences preferences() {
        return ApplicationWrapper.getApplicationContext().getSharedPreferences("xt_sdk_preferences", Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * defValue is returned when the key is absent.
     */
    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
