package com.ixtalor.sdk.ui.data.api;

/**
 * The platform server's endpoints, under the address the game's settings give.
 */
public class HostConstants {
    public static String updateGameStatus;
    public static String login;
    public static String checkToken;
    public static String logout;
    public static String getUserInfo;
    public static String userPlayLogin;
    public static String setUserPlayerCharacters;
    public static String report;
    public static String notice;
    public static String createOrder;
    public static String getOrderStatus;
    public static String rechargeParking;
    public static String getRechargeOrderStatus;
    public static String upload;
    public static String uploadPortrait;

    public static void initUrl(String ipAddress) {
        String host = ipAddress.endsWith("/") ? ipAddress : ipAddress + "/";
        updateGameStatus = host + "api/game/status";
        login = host + "api/user/login";
        checkToken = host + "api/user/check_token";
        logout = host + "api/user/logout";
        getUserInfo = host + "api/user/info";
        userPlayLogin = host + "api/user/play_login";
        setUserPlayerCharacters = host + "api/user/role";
        report = host + "api/user/report";
        notice = host + "api/game/notice";
        createOrder = host + "api/pay/order";
        getOrderStatus = host + "api/pay/status";
        rechargeParking = host + "api/wallet/recharge";
        getRechargeOrderStatus = host + "api/wallet/status";
        upload = host + "api/upload";
        uploadPortrait = host + "api/user/portrait";
    }
}
