/*
 * Implements IChannel by handing each channel call, with its arguments, to the shared SDKAdpater
 * singleton. destoryFloatWindow is the one exception and does nothing. Results do not come back as
 * return values. The adapter reports them later through MultiSDK's success and failure events,
 * once the platform SDK answers.
 */
package com.dralevex.sdk;

import android.app.Activity;

import com.dralevex.sdk.beans.OrderInfo;
import com.dralevex.sdk.beans.RoleInfo;
import com.dralevex.sdk.interfaces.IChannel;
import com.dralevex.sdk.interfaces.IFcmCallback;

public class Jm3011Channel implements IChannel {
    
    /**
     * The context argument is not kept. Building the channel only registers an
     * ActivityCallbackAdapter as MultiSDK's activity listener.
     */
    public Jm3011Channel(Activity context) {
        MultiSDK.getInstance().setActivityListener(new ActivityCallbackAdapter());
    }

    @Override
    public void init(Activity mainActivity) {
        // Must come before the other calls, because it stores the activity and registers the
        // platform SDK along with its logout, switch, real-name and anti-addiction listeners.
        SDKAdpater.getInstance().init(mainActivity);
    }

    @Override
    public void login(Activity mainActivity) {
        SDKAdpater.getInstance().login(mainActivity);
    }

    @Override
    public void pay(OrderInfo orderInfo, Activity mainActivity) {
        SDKAdpater.getInstance().pay(orderInfo,mainActivity);
    }

    @Override
    public void setRoleInfo(RoleInfo roleInfo, int type, Activity mainActivity) {
        SDKAdpater.getInstance().setRoleInfo(roleInfo,type,mainActivity);
    }

    @Override
    public void logout(Activity mainActivity) {
        SDKAdpater.getInstance().logout(mainActivity);
    }

    @Override
    public void showFloatWindow(Activity mainActivity) {
        SDKAdpater.getInstance().showFloatWindow(mainActivity);
    }

    @Override
    public void hideFloatWindow(Activity mainActivity) {
        SDKAdpater.getInstance().hideFloatWindow(mainActivity);
    }

    @Override
    public void destoryFloatWindow(Activity mainActivity) {
    }

    @Override
    public void switchAccount(Activity mainActivity) {
        SDKAdpater.getInstance().switchAccount(mainActivity);
    }

    @Override
    public void exit(Activity mainActivity) {
        SDKAdpater.getInstance().exit(mainActivity);
    }

    @Override
    public void fcm(IFcmCallback fcmCallback, Activity mainActivity) {
        SDKAdpater.getInstance().fcm(fcmCallback,mainActivity);
    }

    @Override
    public void extendFunction(Activity mainActivity, int funcType, Object data, Object callback) {
        // The adapter shows an unsupported-feature toast for any funcType, so neither data nor
        // callback is used.
        SDKAdpater.getInstance().extendFunction(mainActivity, funcType, data, mainActivity);
    }
}
