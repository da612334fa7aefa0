/*
 * Fetches the notice, given the activity that will show the notice dialog.
 */
package com.ixtalor.sdk.ui.common;

import android.app.Activity;

public interface INoticeApiProvider {
    void getNoticeContent(Activity activity);
}
