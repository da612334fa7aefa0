package com.ixtalor.sdk.open.data;

/**
 * A login, real-name or sub-account switch result: the code, and the sub-account's uid and play
 * token with the account's id card and real name.
 */
public class AuthResult {
    private int code;
    private String uid;
    private String token;
    private String idCard;
    private String realName;

    public AuthResult() {
    }

    public AuthResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public String toString() {
        return "AuthResult{code=" + code + ", uid='" + uid + "', token='" + token + "', realName='" + realName + "'}";
    }
}
