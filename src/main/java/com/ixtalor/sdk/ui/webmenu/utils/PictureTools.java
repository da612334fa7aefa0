/*
 * Changes the user's avatar from the web menu through a chain of three callbacks. showPicture
 * opens the SDK's photo picker and compresses the chosen file with LuBan, falling back to the
 * original if compression returns null. uploadFileToService then uploads the file with the token
 * and keeps the first URL from the reply. uploadAvatarToService saves that URL as the portrait
 * and, on code 1, tells the page with UPDATE_IMAGE_SUCCESS and the URL. A failure at any step
 * shows a toast and ends the chain.
 */
package com.ixtalor.sdk.ui.webmenu.utils;

import android.app.Activity;
import android.webkit.WebView;

import com.ixtalor.sdk.core.callback.Callback;
import com.ixtalor.sdk.core.compress.LuBan;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.core.util.ToastHelper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.OnPictureSelectedCallbacks;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.api.ResultBody;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.webmenu.js.MenuJavascript;
import com.ixtalor.sdk.ui.webmenu.js.SendMessageToH5;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 上传图片工具
 * </pre>
 */
public class PictureTools {

    /**
     * The one shared instance, created lazily under the class lock in getInstance.
     */
    private static PictureTools pictureTools;

    public static PictureTools getInstance() {
        synchronized (PictureTools.class) {
            if (pictureTools == null) {
                pictureTools = new PictureTools();
            }
            return pictureTools;
        }
    }

    private void uploadFileToService(File result, WebView webView) {
        Map<String, String> map = new HashMap<>();
        map.put("token", AccountManager.with().getToken());
        // Only the token goes as a form field; the image travels as the file part of the upload.
        ClientRequest.with().upload(map, result, new Callback.PrepareCallback<String, ResultBody<String>>() {

            @Override
            public ResultBody<String> prepare(String rawData) throws Throwable {
                JSONObject jsonObject = new JSONObject(rawData);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                ResultBody resultBody;
                // "data" is read as an array of URLs, and only the first is kept. For example,
                // ["a","b"] gives "a". An empty array, or a "data" that is not an array, leaves
                // the loop at zero passes and gives "".
                if (jsonObject.has("data")) {
                    List<String> dataUrl = new ArrayList<>();
                    JSONArray data = jsonObject.optJSONArray("data");
                    for (int i = 0; i < (data != null ? data.length() : 0); i++) {
                        String dataItem = data.optString(i);
                        dataUrl.add(dataItem);
                    }
                    String result = !dataUrl.isEmpty() ? dataUrl.get(0) : "";
                    resultBody = ResultBody.create(result, code, msg);
                } else {
                    resultBody = ResultBody.create(code, msg);
                }
                return resultBody;
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                // Code 1 alone is enough to go on. The parsed URL is passed on as is, even when it
                // is "".
                if (result.getCode() == 1) {
                    uploadAvatarToService(result.getData(), webView);
                } else {
                    ToastHelper.show("修改头像失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ToastHelper.show("修改头像失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("修改头像失败");
            }
        });
    }

    /**
     * 更新服务端用户头像
     *
     * @param picUrl
     */
    private void uploadAvatarToService(String picUrl, WebView webView) {
        HashMap<String, String> map = new HashMap<>();
        // The portrait value is the URL the upload returned, and the same token authorizes both
        // requests.
        map.put("portrait", picUrl);
        map.put("token", AccountManager.with().getToken());
        ClientRequest.with()
                .post(HostConstants.uploadPortrait,
                        map,
                        new Callback.PrepareCallback<String, ResultBody<?>>() {
                            @Override
                            public ResultBody<?> prepare(String rawData) throws Throwable {
                                // The generic parser is used here because only the code and msg
                                // are read from this reply.
                                return ResultBody.format(rawData);
                            }

                            @Override
                            public void onSuccess(ResultBody<?> result) {
                                if (result.getCode() == 1) {
                                    // On success the page receives exactly the URL that was saved
                                    // as the portrait. On failure the server's msg is shown
                                    // instead.
                                    SendMessageToH5.sendMessage(webView, MenuJavascript.UPDATE_IMAGE_SUCCESS, picUrl);
                                } else {
                                    ToastHelper.show(result.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean isOnCallback) {
                                ToastHelper.show("修改头像失败");
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                                ToastHelper.show("修改头像失败");
                            }
                        });
    }

    /**
     * 弹出拍照和图库选择弹窗
     */
    public void showPicture(WebView webView, Activity activity) {
        XTSDKApi.with().showPicture(new OnPictureSelectedCallbacks() {
            @Override
            public void onResult(File result) {
                // A null file or an empty path stops here, before compression or any request.
                if (result == null || TextHelper.isEmpty(result.getAbsolutePath())) {
                    LogHelper.e("修改头像异常：拍照或选择的图片对应的File为空!");
                    ToastHelper.show("修改头像失败!");
                } else {
                    try {
                        //压缩图片
                        File compressedResult = LuBan.with(activity).get(result.getAbsolutePath());
                        if (compressedResult == null) {
                            LogHelper.e("压缩图片失败，上传原图作为头像!");
                            // A null from compression means no smaller file was produced. The
                            // original is uploaded so the avatar change still goes ahead.
                            uploadFileToService(result.getAbsoluteFile(), webView);
                        } else {
                            LogHelper.e("压缩图片成功，上传压缩后的图片作为头像!");
                            uploadFileToService(compressedResult.getAbsoluteFile(), webView);
                        }
                    } catch (Exception e) {
                        ToastHelper.show("修改头像失败!");
                        LogHelper.e("修改头像异常：" + e.getMessage());
                    }
                }
            }
        });
    }
}
