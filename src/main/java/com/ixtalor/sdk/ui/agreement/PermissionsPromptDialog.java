/*
 * Fills the shared message dialog with the agreement text and the agree and refuse labels, and
 * lets the caller set what each button does before showing it.
 */
package com.ixtalor.sdk.ui.agreement;

import android.app.FragmentManager;
import android.view.View;

import com.ixtalor.sdk.ui.common.MsgAlertDialog;

/**
 * The user agreement, privacy policy and permissions the player agrees to before the first login.
 */
public class PermissionsPromptDialog extends MsgAlertDialog {

    public PermissionsPromptDialog() {
        title = "用户协议与隐私政策";
        message = "为了给您提供账号登录、充值与客服服务，我们需要您同意《用户协议》与《隐私政策》，并授予存储权限用于保存账号与图片。";
        confirmText = "同意";
        cancelText = "拒绝";
        // Back presses and outside taps cannot dismiss it, so the player has to pick one of the
        // two buttons.
        setCancelable(false);
    }

    public void showDialog(FragmentManager manager) {
        show(manager, PermissionsPromptDialog.class.getSimpleName());
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.onConfirmListener = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        this.onCancelListener = listener;
    }
}
