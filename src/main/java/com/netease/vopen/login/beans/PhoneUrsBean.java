/*
 * Carries the result of a combined account login: the ssn and token strings, the username, and
 * profile fields such as nickname, avatar URL, gender, age and an int bind-phone flag. The class
 * is both Parcelable and Serializable. Default Java serialization covers all nine non-transient
 * fields. The Parcel form covers seven of them, from mobToken to bindPhone, written and read back
 * in one order.
 */
package com.netease.vopen.login.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 功能：合并OAUTH和手机号登录Token
 */
public class PhoneUrsBean implements Parcelable, Serializable {

    /**
     * 验证状态
     */
    private String ssn;

    /**
     * 合并账号接口登录返回的token
     */
    private String ursToken;

    /**
     * 合并账号接口登录token
     */
    private String mobToken;
    /**
     * 合并账号接口登录返回的用户名
     */
    private String username;
    /**
     * 账号昵称
     */
    private String nickName;
    /**
     * 账号头像
     */
    private String picUrl;
    /**
     * 性别
     */
    private int gender;
    /**
     * 年龄段
     */
    private String age;
    /**
     * 是否绑定了手机号
     */
    private int bindPhone;

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getUrsToken() {
        return ursToken;
    }

    public void setUrsToken(String ursToken) {
        this.ursToken = ursToken;
    }

    public String getMobToken() {
        return mobToken;
    }

    public void setMobToken(String mobToken) {
        this.mobToken = mobToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values are read by position, so this order must match the Parcel constructor exactly;
     * one mismatch shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobToken);
        dest.writeString(this.username);
        dest.writeString(this.nickName);
        dest.writeString(this.picUrl);
        dest.writeInt(this.gender);
        dest.writeString(this.age);
        dest.writeInt(this.bindPhone);
    }

    public PhoneUrsBean() {
    }

    protected PhoneUrsBean(Parcel in) {
        this.mobToken = in.readString();
        this.username = in.readString();
        this.nickName = in.readString();
        this.picUrl = in.readString();
        this.gender = in.readInt();
        this.age = in.readString();
        this.bindPhone = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel hands the source to the protected
     * constructor.
     */
    public static final Parcelable.Creator<PhoneUrsBean> CREATOR = new Parcelable.Creator<PhoneUrsBean>() {
        @Override
        public PhoneUrsBean createFromParcel(Parcel source) {
            return new PhoneUrsBean(source);
        }

        @Override
        public PhoneUrsBean[] newArray(int size) {
            return new PhoneUrsBean[size];
        }
    };
}
