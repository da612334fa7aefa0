/*
 * Shows a two-item dialog whose choices start the camera or the gallery with one of two request
 * codes. The host must pass its activity results to setOnActivityResult, which writes the photo to
 * a new cache file and gives it to the callbacks kept from the latest show call.
 */
package com.ixtalor.sdk.ui.picture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.open.api.OnPictureSelectedCallbacks;
import com.ixtalor.sdk.ui.webmenu.utils.WebMediaCompatTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Lets the player take a photo or pick one from the gallery, and hands it on as a file in the cache
 * folder. Activity results that are not its own go to WebMediaCompatTools (the menu page's file
 * chooser).
 */
public class PictureSelectorProvider implements IPictureSelectorProvider {
    /**
     * The two request codes tell this class's results apart from any others the activity receives.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 0x5551;
    private static final int PICK_PHOTO_REQUEST_CODE = 0x5552;
    private OnPictureSelectedCallbacks callbacks;

    @Override
    public void show(final Activity activity, OnPictureSelectedCallbacks callbacks) {
        // Each show replaces the previous callbacks, so only the latest caller hears a result.
        this.callbacks = callbacks;
        // Posted to the UI thread so show may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle("更换头像").setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is taking a photo, item 1 picking from the gallery.
                        if (which == 0) {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_REQUEST_CODE);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
                        }
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * A cancelled photo or pick hands on nothing; one that can't be read hands on null.
     */
    @Override
    public void setOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != TAKE_PHOTO_REQUEST_CODE && requestCode != PICK_PHOTO_REQUEST_CODE) {
            WebMediaCompatTools.getInstance().onActivityResult(activity, requestCode, resultCode, data);
            return;
        }
        // A result with no callbacks, such as one arriving before any show call, is also dropped.
        if (resultCode != Activity.RESULT_OK || data == null || callbacks == null) {
            LogHelper.d("未选择图片");
            return;
        }
        // A millisecond timestamp in the name keeps each picture's file apart.
        File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
                // Without an output URI the camera returns only a small bitmap in the "data"
                // extra, which is written as a JPEG at full quality.
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } else {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    // Copies the picked content's stream, replacing any file with the same name.
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            callbacks.onResult(file);
        } catch (Exception e) {
            // Any failure, including missing extras or an unreadable stream, is logged and
            // reported as null.
            LogHelper.e("读取图片失败：" + e.getMessage());
            callbacks.onResult(null);
        }
    }
}
