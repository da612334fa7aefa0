/*
 * Receives the file for the picture requested through showPicture.
 */
package com.ixtalor.sdk.open.api;

import java.io.File;

public interface OnPictureSelectedCallbacks {
    void onResult(File result);
}
