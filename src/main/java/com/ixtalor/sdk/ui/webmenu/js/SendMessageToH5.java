/*
 * Static helper with no state; an error while building the message is only logged.
 */
package com.ixtalor.sdk.ui.webmenu.js;

import android.webkit.WebView;

import com.ixtalor.sdk.core.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the menu page a message: its receiveMessage({"type":…,"data":…}) is called.
 */
public class SendMessageToH5 {

    public static void sendMessage(WebView webView, String type, String data) {
        try {
            // JSONObject escapes the data, so the string is a valid object literal in the script.
            String message = new JSONObject().put("type", type).put("data", data).toString();
            // The && guard skips the call when the page defines no receiveMessage.
            webView.evaluateJavascript("window.receiveMessage && window.receiveMessage(" + message + ")", null);
        } catch (JSONException e) {
            LogHelper.e(e.getMessage());
        }
    }
}
