/*
 * Shows one pay URL in a WebView inside a dialog and turns the player's two buttons into a pay
 * result for the callback set beforehand; the URLs arrive through the arguments Bundle.
 */
package com.ixtalor.sdk.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalor.sdk.ui.data.model.OrderPayUrl;
import com.ixtalor.sdk.ui.payment.callback.OnPayResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The order's pay page; the player says when the payment is done (result 1) or gives up (0).
 */
public class WebPayFragment extends DialogFragment {
    private static final String KEY_PAY_URLS = "pay_urls";
    private OnPayResultCallback callback;

    public static Bundle toBundle(List<OrderPayUrl> payUrls) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because a Bundle stores it as Serializable and the List
        // interface itself is not.
        bundle.putSerializable(KEY_PAY_URLS, new ArrayList<>(payUrls));
        return bundle;
    }

    public void setOnPayResultCallbacks(OnPayResultCallback callback) {
        this.callback = callback;
    }

    public void showDialog(FragmentManager manager, String tag, Bundle arguments) {
        setArguments(arguments);
        // Not cancelable, so back or a touch outside can't close it and only the two buttons end
        // it, each sending a result.
        setCancelable(false);
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<?> payUrls = (List<?>) getArguments().getSerializable(KEY_PAY_URLS);
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's navigation inside this WebView instead of handing
        // links to another app.
        webView.setWebViewClient(new WebViewClient());
        // Only the first URL is loaded, so the list must hold at least one.
        webView.loadUrl(((OrderPayUrl) payUrls.get(0)).getUrl());
        return new AlertDialog.Builder(getActivity()).setTitle("支付").setView(webView)
                .setPositiveButton("已完成支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback must be set before a button is pressed; AlertDialog buttons
                        // also dismiss the dialog.
                        callback.onPayResult(1);
                    }
                })
                .setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPayResult(0);
                    }
                }).create();
    }
}
