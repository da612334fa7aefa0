/*
 * Shows an offline notice through the shared message dialog. Setting a confirm listener also adds
 * a cancel button, and that button only closes the dialog.
 */
package com.ixtalor.sdk.ui.auth;

import android.app.Activity;
import android.view.View;

import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.ui.common.MsgAlertDialog;

/**
 * Tells the player the login has ended; confirming logs out.
 */
public class TokenExceedAlertDialog {

    public static void show(Activity activity) {
        new MsgAlertDialog.Builder().setTitle("下线通知").setMessage("您的登录已失效，请重新登录").setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XTSDKApi.with().logout();
            }
        }).show(activity.getFragmentManager());
    }
}
