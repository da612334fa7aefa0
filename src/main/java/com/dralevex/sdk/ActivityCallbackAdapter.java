package com.dralevex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ixtalor.sdk.open.XTSDKApi;

/**
 * The listener Jm3011Channel registers with MultiSDK: the game activity's results go on to the
 * channel's SDK (pictures taken or picked, files chosen for the menu page).
 */
public class ActivityCallbackAdapter {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XTSDKApi.with().onActivityResult(activity, requestCode, resultCode, data);
    }
}
