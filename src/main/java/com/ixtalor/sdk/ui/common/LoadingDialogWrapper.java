/*
 * Wraps a progress dialog with a fixed loading message that the player cannot dismiss, so the
 * caller must call dismiss when its request ends.
 */
package com.ixtalor.sdk.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A waiting dialog while a request runs.
 */
public class LoadingDialogWrapper {
    private final ProgressDialog dialog;

    private LoadingDialogWrapper(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中…");
        dialog.setCancelable(false);
    }

    public static LoadingDialogWrapper create(Activity activity) {
        return new LoadingDialogWrapper(activity);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
