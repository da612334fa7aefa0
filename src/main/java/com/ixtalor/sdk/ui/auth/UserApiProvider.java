/*
 * Runs the player's login chain. login stores the callbacks and asks the platform API for the
 * privacy agreement. Once the player agrees, showAuthDialog either logs in a saved account with
 * its token or shows the form. accountLogin posts the login and saves the returned account, and
 * userPlayLogin then logs in the sub-account. Its result becomes an AuthResult for the game's
 * callbacks and the core dispatcher. A request error, a cancel or a refused answer ends in
 * onLoginFailure, except a refused auto-login, which falls back to the form. Logout and the role
 * upload read the account that AccountManager holds.
 */
package com.ixtalor.sdk.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixtalor.sdk.core.callback.Callback;
import com.ixtalor.sdk.core.callback.OnConsumer;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnAuthorizeCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.api.core.CoreDispatcher;
import com.ixtalor.sdk.open.data.AuthResult;
import com.ixtalor.sdk.open.data.RoleBody;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.api.JsonCallback;
import com.ixtalor.sdk.ui.data.api.ResultBody;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.model.Account;
import com.ixtalor.sdk.ui.data.model.SecondaryAccountLoginResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's account: the privacy agreement, the login form or the auto-login, the sub-account
 * login, logout and the role upload.
 */
public class UserApiProvider implements IUserApiProvider {
    /**
     * The activity that every dialog and text field here is built on.
     */
    private final Activity activity;
    /**
     * Set by login and read by onLoginCompleted and onLoginFailure; it stays null when
     * showAuthDialog is called without login, and then results are only logged or dispatched.
     */
    private OnAuthCallbacks authCallbacks;
    /**
     * The latest form shown, kept so onDestroy can close it; each call to showLoginForm replaces
     * it.
     */
    private AlertDialog loginDialog;

    public UserApiProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * A request whose errors end the login with the given message.
     */
    private abstract class LoginRequest<T> implements Callback.PrepareCallback<String, ResultBody<T>> {
        /**
         * Any error the request layer reports for a login step lands here; the throwable is
         * dropped and the player's callback gets a fixed message.
         */
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            onLoginFailure("网络异常，请稍后重试");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            onLoginFailure("登录已取消");
        }
    }

    @Override
    public void login(final OnAuthCallbacks callbacks) {
        // Stored before the agreement shows, because the later asynchronous steps report to it.
        this.authCallbacks = callbacks;
        // No request is sent until the player agrees; refusing only reports
        // onDeclinePrivacyAgreement.
        XTSDKApi.with().showPrivacyAgreementDialog(activity, new OnAuthorizeCallbacks() {
            @Override
            public void onGranted() {
                showAuthDialog();
            }

            @Override
            public void onDenied() {
                callbacks.onDeclinePrivacyAgreement();
            }
        });
    }

    /**
     * A saved account whose auto-login preference (keyed by its id, on by default) is on logs in
     * again with its token; else, or when the server refuses the token, the login form shows.
     */
    @Override
    public void showAuthDialog() {
        Account account = AccountManager.with().getAccount();
        // A missing preference counts as on, so a saved account logs in again by itself unless its
        // id key was set to false.
        if (account != null && PreferencesHelper.getDefault().getBoolean(String.valueOf(account.getId()), true)) {
            Map<String, String> params = new HashMap<>();
            params.put("token", account.getToken());
            // APP_AUTH marks the token path, so a refused answer in accountLogin shows the form
            // instead of reporting a failure.
            accountLogin(HostConstants.checkToken, params, AuthType.APP_AUTH);
        } else {
            showLoginForm();
        }
    }

    /**
     * The fields are tagged "username" and "password" so they can be found among the dialog's
     * views, and the user name is prefilled with the one AccountManager saved last.
     */
    private void showLoginForm() {
        final EditText username = new EditText(activity);
        username.setTag("username");
        username.setHint("请输入账号");
        username.setText(AccountManager.with().getUsername());
        final EditText password = new EditText(activity);
        password.setTag("password");
        password.setHint("请输入密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(username);
        form.addView(password);
        // The dialog is not cancelable, so the player leaves it only through the login button.
        // That button also closes it before the request runs.
        loginDialog = new AlertDialog.Builder(activity).setTitle("账号登录").setView(form).setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<>();
                        // The user name is trimmed, but the password is sent exactly as typed,
                        // spaces included.
                        params.put("username", username.getText().toString().trim());
                        params.put("password", password.getText().toString());
                        accountLogin(HostConstants.login, params, AuthType.ACCOUNT_AUTH);
                    }
                }).show();
    }

    /**
     * Shared by the form (login URL with username and password) and the auto-login (token check
     * URL with the token). authType decides how a refused answer is handled and is saved with the
     * account.
     */
    private void accountLogin(String url, Map<String, String> params, final AuthType authType) {
        ClientRequest.with().post(url, params, new LoginRequest<Account>() {
            @Override
            public ResultBody<Account> prepare(String rawData) throws Throwable {
                return Account.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<Account> result) {
                // Code 1 with an account is a success. For example, code 0 on the token path shows
                // the form, while code 0 from the form reports the server's message as a failure.
                if (result.getCode() == 1 && result.getData() != null) {
                    final Account account = result.getData();
                    // The sub-account login waits for the save's callback and runs whatever
                    // Boolean the save passes.
                    AccountManager.with().save(account, account.getUsername(), authType, new Callback.Callable<Boolean>() {
                        @Override
                        public void call(Boolean isSaveCompleted) {
                            userPlayLogin(account);
                        }
                    });
                } else if (authType == AuthType.APP_AUTH) {
                    LogHelper.d("自动登录失败：" + result.getMsg());
                    showLoginForm();
                } else {
                    onLoginFailure(result.getMsg());
                }
            }
        });
    }

    /**
     * Logs in with the sub-account a switch asked for (secondary_account_uid), else with the
     * account's default one.
     */
    private void userPlayLogin(final Account account) {
        Map<String, String> params = new HashMap<>();
        params.put("token", account.getToken());
        // Empty when no switch is pending, which asks the server for the account's default
        // sub-account.
        params.put("uid", PreferencesHelper.getDefault().getString("secondary_account_uid", ""));
        ClientRequest.with().post(HostConstants.userPlayLogin, params, new LoginRequest<SecondaryAccountLoginResult>() {
            @Override
            public ResultBody<SecondaryAccountLoginResult> prepare(String rawData) throws Throwable {
                return SecondaryAccountLoginResult.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<SecondaryAccountLoginResult> result) {
                // Removed on every answer, failed ones included, so a requested switch is tried
                // only once; a request error goes to onError instead and leaves it for the next
                // login.
                PreferencesHelper.getDefault().remove("secondary_account_uid");
                if (result.getCode() != 1 || result.getData() == null) {
                    onLoginFailure(result.getMsg());
                    return;
                }
                // onLoginCompleted runs from the save's callback, after the sub-account has been
                // handed to AccountManager.
                AccountManager.with().saveSecondaryAccount(result.getData(), new OnConsumer<SecondaryAccountLoginResult>() {
                    @Override
                    public void accept(SecondaryAccountLoginResult secondaryAccount) {
                        onLoginCompleted(account, secondaryAccount);
                    }
                });
            }
        });
    }

    /**
     * The result carries the sub-account's uid and play token; its code is the real-name status
     * (1 real-named, 0 not), and only a real-named login starts the session.
     */
    private void onLoginCompleted(Account account, SecondaryAccountLoginResult secondaryAccount) {
        // An account with any non-empty id card counts as real-named (code 1), otherwise code 0.
        // The game gets the sub-account's uid and play token, not the account's own token.
        AuthResult authResult = new AuthResult(TextHelper.isNotEmpty(account.getIdCard()) ? 1 : 0);
        authResult.setUid(secondaryAccount.getUid());
        authResult.setToken(secondaryAccount.getUserPlayToken());
        authResult.setIdCard(account.getIdCard());
        authResult.setRealName(account.getRealName());
        // Null when the chain was started by showAuthDialog without login.
        if (authCallbacks != null) {
            authCallbacks.onAuthSuccess(authResult);
        }
        // The dispatcher hears every completed login, real-named or not; only code 1 goes on to
        // start the session.
        CoreDispatcher.with().notifyOnRealNameAuthCallbacks(authResult);
        if (authResult.getCode() == 1) {
            CoreDispatcher.with().notifyOnStartTask();
        }
    }

    private void onLoginFailure(String msg) {
        LogHelper.e("登录失败：" + msg);
        if (authCallbacks != null) {
            authCallbacks.onAuthFailure(msg);
        }
    }

    /**
     * The account and sub-account are forgotten at once; the server is told in the background.
     */
    @Override
    public void logout(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Cleared before the request, so the player is logged out locally even when the server
        // call fails or never answers; the server's answer is only logged.
        AccountManager.with().clear();
        ClientRequest.with().post(HostConstants.logout, params, new JsonCallback() {
            @Override
            public void onSuccess(ResultBody<JSONObject> result) {
                LogHelper.d("服务器注销：" + result.getMsg());
            }
        });
    }

    @Override
    public void setUserPlayerCharacters(RoleBody roleBody, final OnUserPlayerCharactersCallbacks callbacks) {
        SecondaryAccountLoginResult secondaryAccount = AccountManager.with().getSecondaryAccount();
        // Both a true isAuthToken and a stored sub-account are needed; without either, the game
        // gets onFailure and no request is sent.
        if (!AccountManager.with().isAuthToken() || secondaryAccount == null) {
            callbacks.onFailure("请先登录");
            return;
        }
        // The role fields plus the account token and sub-account uid, e.g. server_id, role_name,
        // token and uid in one post.
        Map<String, String> params = roleBody.toParams();
        params.put("token", AccountManager.with().getToken());
        params.put("uid", secondaryAccount.getUid());
        ClientRequest.with().post(HostConstants.setUserPlayerCharacters, params, new JsonCallback() {
            @Override
            public void onSuccess(ResultBody<JSONObject> result) {
                // Any code other than 1 passes the server's message to the game.
                if (result.getCode() == 1) {
                    callbacks.onSuccess();
                } else {
                    callbacks.onFailure(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The game gets the throwable's message, which may be null.
                callbacks.onFailure(throwable.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the form if it is still up, so it does not outlive the activity.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }
}
