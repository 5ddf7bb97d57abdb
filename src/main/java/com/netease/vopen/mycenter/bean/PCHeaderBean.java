/*
 * Holds the profile data shown in the personal center header. Text fields default to empty strings
 * and gender defaults to -1. setGender turns a string code into the numeric gender. Parcelable
 * support writes fields in a fixed sequence, and the Parcel constructor must read them back in
 * exactly that sequence and with the same types, because a Parcel carries no field names. CREATOR
 * rebuilds instances from that stream.
 */
package com.netease.vopen.mycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心,作为头部所需要的数据
 */
public class PCHeaderBean implements Parcelable {

    public PCHeaderBean() {
    }

    public boolean isLogin;     // 是否处于已登录状态,默认为false

    public String userId = "";
    public String nickname = "";
    public String header_url = "";
    public int gender = -1; // 0 : 女 1:男 -1: 未知
    public int followeeCount;//关注数
    public int followerCount;//粉丝数
    public int subscribeCount;//订阅数
    public int status;
    public String signature = "";//简介（描述）
    public String city = "";//地址
    public int provinceId;
    public int cityId;
    public String authPhone;
    public String careerStatus = "";//职业
    public String school = "";//学校
    public String age = "";//年龄
    public String degree = "";//学历
    public List<Integer> couponIdList;
    public int relation;
    public boolean hasPostedMsg;//是否发表过帖子或评论

    public int medalCount;//勋章数
    public int wxBindStatus;//微信绑定状态
    public int wbBindStatus;//微博绑定状态
    public int phoneBindStatus;//手机绑定状态
    public int ursBindStatus;//URS绑定状态
    public int subAndFollowCount;//关注和订阅总数
    public String purchaseCount;//已购课程数
    public String couponCount;//优惠劵数
    public String continuousDays;//连续学习天数
    public long studyDuration;//累计学习时长
    public long sevenStudyDuration;//七日总时长
    public long todayStudyDuration;//今日总时长
    public int userType;
    public int todayMobility;

    /**
     * Converts a string code: "1" gives 1, "0" gives 0, and null, empty or any other text gives
     * -1; for example "2" gives -1. PCUserInfo.convert sets gender directly instead and uses 2 for
     * unknown values.
     */
    public void setGender(String gender) {
        if (TextUtils.isEmpty(gender)) {
            this.gender = -1;
            return;
        }

        if (gender.equals("1")) {//男
            this.gender = 1;
        } else if (gender.equals("0")) {//女
            this.gender = 0;
        }else{
            this.gender = -1;
        }
    }

    /**
     * Mirrors writeToParcel step by step. The stream order is not the declaration order: userType
     * is read before todayStudyDuration, and isLogin and hasPostedMsg come after medalCount.
     * Reordering either side alone would shift every later value.
     */
    protected PCHeaderBean(Parcel in) {
        userId = in.readString();
        header_url = in.readString();
        nickname = in.readString();
        gender = in.readInt();
        followeeCount = in.readInt();
        followerCount = in.readInt();
        subscribeCount = in.readInt();
        status = in.readInt();
        signature = in.readString();
        city = in.readString();
        provinceId = in.readInt();
        cityId = in.readInt();
        authPhone = in.readString();
        careerStatus = in.readString();
        school = in.readString();
        age = in.readString();
        degree = in.readString();
        relation = in.readInt();
        medalCount = in.readInt();
        // Each boolean is stored as one byte, and any non-zero value reads back as true.
        isLogin = in.readByte() != 0;
        hasPostedMsg = in.readByte() != 0;
        wxBindStatus = in.readInt();
        wbBindStatus = in.readInt();
        phoneBindStatus = in.readInt();
        ursBindStatus = in.readInt();
        subAndFollowCount = in.readInt();
        purchaseCount = in.readString();
        couponCount = in.readString();
        continuousDays = in.readString();
        studyDuration = in.readLong();
        sevenStudyDuration = in.readLong();
        userType = in.readInt();
        todayStudyDuration = in.readLong();
        todayMobility = in.readInt();
        // Creates a fresh list for readList to fill from the stream.
        couponIdList = new ArrayList<>();
        in.readList(couponIdList, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(header_url);
        dest.writeString(nickname);
        dest.writeInt(gender);
        dest.writeInt(followeeCount);
        dest.writeInt(followerCount);
        dest.writeInt(subscribeCount);
        dest.writeInt(status);
        dest.writeString(signature);
        dest.writeString(city);
        dest.writeInt(provinceId);
        dest.writeInt(cityId);
        dest.writeString(authPhone);
        dest.writeString(careerStatus);
        dest.writeString(school);
        dest.writeString(age);
        dest.writeString(degree);
        dest.writeInt(relation);
        dest.writeInt(medalCount);
        // true is written as byte 1 and false as byte 0, matching the non-zero test on read.
        dest.writeByte((byte) (isLogin ? 1 : 0));
        dest.writeByte((byte) (hasPostedMsg ? 1 : 0));
        dest.writeInt(wxBindStatus);
        dest.writeInt(wbBindStatus);
        dest.writeInt(phoneBindStatus);
        dest.writeInt(ursBindStatus);
        dest.writeInt(subAndFollowCount);
        dest.writeString(purchaseCount);
        dest.writeString(couponCount);
        dest.writeString(continuousDays);
        dest.writeLong(studyDuration);
        dest.writeLong(sevenStudyDuration);
        dest.writeInt(userType);
        dest.writeLong(todayStudyDuration);
        dest.writeInt(todayMobility);
        // The coupon list is written last, matching the last read in the constructor.
        dest.writeList(couponIdList);
    }

    @SuppressWarnings("unused")
    public static final Creator<PCHeaderBean> CREATOR = new Creator<PCHeaderBean>() {
        @Override
        public PCHeaderBean createFromParcel(Parcel in) {
            return new PCHeaderBean(in);
        }

        @Override
        public PCHeaderBean[] newArray(int size) {
            return new PCHeaderBean[size];
        }
    };
}
