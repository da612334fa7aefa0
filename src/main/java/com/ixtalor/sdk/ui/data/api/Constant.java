package com.ixtalor.sdk.ui.data.api;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;

public class Constant {
    /**
     * What the privacy and permissions agreement asks for.
     */
    public static final String[] PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String PAYMENT_METHOD_WECHAT = "wxpay";
    public static final String PAYMENT_METHOD_ALIPAY = "alipay";

    public static boolean isWeChatInstalled() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isAliPayInstalled() {
        return isInstalled("com.eg.android.AlipayGphone");
    }

    private static boolean isInstalled(String packageName) {
        try {
            ApplicationWrapper.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the platform's app at the given link; throws when it is not installed.
     */
    public static void start3011APP(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The platform app's link, with the page's action in place of %s.
     */
    public static String getAppAuthUrl() {
        return "xt3011://sdk/%s?value=";
    }
}
