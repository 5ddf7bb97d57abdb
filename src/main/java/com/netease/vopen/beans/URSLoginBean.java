/*
 * Holds user profile fields and tokens from a login response; gender, as Integer, can be null.
 */
package com.netease.vopen.beans;

/**
 * urs login response bean
 * 用于登陆bean的封装
 */
public class URSLoginBean {
    public String username;
    public String nickName;
    public Integer gender;
    public String age;
    public String picUrl;
    public String ursToken;

    public String mobToken;

}
