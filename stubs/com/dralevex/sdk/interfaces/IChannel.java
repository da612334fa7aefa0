package com.dralevex.sdk.interfaces;

import android.app.Activity;

import com.dralevex.sdk.beans.OrderInfo;
import com.dralevex.sdk.beans.RoleInfo;

/**
 * Stand-in for the aggregator's channel interface: what the host calls on a channel.
 */
public interface IChannel {
    void init(Activity mainActivity);

    void login(Activity mainActivity);

    void pay(OrderInfo orderInfo, Activity mainActivity);

    void setRoleInfo(RoleInfo roleInfo, int type, Activity mainActivity);

    void logout(Activity mainActivity);

    void showFloatWindow(Activity mainActivity);

    void hideFloatWindow(Activity mainActivity);

    void destoryFloatWindow(Activity mainActivity);

    void switchAccount(Activity mainActivity);

    void exit(Activity mainActivity);

    void fcm(IFcmCallback fcmCallback, Activity mainActivity);

    void extendFunction(Activity mainActivity, int funcType, Object data, Object callback);
}
