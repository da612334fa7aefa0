/*
 * A lazily created singleton that holds one listener for each event kind and forwards events to
 * it. Each register overwrites the field for its kind. Each notify method calls the current
 * listener, or does nothing when none is set. It also stores the flag for auto-login after an
 * account switch, for other code to read. onDestroy clears every listener except the core one.
 */
package com.ixtalor.sdk.open.api.core;

import com.ixtalor.sdk.open.api.OnAntiAddictionCallbacks;
import com.ixtalor.sdk.open.api.OnExitGameCallbacks;
import com.ixtalor.sdk.open.api.OnLogoutCallbacks;
import com.ixtalor.sdk.open.api.OnRealNameAuthCallbacks;
import com.ixtalor.sdk.open.api.OnSecondAccountSwitchCallbacks;
import com.ixtalor.sdk.open.data.AuthResult;

/**
 * Holds one callback of each kind; a later register replaces the earlier one of its kind.
 */
public class CoreDispatcher {
    private static CoreDispatcher dispatcher;

    /**
     * onDestroy keeps this one, unlike the others, so session-start notices still reach it.
     */
    private OnCoreCallbacks coreCallbacks;
    private OnLogoutCallbacks logoutCallbacks;
    private OnSecondAccountSwitchCallbacks secondAccountSwitchCallbacks;
    private OnAntiAddictionCallbacks antiAddictionCallbacks;
    private OnRealNameAuthCallbacks realNameAuthCallbacks;
    private OnExitGameCallbacks exitGameCallbacks;
    /**
     * False until setAfterSwitchAccountAutoLogin is called.
     */
    private boolean afterSwitchAccountAutoLogin;

    /**
     * Synchronized so that two threads calling this first at the same time still share one
     * instance.
     */
    public static synchronized CoreDispatcher with() {
        if (dispatcher == null) {
            dispatcher = new CoreDispatcher();
        }
        return dispatcher;
    }

    /**
     * Passing null clears the listener, because each notify method skips a null one.
     */
    public void register(OnCoreCallbacks callbacks) {
        this.coreCallbacks = callbacks;
    }

    public void register(OnLogoutCallbacks callbacks) {
        this.logoutCallbacks = callbacks;
    }

    public void register(OnSecondAccountSwitchCallbacks callbacks) {
        this.secondAccountSwitchCallbacks = callbacks;
    }

    public void register(OnAntiAddictionCallbacks callbacks) {
        this.antiAddictionCallbacks = callbacks;
    }

    public void register(OnRealNameAuthCallbacks callbacks) {
        this.realNameAuthCallbacks = callbacks;
    }

    public void register(OnExitGameCallbacks callbacks) {
        this.exitGameCallbacks = callbacks;
    }

    public void setAfterSwitchAccountAutoLogin(boolean flag) {
        this.afterSwitchAccountAutoLogin = flag;
    }

    public boolean isAfterSwitchAccountAutoLogin() {
        return afterSwitchAccountAutoLogin;
    }

    /**
     * Listeners run on whichever thread calls notify; nothing is posted to the main thread.
     */
    public void notifyOnStartTask() {
        if (coreCallbacks != null) {
            coreCallbacks.onStartTask();
        }
    }

    /**
     * The token is the one the logout ended.
     */
    public void notifyOnLogoutCallbacks(int code, String token) {
        // Only the code reaches the listener; the token is not passed on.
        if (logoutCallbacks != null) {
            logoutCallbacks.onCallback(code);
        }
    }

    public void notifyOnSecondAccountSwitchCallbacks(AuthResult authResult) {
        if (secondAccountSwitchCallbacks != null) {
            secondAccountSwitchCallbacks.onResult(authResult);
        }
    }

    public void notifyOnAntiAddictionCallbacks(int code) {
        if (antiAddictionCallbacks != null) {
            antiAddictionCallbacks.onCallback(code);
        }
    }

    public void notifyOnRealNameAuthCallbacks(AuthResult authResult) {
        if (realNameAuthCallbacks != null) {
            realNameAuthCallbacks.onCallback(authResult);
        }
    }

    public void notifyOnExitGameCallbacks() {
        if (exitGameCallbacks != null) {
            exitGameCallbacks.onCallback();
        }
    }

    /**
     * Drops the game's callbacks when its activity is gone; the core receiver (XTSDKApi, registered
     * once) stays.
     */
    public void onDestroy() {
        // After this, events of these kinds are dropped until the game registers listeners again.
        logoutCallbacks = null;
        secondAccountSwitchCallbacks = null;
        antiAddictionCallbacks = null;
        realNameAuthCallbacks = null;
        exitGameCallbacks = null;
    }
}
