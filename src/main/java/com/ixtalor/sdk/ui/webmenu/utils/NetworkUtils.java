/*
 * Classifies the active network of the application context as a small number.
 */
package com.ixtalor.sdk.ui.webmenu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;

public class NetworkUtils {

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile data, 3 any other.
     */
    public static int getCurrentNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationWrapper.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not connected yet, counts as 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // For example Ethernet or a VPN reports 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
