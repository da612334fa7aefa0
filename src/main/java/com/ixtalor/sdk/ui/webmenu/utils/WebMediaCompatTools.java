/*
 * Backs a WebView's file chooser. startPictureForUris keeps the page's callback and opens either a
 * media gallery or a document picker, depending on the accepted types. The host activity must
 * forward its results to onActivityResult, which turns the returned item into a Uri and hands it
 * to the kept callbacks through the returnPic overloads. A non-OK result, or a gallery item whose
 * file path can't be read, answers with an empty array so the page stops waiting.
 */
package com.ixtalor.sdk.ui.webmenu.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.ixtalor.sdk.core.util.ToastHelper;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <pre>
 *     desc   : Web页面选择图片、视频及文件相关工具
 * </pre>
 */
public class WebMediaCompatTools {

    private static final String TAG = "MediaCompatTools";

    /**
     * Distinct request codes let onActivityResult tell which intent returned, so the activity must
     * pass requestCode through unchanged.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 0x1111;
    public static final int PICTURE_SELECTOR_REQUEST_CODE = 0x2222;
    private static final int CROP_RESULT_REQUEST_CODE = 0x3333;
    private static final int PICK_FILE_REQUEST_CODE = 0x4444;

    private static WebMediaCompatTools webMediaCompatTools;

    /**
     * Callbacks of the page's pending chooser. startPictureForUris leaves exactly one in the set.
     */
    private CopyOnWriteArraySet<ValueCallback<Uri[]>> valueCallbacks = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<ValueCallback<Uri>> valueCallback = new CopyOnWriteArraySet<>();

    public static WebMediaCompatTools getInstance() {
        synchronized (WebMediaCompatTools.class) {
            if (webMediaCompatTools == null) {
                webMediaCompatTools = new WebMediaCompatTools();
            }
            return webMediaCompatTools;
        }
    }

    /**
     * 开启照片或视频选择，未指定类型时改为选择文件
     *
     * @param activity
     * @param filePathCallback
     */
    public void startPictureForUris(Activity activity, ValueCallback<Uri[]> filePathCallback, String type) {

        // Clearing first drops any callback from an earlier chooser, so only the newest request
        // receives the result.
        valueCallbacks.clear();
        valueCallbacks.add(filePathCallback);

        String types = getType(type);
        // No usable type opens the generic document picker for any file; otherwise the gallery is
        // filtered by the media type: one kind from its own collection, both kinds from the files
        // collection as any type narrowed by EXTRA_MIME_TYPES.
        if (types.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("file://"));
            activity.startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    types.equals("image/*") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : types.equals("video/*") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external"),
                    types.contains(",") ? "*/*" : types
            );
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.split(","));
            activity.startActivityForResult(intent, PICTURE_SELECTOR_REQUEST_CODE);
        }
    }

    private String getType(String acceptTypes) {
        String types = "";
        if (acceptTypes.isEmpty()) {
            types = "";
        } else {
            if (acceptTypes.contains("video")) {
                types = types + "video/*";
            }
            if (acceptTypes.contains("image")) {
                if (!types.equals("")) {
                    types = types + ",";
                }
                types = types + "image/*";
            }
        }
        return types;
    }


    /**
     * A file read by the photo and crop cases, and the listener that receives the crop result.
     */
    private File result;
    private OnMediaResultCallback callback;

    public interface OnMediaResultCallback {
        void onMediaResult(File result);
    }

    /**
     * 拍照、选择图片、剪裁及选择文件的结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, or a picked item that can't be read, answers every
        // pending callback with an empty array and then clears the set, so the page is not left
        // waiting.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_REQUEST_CODE:
                    //拍照成功的回调
                    if (result != null) {
                        // The photo's file must already be in result when the camera returns. A
                        // null result only shows a toast.
                        returnPic(result);
                    } else {
                        ToastHelper.show("获取失败");
                    }
                    break;
                case PICTURE_SELECTOR_REQUEST_CODE:
                    //从图库选择的回调
                    if (data != null) {
                        String[] proj = {MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATA};
                        ContentResolver contentResolver = activity.getContentResolver();
                        // Try-with-resources closes the cursor on every path, including the early
                        // returns.
                        try (Cursor cursor = contentResolver.query(data.getData(), proj, null, null, null)) {
                            if (cursor == null) {
                                // Re-entering with RESULT_CANCELED takes the else branch, which
                                // answers with an empty array and clears the callbacks.
                                onActivityResult(activity, requestCode, Activity.RESULT_CANCELED, null);
                                return;
                            }
                            if (!cursor.moveToFirst()) {
                                onActivityResult(activity, requestCode, Activity.RESULT_CANCELED, null);
                                return;
                            }

                            // The DATA column holds the file path. getColumnIndexOrThrow throws if
                            // the query returned no such column.
                            final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String picturePath = cursor.getString(columnIndex);
                            if (picturePath != null) {
                                returnPic(picturePath);
                            } else {
                                ToastHelper.show("获取失败");
                                onActivityResult(activity, requestCode, Activity.RESULT_CANCELED, null);
                            }
                        }
                    }
                    break;
                case CROP_RESULT_REQUEST_CODE:
                    // A crop result goes to OnMediaResultCallback, not to the page's callbacks,
                    // and only when both the intent and the file are present.
                    if (callback != null) {
                        if (data != null && result != null) {
                            callback.onMediaResult(result);
                        } else {
                            ToastHelper.show("获取失败");
                        }
                    }
                    break;
                case PICK_FILE_REQUEST_CODE:
                    // The document picker's content Uri is passed on unchanged, without resolving
                    // it to a file path.
                    Uri uri = data.getData();
                    if (uri != null) {
                        returnPic(uri);
                    }
                    break;
            }
        } else {
            if (valueCallbacks.size() != 0) {
                // An empty array, not null, tells each callback that nothing was chosen.
                Uri[] results = {};
                for (ValueCallback<Uri[]> valueCallback : valueCallbacks) {
                    valueCallback.onReceiveValue(results);
                }
                valueCallbacks.clear();
            }
        }
    }

    /**
     * 返回选择的图片
     */
    private void returnPic(Uri uri) {
        // The overloads differ only in how the Uri is built. None of them clears the set; the next
        // startPictureForUris clears it instead.
        Uri[] results = {uri};
        for (ValueCallback<Uri[]> valueCallback : valueCallbacks) {
            valueCallback.onReceiveValue(results);
        }
    }

    /**
     * 返回选择的图片
     */
    private void returnPic(File file) {
        Uri[] results = {Uri.fromFile(file)};
        for (ValueCallback<Uri[]> valueCallback : valueCallbacks) {
            valueCallback.onReceiveValue(results);
        }
    }

    /**
     * 返回选择的图片
     *
     * @param picturePath
     */
    private void returnPic(String picturePath) {
        Uri[] results = {Uri.fromFile(new File(picturePath))};
        for (ValueCallback<Uri[]> valueCallback : valueCallbacks) {
            valueCallback.onReceiveValue(results);
        }
    }
}
