/*
 * The operations a game calls on the SDK: set-up from a settings file name or an Option, with an
 * optional init callback; forwarding activity results; the floating window and the menu; the
 * privacy agreement, login, logout and auto-login; role info; recharge; choosing a picture; and
 * exit. The setOn methods take listeners for events reported later, while login, recharge,
 * showPicture and setUserPlayerCharacters take a callback for that call's own result.
 */
package com.ixtalor.sdk.open;

import android.app.Activity;
import android.content.Intent;

import com.ixtalor.sdk.open.api.OnAntiAddictionCallbacks;
import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnAuthorizeCallbacks;
import com.ixtalor.sdk.open.api.OnExitGameCallbacks;
import com.ixtalor.sdk.open.api.OnInitCallbacks;
import com.ixtalor.sdk.open.api.OnLogoutCallbacks;
import com.ixtalor.sdk.open.api.OnPictureSelectedCallbacks;
import com.ixtalor.sdk.open.api.OnRealNameAuthCallbacks;
import com.ixtalor.sdk.open.api.OnRechargeResultCallbacks;
import com.ixtalor.sdk.open.api.OnSecondAccountSwitchCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.data.Option;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.open.data.RoleBody;

/**
 * The SDK's public surface for games.
 */
public interface IXTSDKApi {
    String getVersion();

    void register(Activity activity, String fileName);

    void register(Activity activity, String fileName, OnInitCallbacks callbacks);

    void register(Activity activity, Option option);

    void register(Activity activity, Option option, OnInitCallbacks callbacks);

    /**
     * ActivityCallbackAdapter passes the game activity's results here, so pictures and files
     * chosen in other activities reach the SDK.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void showFloatWindow(boolean isShow);

    boolean isShowingFloatWindow();

    void showMenu(boolean isShow);

    void showPrivacyAgreementDialog(Activity activity, OnAuthorizeCallbacks callbacks);

    void login(OnAuthCallbacks callbacks);

    void logout();

    void setOnLogoutCallbacks(OnLogoutCallbacks callbacks);

    void setAfterSwitchAccountAutoLogin(boolean flag);

    void startAutoLogin();

    void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks listeners);

    void setOnSecondAccountSwitchCallbacks(OnSecondAccountSwitchCallbacks callback);

    void setOnAntiAddictionCallbacks(OnAntiAddictionCallbacks callback);

    void setOnRealNameAuthCallbacks(OnRealNameAuthCallbacks callback);

    void recharge(OrderBody order, OnRechargeResultCallbacks callback);

    /**
     * This overload also takes the activity, unlike the one above.
     */
    void recharge(Activity activity, OrderBody order, OnRechargeResultCallbacks callback);

    void showPicture(OnPictureSelectedCallbacks callback);

    void showExitGameAlertDialog();

    void setOnExitGameCallbacks(OnExitGameCallbacks callback);

    void exit();
}
