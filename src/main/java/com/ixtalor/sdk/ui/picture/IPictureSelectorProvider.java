/*
 * Contract for showing a picture choice for an activity and for passing that activity's
 * onActivityResult arguments back in.
 */
package com.ixtalor.sdk.ui.picture;

import android.app.Activity;
import android.content.Intent;

import com.ixtalor.sdk.open.api.OnPictureSelectedCallbacks;

public interface IPictureSelectorProvider {
    void show(Activity activity, OnPictureSelectedCallbacks callbacks);

    void setOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
