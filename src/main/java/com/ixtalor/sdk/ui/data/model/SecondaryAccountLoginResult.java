package com.ixtalor.sdk.ui.data.model;

import com.ixtalor.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sub-account (the player in the game) an account is logged in with; toString is its JSON, as
 * the server sends it. Its fields are what the menu page gets as the user's info.
 */
public class SecondaryAccountLoginResult {
    private int id;
    private String uid;
    private String nickname;
    private String userPlayToken;

    public SecondaryAccountLoginResult(JSONObject data) {
        id = data.optInt("id");
        uid = data.optString("uid");
        nickname = data.optString("nickname");
        userPlayToken = data.optString("user_play_token");
    }

    public static ResultBody<SecondaryAccountLoginResult> format(String rawData) throws JSONException {
        ResultBody<JSONObject> body = ResultBody.format(rawData);
        return ResultBody.create(body.getData() == null ? null : new SecondaryAccountLoginResult(body.getData()), body.getCode(), body.getMsg());
    }

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUserPlayToken() {
        return userPlayToken;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("id", id).put("uid", uid).put("nickname", nickname)
                    .put("user_play_token", userPlayToken).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
