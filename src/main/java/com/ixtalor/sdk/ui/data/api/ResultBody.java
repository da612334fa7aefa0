package com.ixtalor.sdk.ui.data.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"code":1,"msg":"…","data":…}; code 1 is success.
 */
public class ResultBody<T> {
    private final int code;
    private final String msg;
    private final T data;

    private ResultBody(T data, int code, String msg) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public static <T> ResultBody<T> create(T data, int code, String msg) {
        return new ResultBody<>(data, code, msg);
    }

    public static <T> ResultBody<T> create(int code, String msg) {
        return new ResultBody<>(null, code, msg);
    }

    /**
     * The answer with its data as a JSON object (null when data is not one).
     */
    public static ResultBody<JSONObject> format(String rawData) throws JSONException {
        JSONObject jsonObject = new JSONObject(rawData);
        return create(jsonObject.optJSONObject("data"), jsonObject.optInt("code"), jsonObject.optString("msg"));
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
