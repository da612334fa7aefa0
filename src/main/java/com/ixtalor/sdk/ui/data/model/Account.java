/*
 * Holds a platform account read from a server JSON object and writes it back as JSON with the same
 * keys; format turns a raw response into a ResultBody carrying an Account.
 */
package com.ixtalor.sdk.ui.data.model;

import com.ixtalor.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform account; toString is its JSON, as the server sends it.
 */
public class Account {
    private int id;
    private String username;
    private String token;
    private int hasPassword;
    private String phone;
    private String portrait;
    private String realName;
    private String idCard;

    /**
     * Uses opt lookups, so a missing key gives 0 for the numbers and an empty string for the text
     * fields rather than an exception.
     */
    public Account(JSONObject data) {
        id = data.optInt("id");
        username = data.optString("username");
        token = data.optString("token");
        hasPassword = data.optInt("has_password");
        phone = data.optString("phone");
        portrait = data.optString("portrait");
        realName = data.optString("real_name");
        idCard = data.optString("id_card");
    }

    public static ResultBody<Account> format(String rawData) throws JSONException {
        ResultBody<JSONObject> body = ResultBody.format(rawData);
        // When the body has no data the result still carries the server's code and message, with a
        // null Account, so callers check the data before use.
        return ResultBody.create(body.getData() == null ? null : new Account(body.getData()), body.getCode(), body.getMsg());
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public int getHasPassword() {
        return hasPassword;
    }

    /**
     * The only setter; every other field stays as the server sent it.
     */
    public void setHasPassword(int hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("id", id).put("username", username).put("token", token)
                    .put("has_password", hasPassword).put("phone", phone).put("portrait", portrait)
                    .put("real_name", realName).put("id_card", idCard).toString();
        } catch (JSONException e) {
            // If building the JSON throws, falls back to Object's default string.
            return super.toString();
        }
    }
}
