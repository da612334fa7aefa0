package com.dralevex.sdk.beans;

/**
 * Stand-in for the aggregator's anti-addiction (fcm) answer.
 */
public class FcmInfo {
    private int age;
    private String ext;
    private boolean realName;
    private boolean resumeGame;
    private String uid;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setResumeGame(boolean resumeGame) {
        this.resumeGame = resumeGame;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
