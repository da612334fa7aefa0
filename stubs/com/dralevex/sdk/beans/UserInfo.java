package com.dralevex.sdk.beans;

/**
 * Stand-in for the aggregator's logged-in user.
 */
public class UserInfo {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserInfo{uid='" + uid + "'}";
    }
}
