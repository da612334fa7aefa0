/*
 * Bridges MultiSDK's channel calls to the XTSDKApi platform SDK and turns its callbacks into
 * MultiSDK success and failure events. A lazily created singleton holds the activity from init.
 * init must run first: it registers the platform SDK with config.json and installs long-lived
 * listeners for logout, sub-account switch, real-name and anti-addiction results. The only login
 * success event here is sent from sdkLogin, which the real-name listener reaches after a
 * successful real-name result. Payment, role upload and exit each hand the platform SDK a one-off
 * callback for their result.
 */
package com.dralevex.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dralevex.sdk.beans.FcmInfo;
import com.dralevex.sdk.beans.OrderInfo;
import com.dralevex.sdk.beans.RoleInfo;
import com.dralevex.sdk.beans.UserInfo;
import com.dralevex.sdk.interfaces.IApiCallback;
import com.dralevex.sdk.interfaces.IFcmCallback;
import com.dralevex.sdk.utils.ChannelConfigInfo;
import com.dralevex.sdk.utils.SDKUtils;
import com.ixtalor.sdk.core.util.BigDecimalHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.OnAntiAddictionCallbacks;
import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnExitGameCallbacks;
import com.ixtalor.sdk.open.api.OnInitCallbacks;
import com.ixtalor.sdk.open.api.OnLogoutCallbacks;
import com.ixtalor.sdk.open.api.OnRealNameAuthCallbacks;
import com.ixtalor.sdk.open.api.OnRechargeResultCallbacks;
import com.ixtalor.sdk.open.api.OnSecondAccountSwitchCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.data.AuthResult;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.open.data.RoleBody;

import java.util.HashMap;
import java.util.Map;

public class SDKAdpater {
    private static SDKAdpater adpater;
    private ChannelConfigInfo configInfo;
    /**
     * Set in init and read by the real-name listener when it starts sdkLogin.
     */
    Activity mContext;
    /**
     * Overwritten by each pay call. The pay result callback reads its ids from its own orderInfo
     * instead of these fields.
     */
    private String orderId, cpOrderId, ext;
    private boolean isreal = false;
    private static String TAG = "MultiSDK";

    /**
     * Builds the adapter on the first call and returns the same instance afterwards. The null
     * check has no synchronization.
     */
    public static SDKAdpater getInstance() {
        if (adpater == null)
            adpater = new SDKAdpater();
        return adpater;
    }

    public void init(final Activity activity) {
        Log.i(TAG, "外部调用初始化====");
        mContext = activity;
        // MultiSDK's own exit dialog is turned off because exit() opens the platform SDK's exit
        // dialog instead.
        MultiSDK.getInstance().setIsSupportExitDialog(false);
        configInfo = SDKUtils.getChannelConfigInfo(activity);

        // The init result arrives asynchronously: success goes to MultiSDK's onInitSuccess, and
        // the failure text is passed unchanged to onInitFailed.
        XTSDKApi.with().register(activity, "config.json", new OnInitCallbacks() {
            @Override
            public void onInitSuccess() {
                Log.w(TAG, "SDK 初始化完成!");
                MultiSDK.getInstance().onInitSuccess();
                // Applied only on the success path, after the platform SDK reports that init is
                // complete.
                XTSDKApi.with().setAfterSwitchAccountAutoLogin(false);
            }

            @Override
            public void onInitFailure(String result) {
                Log.w(TAG, result);
                MultiSDK.getInstance().onInitFailed(result);
            }
        });
        // Code 1 reports a logout success and -1 a failure; any other code is ignored. logout()
        // and switchAccount() return nothing, so their outcome reaches MultiSDK only through
        // listeners like this one.
        XTSDKApi.with().setOnLogoutCallbacks(new OnLogoutCallbacks() {
            @Override
            public void onCallback(int code) {
                switch (code) {
                    case 1: // 注销成功
                        Log.e(TAG, "注销成功");
                        MultiSDK.getInstance().onLogoutSuccess();
                        break;
                    case -1:
                        Log.e(TAG, "注销失败");
                        MultiSDK.getInstance().onLogoutFailed("注销失败");
                        break;
                }
            }

        });
        XTSDKApi.with().setOnSecondAccountSwitchCallbacks(new OnSecondAccountSwitchCallbacks() {
            @Override
            public void onResult(AuthResult authResult) {
                // A sub-account switch is reported to MultiSDK as a logout: code 2 as success, -2
                // as failure, and other codes are ignored. The uid is only logged.
                switch (authResult.getCode()) {
                    case 2:
                        Log.e(TAG, "小号切换注销成功");
                        String uid = authResult.getUid();
                        Log.e(TAG, "uid：" + uid);
                        MultiSDK.getInstance().onLogoutSuccess();
                        break;
                    case -2:
                        Log.e(TAG, "小号切换注销失败");
                        MultiSDK.getInstance().onLogoutFailed("注销失败");
                        break;
                }
            }

        });
        XTSDKApi.with().setOnRealNameAuthCallbacks(new OnRealNameAuthCallbacks() {
            @Override
            public void onCallback(AuthResult authResult) {
                // Code 1 is the only branch that leads to a login success. Its uid, token, id card
                // and real name are put into a map for sdkLogin. Codes -1, 0 and 2 only show a
                // toast, so MultiSDK gets no login event for them.
                switch (authResult.getCode()) {
                    case 1:
                        String uid = authResult.getUid();
                        String token = authResult.getToken();
                        String idCard = authResult.getIdCard();
                        String realName = authResult.getRealName();
                        Log.w(TAG, "实名认证回调：实名成功" + "userid = " + uid);
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", uid);
                        params.put("token", token);
                        params.put("idCard", idCard);
                        params.put("realName", realName);

                        // Uses mContext rather than the activity captured by this listener. Both
                        // are init's activity unless init is called again.
                        sdkLogin(params, mContext);
                        break;
                    case -1:
                        Log.e(TAG, "实名认证回调：实名失败");
                        Toast.makeText(activity,"实名失败",Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Log.e(TAG, "实名认证回调：未实名认证");
                        Toast.makeText(activity,"未实名认证",Toast.LENGTH_SHORT).show();
                        break;
                    case 2: // 实名完成，但达到防沉迷限制
                        Log.e(TAG, "实名认证回调：实名完成，但达到防沉迷限制");
                        Toast.makeText(activity,"防沉迷限制",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        XTSDKApi.with().setOnAntiAddictionCallbacks(new OnAntiAddictionCallbacks() {
            @Override
            public void onCallback(int code) {
                // Codes 2 and 3 take the player offline by reporting a logout success to MultiSDK.
                // Codes 0 and 1 are only logged, and other codes are ignored.
                switch (code) {
                    case 0:
                        Log.w(TAG, "防沉迷回调：用户满足防沉迷限制不做处理");
                        break;
                    case 1:
                        Log.w(TAG, "防沉迷回调：限制用户游戏收益");
                        break;
                    case 2:
                        Log.w(TAG, "防沉迷回调：超过限定防沉迷时间，用户下线");
                        MultiSDK.getInstance().onLogoutSuccess();
                        break;
                    case 3:
                        Log.w(TAG, "防沉迷回调：疲劳时间，用户下线！");
                        MultiSDK.getInstance().onLogoutSuccess();
                        break;
                }
            }
        });
    }

    public void login(final Activity mainActivity) {
        Log.i(TAG, "外部调用登录====");
        // Only failure and a refused privacy agreement notify MultiSDK here. A successful auth is
        // logged and its fields are read into locals, which go no further.
        XTSDKApi.with().login(new OnAuthCallbacks() {
            @Override
            public void onAuthSuccess(AuthResult authResult) {
                Log.i(TAG, "登录成功：" + authResult.toString());
                String uid = authResult.getUid();
                String token = authResult.getToken();
                String idCard = authResult.getIdCard();
                String realName = authResult.getRealName();

            }

            @Override
            public void onAuthFailure(String result) {
                Log.i(TAG, "登录失败：" + result);
                Toast.makeText(mainActivity,result,Toast.LENGTH_SHORT).show();
                MultiSDK.getInstance().onLoginFailed(result);
            }

            @Override
            public void onDeclinePrivacyAgreement() {
                // A refused privacy agreement is reported as a login failure with a fixed message,
                // and the toast follows.
                MultiSDK.getInstance().onLoginFailed("拒绝SDK授权与隐私协议");
                Toast.makeText(mainActivity,"拒绝SDK授权与隐私协议",Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void pay(final OrderInfo orderInfo, Activity activity) {
        // Rounded to cents: "6.48" gives 648 / 100.0 = 6.48. A null or non-numeric money throws
        // here, outside the try below.
        double money = Math.round(Float.parseFloat(orderInfo.getMoney()) * 100) / 100.0;
        String productName = orderInfo.getProductName();// 订单名称，支付渠道订单标题
        String gameServerId = orderInfo.getServerId();
        String gameServerName = orderInfo.getServerName();
        String roleId = orderInfo.getRoleId();// 角色Id
        String userId = orderInfo.getUid();// 平台用户ID
        orderId = orderInfo.getOrderId();// 平台订单号
        String productId = orderInfo.getProductId();// 商品ID
        String productDesc = orderInfo.getProductDesc() != null ? orderInfo.getProductDesc() : "无";// 商品描述
        String roleName = orderInfo.getRoleName();// 角色名称
        String roleLevel = orderInfo.getRoleLevel() != null ? orderInfo.getRoleLevel() : "1";// 角色等级
        cpOrderId = orderInfo.getCpOrderId();// CP方订单号
        ext = orderInfo.getExtString();
        String realMoney = orderInfo.getMoney();
        Number price = money;
        try {

            // A non-empty value other than the text "null" is reformatted by BigDecimalHelper. The
            // price sent is then built from the original money string, not from the float-rounded
            // value above.
            if (TextHelper.isNotEmpty(realMoney) && !realMoney.equalsIgnoreCase("null")) {
                price = BigDecimalHelper.format(realMoney);
            } else {
                price = 0;
            }
        } catch (Exception ex) {
            // keep the rounded fallback price
        }

        // The platform order id, not cpOrderId, is sent as the cp number. userId, productId,
        // roleLevel, cpOrderId and ext are not put into the body.
        OrderBody order = new OrderBody();
        order.setProductName(productName);
        order.setProductDesc(productDesc);
        order.setProductPrice(price);
        order.setGameServerId(gameServerId);
        order.setGameServerName(gameServerName);
        order.setRoleId(roleId);
        order.setRoleName(roleName);
        order.setCpNumber(orderId);
        XTSDKApi.with().recharge(order, new OnRechargeResultCallbacks() {
            @Override
            public void onResult(int result) {
                // Only result 1 counts as success. Any other value is reported as a failure,
                // carrying the CP order id and a fixed message.
                Log.e(TAG, "渠道 支付回调：" + (result == 1 ? "支付成功" : "支付失败"));
                if (result == 1) {
                    // The ids and ext come from this call's orderInfo, so a later pay() before this
                    // result does not change them.
                    MultiSDK.getInstance().onPaySuccess(orderInfo.getOrderId(), orderInfo.getCpOrderId(), orderInfo.getExtString());
                } else { // 支付失败回调
                    MultiSDK.getInstance().onPayFailed(orderInfo.getCpOrderId(), "支付失败！");
                }
            }
        });
    }
    public void setRoleInfo(RoleInfo data, int type, Activity activity) {
        String gameServerId = data.getServerId();
        String gameServerName = data.getServerName();
        String roleId = data.getRoleId();
        String roleName = data.getRoleName();
        // Missing optional fields fall back to "0" or "无". Missing create and level times become
        // the current time in whole seconds, so 12345678 ms gives "12345".
        String roleLevel = data.getRoleLevel() != null ? data.getRoleLevel() : "0";
        String vipLevel = data.getVip() != null ? data.getVip() : "0";
        String gender = data.getGender() != null ? data.getGender() : "0";
        String professionId = data.getProfessionId() != null ? data.getProfessionId() : "0";
        String profession = data.getProfession() != null ? data.getProfession() : "无";
        String partyId = data.getPartyId() != null ? data.getPartyId() : "0";
        String partyName = data.getPartyName() != null ? data.getPartyName() : "无";
        String moneyNum = data.getMoneyNum() != null ? data.getMoneyNum() : "0";
        String createTime = data.getRoleCreateTime() != null ? data.getRoleCreateTime() : String.valueOf(System.currentTimeMillis() / 1000);
        String levelTime = data.getRoleLevelTime() != null ? data.getRoleLevelTime() : String.valueOf(System.currentTimeMillis() / 1000);
        String combat = data.getFightValue() != null ? data.getFightValue() : "0";

        // Diamond, reincarnation level and extend are always sent as empty strings. The type
        // argument does not change the body.
        RoleBody roleBody = new RoleBody();
        roleBody.setServerId(gameServerId);
        roleBody.setServerName(gameServerName);
        roleBody.setRoleId(roleId);
        roleBody.setRoleName(roleName);
        roleBody.setRoleLevel(roleLevel);
        roleBody.setRoleVipLevel(vipLevel);
        roleBody.setRoleGold(moneyNum);
        roleBody.setRoleDiamond("");
        roleBody.setRoleProfession(profession);
        roleBody.setReincarnationLevel("");
        roleBody.setCombat(combat);
        roleBody.setExtend("");


        // The upload result reaches MultiSDK asynchronously, and the platform SDK's failure text
        // is passed on unchanged.
        XTSDKApi.with().setUserPlayerCharacters(roleBody, new OnUserPlayerCharactersCallbacks() {
            @Override
            public void onSuccess() {
                Log.e(TAG,"角色信息上传成功");
                MultiSDK.getInstance().onSetRoleInfoSuccess();
            }

            @Override
            public void onFailure(String result) {

                Log.e(TAG,"角色信息上传失败");
                MultiSDK.getInstance().onSetRoleInfoFailed(result);
            }
        });
    }

    public void logout(final Activity activity) {
        Log.i(TAG, "外部调用登出====");

        // Returns at once. The outcome arrives later through the logout listener registered in
        // init.
        XTSDKApi.with().logout();
    }

    public void switchAccount(final Activity activity) {
        // Makes the same platform logout call as logout(); no separate switch request is sent.
        XTSDKApi.with().logout();

    }

    public void showFloatWindow(Activity activity) {
        // Show and hide share one platform call that differs only in its flag.
        XTSDKApi.with().showFloatWindow(true);
    }

    public void hideFloatWindow(Activity activity) {
        XTSDKApi.with().showFloatWindow(false);
    }

    public void exit(final Activity activity) {
        // The listener is installed before the dialog opens. When it fires, MultiSDK is told of
        // the exit before XTSDKApi's exit runs.
        XTSDKApi.with().setOnExitGameCallbacks(new OnExitGameCallbacks() {
            @Override
            public void onCallback() {
                MultiSDK.getInstance().onExitSuccess();
                XTSDKApi.with().exit();
            }
        });
        XTSDKApi.with().showExitGameAlertDialog();
    }

    public void fcm(IFcmCallback callback, Activity activity) {
        // Does not query the platform SDK. It answers at once with a fixed result for the current
        // MultiSDK user: age 20, real name verified and play allowed to resume. getUserInfo() is
        // dereferenced, so a null user info throws here.
        FcmInfo info = new FcmInfo();
        info.setAge(20);
        info.setExt("");
        info.setRealName(true);
        info.setResumeGame(true);
        info.setUid(MultiSDK.getInstance().getUserInfo().getUid());
        callback.onSuccess(info);
    }

    protected void extendFunction(final Activity activity, int type, Object data, Object other) {
        // Every type is treated as unsupported: a toast is shown and no callback is invoked.
        Toast.makeText(activity, "不支持该功能", Toast.LENGTH_SHORT).show();
    }

    private void sdkLogin(final Map<String, String> params, final Activity activity) {
        // Sends the real-name result to MultiSdkChannel and only handles its success. The success
        // object is cast to UserInfo, so an object of another type throws ClassCastException
        // inside the callback.
        MultiSdkChannel.getInstance().sdkLogin(params, activity, new IApiCallback() {
            @Override
            public void doSucess(Object obj) {
                MultiSDK.getInstance().onLoginSuccess(((UserInfo) obj));
            }
        });
    }
}
