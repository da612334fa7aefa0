/*
 * String checks, plus a clipboard copy that goes through the application context held by
 * ApplicationWrapper.
 */
package com.ixtalor.sdk.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;

public class TextHelper {

    public static boolean isEmpty(String text) {
        // Null and the zero-length string count as empty, but a string of spaces does not.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Puts the text on the clipboard, then runs onCopied.
     */
    public static void plainText(String text, Runnable onCopied) {
        Context context = ApplicationWrapper.getApplicationContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // onCopied runs on the caller's thread, right after the clip is set.
        onCopied.run();
    }
}
