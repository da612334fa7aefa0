/*
 * Switches the game session to one of the logged-in user's secondary accounts.
 * switchSecondaryAccount stores the uid under "secondary_account_uid" and hides the menu and float
 * window. It then either starts the SDK's auto-login or calls useSecondaryAccountLogin, which
 * posts the uid and current token to the userPlayLogin endpoint behind a loading dialog. Each
 * outcome dismisses the dialog and notifies the switch listeners through CoreDispatcher: code 2
 * with the new uid and token after the account is saved, or -2 otherwise.
 */
package com.ixtalor.sdk.ui.webmenu.utils;

import android.app.Activity;

import com.ixtalor.sdk.core.callback.Callback;
import com.ixtalor.sdk.core.callback.OnConsumer;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.core.CoreDispatcher;
import com.ixtalor.sdk.open.data.AuthResult;
import com.ixtalor.sdk.ui.common.LoadingDialogWrapper;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.api.ResultBody;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.model.SecondaryAccountLoginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 大号H5小号相关
 * </pre>
 */
public class SecondaryAccountLoginTools {

    /**
     * The one shared instance, created lazily under the class lock in getInstance.
     */
    private static SecondaryAccountLoginTools secondaryAccountLoginTools;

    public static SecondaryAccountLoginTools getInstance() {
        synchronized (SecondaryAccountLoginTools.class) {
            if (secondaryAccountLoginTools == null) {
                secondaryAccountLoginTools = new SecondaryAccountLoginTools();
            }
            return secondaryAccountLoginTools;
        }
    }

    /**
     * 切换小号
     *
     * @param uid
     * @param activity
     */
    public void switchSecondaryAccount(String uid, Activity activity) {
        //主动设置标志
        PreferencesHelper.getDefault().put("secondary_account_uid", uid);
        //关闭悬浮球和悬浮菜单
        XTSDKApi.with().showMenu(false);
        // Both floating views are closed before either login path starts.
        XTSDKApi.with().showFloatWindow(false);
        // The CoreDispatcher setting picks the path. In the auto-login branch, the only trace of
        // the uid left by this class is the stored preference.
        if (CoreDispatcher.with().isAfterSwitchAccountAutoLogin()) {
            //开启了切换账号后自动登录，则执行自动登录
            XTSDKApi.with().startAutoLogin();
        } else {
            //使用小号登录接口登录
            useSecondaryAccountLogin(uid,activity);
        }
    }

    /**
     * Holds the most recently created dialog. A newer call replaces it, so the callbacks of an
     * earlier request dismiss whichever dialog is current.
     */
    private LoadingDialogWrapper loadingDialog;

    /**
     * 使用小号登录接口登录
     */
    private void useSecondaryAccountLogin(String uid, Activity activity) {
        // The main account's token authorizes the switch to the requested uid.
        String token = AccountManager.with().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        // The dialog is built on the given activity and shown before the request goes out.
        loadingDialog = LoadingDialogWrapper.create(activity);
        loadingDialog.show();
        ClientRequest.with().post(HostConstants.userPlayLogin, params, new Callback.PrepareCallback<String, ResultBody<SecondaryAccountLoginResult>>() {

            @Override
            public ResultBody<SecondaryAccountLoginResult> prepare(String incomingData) throws Throwable {
                return SecondaryAccountLoginResult.format(incomingData);
            }

            @Override
            public void onSuccess(ResultBody<SecondaryAccountLoginResult> resultBody) {
                //清空标志
                PreferencesHelper.getDefault().remove("secondary_account_uid");
                // The stored uid is removed before the result is checked, so a reply with a
                // failing code also clears it. After an error or a cancellation it stays.
                loadingDialog.dismiss();
                // Success needs both code 1 and parsed data. Anything else is reported as -2.
                if (resultBody.getCode() == 1 && resultBody.getData() != null) {
                    SecondaryAccountLoginResult result = resultBody.getData();
                    // Listeners are notified only inside accept, after saveSecondaryAccount has
                    // handed back the saved result, so they see the new account already stored.
                    AccountManager.with().saveSecondaryAccount(result,
                            new OnConsumer<SecondaryAccountLoginResult>() {
                                @Override
                                public void accept(SecondaryAccountLoginResult secondaryAccountLoginResult) {
                                    LogHelper.d("切换成功后的小号：" + AccountManager.with().getSecondaryAccount().toString());
                                    AuthResult authResult = new AuthResult();
                                    // Code 2 marks a completed switch. The uid and the play token
                                    // come from the login reply captured in result, not from the
                                    // consumer's argument.
                                    authResult.setCode(2);
                                    authResult.setUid(result.getUid());
                                    authResult.setToken(result.getUserPlayToken());
                                    CoreDispatcher.with().notifyOnSecondAccountSwitchCallbacks(authResult);
                                }
                            });
                } else {
                    // -2 is the same failure code used for network errors and cancellations, so
                    // listeners can't tell these cases apart.
                    AuthResult authResult = new AuthResult(-2);
                    CoreDispatcher.with().notifyOnSecondAccountSwitchCallbacks(authResult);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The message is only logged; the user sees no toast, just the dialog closing.
                LogHelper.e("小号切换：" + throwable.getMessage());
                loadingDialog.dismiss();
                AuthResult authResult = new AuthResult(-2);
                CoreDispatcher.with().notifyOnSecondAccountSwitchCallbacks(authResult);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogHelper.e("小号切换：" + cex.getMessage());
                loadingDialog.dismiss();
                AuthResult authResult = new AuthResult(-2);
                CoreDispatcher.with().notifyOnSecondAccountSwitchCallbacks(authResult);
            }
        });
    }

}
