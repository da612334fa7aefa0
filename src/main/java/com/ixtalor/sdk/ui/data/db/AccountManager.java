package com.ixtalor.sdk.ui.data.db;

import com.ixtalor.sdk.core.callback.Callback;
import com.ixtalor.sdk.core.callback.OnConsumer;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.ui.auth.AuthType;
import com.ixtalor.sdk.ui.data.model.Account;
import com.ixtalor.sdk.ui.data.model.SecondaryAccountLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account and sub-account, kept in the preferences across restarts.
 */
public class AccountManager {
    private static final String KEY_ACCOUNT = "xt_account";
    private static final String KEY_USERNAME = "xt_account_username";
    private static final String KEY_SECONDARY_ACCOUNT = "xt_secondary_account";
    private static AccountManager manager;

    public static synchronized AccountManager with() {
        if (manager == null) {
            manager = new AccountManager();
        }
        return manager;
    }

    private JSONObject read(String key) {
        String json = PreferencesHelper.getDefault().getString(key, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            LogHelper.e(e.getMessage());
            return null;
        }
    }

    public Account getAccount() {
        JSONObject data = read(KEY_ACCOUNT);
        return data == null ? null : new Account(data);
    }

    public SecondaryAccountLoginResult getSecondaryAccount() {
        JSONObject data = read(KEY_SECONDARY_ACCOUNT);
        return data == null ? null : new SecondaryAccountLoginResult(data);
    }

    /**
     * The account's token; null when logged out.
     */
    public String getToken() {
        Account account = getAccount();
        return account == null ? null : account.getToken();
    }

    public boolean isAuthToken() {
        return TextHelper.isNotEmpty(getToken());
    }

    /**
     * The user name the account last logged in with, for the login form.
     */
    public String getUsername() {
        return PreferencesHelper.getDefault().getString(KEY_USERNAME, "");
    }

    public void save(Account account, String username, AuthType authType, Callback.Callable<Boolean> callable) {
        PreferencesHelper.getDefault().put(KEY_ACCOUNT, account.toString());
        PreferencesHelper.getDefault().put(KEY_USERNAME, username);
        LogHelper.d("保存账号(" + authType + ")：" + username);
        callable.call(true);
    }

    public void saveSecondaryAccount(SecondaryAccountLoginResult result, OnConsumer<SecondaryAccountLoginResult> consumer) {
        PreferencesHelper.getDefault().put(KEY_SECONDARY_ACCOUNT, result.toString());
        consumer.accept(result);
    }

    /**
     * Logged out: the account and sub-account are forgotten; the user name stays for the form.
     */
    public void clear() {
        PreferencesHelper.getDefault().remove(KEY_ACCOUNT);
        PreferencesHelper.getDefault().remove(KEY_SECONDARY_ACCOUNT);
    }
}
