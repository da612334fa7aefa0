package com.dralevex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dralevex.sdk.beans.UserInfo;

/**
 * Stand-in for the MultiSDK aggregator, the host program that loads this channel: it passes each
 * event the channel reports on to the one listener the host sets, keeps the logged-in user and
 * hands the game activity's results to the channel's activity listener.
 */
public class MultiSDK {
    private static final MultiSDK instance = new MultiSDK();
    private EventListener eventListener;
    private ActivityCallbackAdapter activityListener;
    private UserInfo userInfo;
    private boolean supportExitDialog = true;

    /**
     * What the host is told: the event's name and its values.
     */
    public interface EventListener {
        void onEvent(String event, Object... values);
    }

    public static MultiSDK getInstance() {
        return instance;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void setActivityListener(ActivityCallbackAdapter listener) {
        this.activityListener = listener;
    }

    /**
     * The host's game activity calls this from its onActivityResult.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityListener != null) {
            activityListener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void setIsSupportExitDialog(boolean support) {
        this.supportExitDialog = support;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    private void tell(String event, Object... values) {
        if (eventListener != null) {
            eventListener.onEvent(event, values);
        }
    }

    public void onInitSuccess() {
        tell("onInitSuccess");
    }

    public void onInitFailed(String msg) {
        tell("onInitFailed", msg);
    }

    public void onLoginSuccess(UserInfo userInfo) {
        this.userInfo = userInfo;
        tell("onLoginSuccess", userInfo);
    }

    public void onLoginFailed(String msg) {
        tell("onLoginFailed", msg);
    }

    public void onLogoutSuccess() {
        this.userInfo = null;
        tell("onLogoutSuccess");
    }

    public void onLogoutFailed(String msg) {
        tell("onLogoutFailed", msg);
    }

    public void onPaySuccess(String orderId, String cpOrderId, String ext) {
        tell("onPaySuccess", orderId, cpOrderId, ext);
    }

    public void onPayFailed(String cpOrderId, String msg) {
        tell("onPayFailed", cpOrderId, msg);
    }

    public void onSetRoleInfoSuccess() {
        tell("onSetRoleInfoSuccess");
    }

    public void onSetRoleInfoFailed(String msg) {
        tell("onSetRoleInfoFailed", msg);
    }

    public void onExitSuccess() {
        tell("onExitSuccess");
    }
}
