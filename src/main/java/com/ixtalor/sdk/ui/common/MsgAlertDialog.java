/*
 * A dialog fragment that builds its alert from fields set by the Builder or by subclasses. The
 * fields are read only when the fragment creates its dialog, so they must be set before show.
 * Confirm and cancel clicks pass the clicked button view to View.OnClickListener callbacks, and
 * either click also closes the alert.
 */
package com.ixtalor.sdk.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * A message with a confirm button; a dialog that has a confirm listener also gets a cancel button.
 */
public class MsgAlertDialog extends DialogFragment {
    protected String title;
    protected String message;
    /**
     * Default labels; subclasses such as the agreement dialog overwrite them in their
     * constructors.
     */
    protected String confirmText = "确定";
    protected String cancelText = "取消";
    protected View.OnClickListener onConfirmListener;
    protected View.OnClickListener onCancelListener;

    public static class Builder {
        /**
         * Each builder owns one dialog, and show returns that same instance so the caller can keep
         * it.
         */
        private final MsgAlertDialog dialog = new MsgAlertDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            dialog.onConfirmListener = listener;
            return this;
        }

        public MsgAlertDialog show(FragmentManager manager) {
            // Added to the manager under the class's simple name as its tag.
            dialog.show(manager, MsgAlertDialog.class.getSimpleName());
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmListener != null) {
                            // The listener gets the clicked button's view, looked up by the index
                            // the alert passes as which.
                            onConfirmListener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                });
        // With neither listener set, the alert has only the confirm button; setting either
        // listener adds the cancel button.
        if (onConfirmListener != null || onCancelListener != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onCancelListener != null) {
                        onCancelListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            });
        }
        return builder.create();
    }
}
