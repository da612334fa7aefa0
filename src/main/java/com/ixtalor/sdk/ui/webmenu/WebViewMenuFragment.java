/*
 * Builds a WebView as the dialog's content, with JavaScript and DOM storage on, loads the URL
 * given to the constructor, and routes the page's file chooser to the shared WebMediaCompatTools.
 */
package com.ixtalor.sdk.ui.webmenu;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalor.sdk.ui.webmenu.js.MenuJavascript;
import com.ixtalor.sdk.ui.webmenu.utils.WebMediaCompatTools;

/**
 * The H5 menu page in a dialog: MenuJavascript is bound for the page as "XTSDK", and the page's
 * file chooser goes to WebMediaCompatTools.
 */
public class WebViewMenuFragment extends DialogFragment {
    private final String url;

    public WebViewMenuFragment(String url) {
        this.url = url;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new MenuJavascript(this, getActivity(), webView), "XTSDK");
        // A plain WebViewClient keeps navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                WebMediaCompatTools.getInstance().startPictureForUris(getActivity(), filePathCallback, TextUtils.join(",", params.getAcceptTypes()));
                // Returning true tells the WebView the chooser is handled here, so
                // filePathCallback must be answered later by WebMediaCompatTools.
                return true;
            }
        });
        webView.loadUrl(url);
        return webView;
    }
}
