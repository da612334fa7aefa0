package com.ixtalor.sdk.ui.data.api;

import com.ixtalor.sdk.core.callback.Callback;
import com.ixtalor.sdk.core.util.LogHelper;

import org.json.JSONObject;

/**
 * A request whose answer is read as a ResultBody with its JSON data; failures are only logged
 * unless a caller overrides them.
 */
public abstract class JsonCallback implements Callback.PrepareCallback<String, ResultBody<JSONObject>> {

    @Override
    public ResultBody<JSONObject> prepare(String rawData) throws Throwable {
        return ResultBody.format(rawData);
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        LogHelper.e("请求失败：" + throwable.getMessage());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        LogHelper.e("请求取消：" + cex.getMessage());
    }
}
