/*
 * Plain holder for a single mobToken string, with a no-argument constructor, a getter and a
 * setter.
 */
package com.netease.vopen.login.beans;

/**
 * 功能：合并账号接口登录Token
 */
public class MergeAccountToken {

    private String mobToken;

    public MergeAccountToken() {
    }

    public String getMobToken() {
        return mobToken;
    }

    public void setMobToken(String mobToken) {
        this.mobToken = mobToken;
    }

}
