package com.netease.vopen.beans;

/**
 * The signed-in user's profile as the user-info request answers it.
 */
public class UserInfoBean {
    private String userid;
    private String nickName;
    private int age;
    private int gender;
    private String picUrl;
    private UserExtInfo extInfo;
    /** The review's answer to the user's last profile change; empty when there is none. */
    private String userAuditResult;

    public String getUserid() {
        return userid;
    }

    public String getNickName() {
        return nickName;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public UserExtInfo getExtInfo() {
        return extInfo;
    }

    public String getUserAuditResult() {
        return userAuditResult;
    }
}
