package com.netease.vopen.mycenter.m;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Profile header data passed between screens as a Parcelable. The read order in the Parcel
 * constructor must match writeToParcel exactly, field by field.
 */
public class PCHeaderBean implements Parcelable {
    public String userId = "";
    public String header_url = "";
    public String nickname = "";
    /**
     * -1 means unknown. setGender maps anything other than "0" or "1" to this value.
     */
    public int gender = -1;
    public int followeeCount; // 关注
    public int followerCount;  //粉丝
    public int subscribeCount;
    public int status;

    public int wxBindStatus;
    public int wbBindStatus;

    public String signature = ""; //个签
    public String city = "";      // 地址
    public int provinceId;
    public int cityId;

    public String careerStatus =""; // 职业
    public String school = "";      //学校
    public String age = "";         //年龄
    public String degree = ""        ;     // 学位

    public int relation;
    public int medalCount;
    public boolean isLogin = false;             //是否已登陆
    public boolean hasPostedMsg;
    public PCHeaderBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Inserting or reordering a
     * field on one side only shifts every later value.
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
        wxBindStatus = in.readInt();
        wbBindStatus = in.readInt();
        signature = in.readString();
        city = in.readString();
        provinceId = in.readInt();
        cityId = in.readInt();
        careerStatus = in.readString();
        school = in.readString();
        age = in.readString();
        degree = in.readString();
        relation = in.readInt();
        medalCount = in.readInt();
        // Booleans travel as one byte: 1 for true, 0 for false.
        isLogin  = in.readByte() != 0;
        hasPostedMsg = in.readByte() != 0;
    }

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
        dest.writeInt(wxBindStatus);
        dest.writeInt(wbBindStatus);
        dest.writeString(signature);
        dest.writeString(city);
        dest.writeInt(provinceId);
        dest.writeInt(cityId);
        dest.writeString(careerStatus);
        dest.writeString(school);
        dest.writeString(age);
        dest.writeString(degree);
        dest.writeInt(relation);
        dest.writeInt(medalCount);
        dest.writeByte((byte) (isLogin ? 1 : 0));
        dest.writeByte((byte) (hasPostedMsg ? 1 : 0));
    }

    /**
     * "1" gives 1 and "0" gives 0. Null, empty or any other text, such as "2" or " 1", gives -1.
     */
    public void setGender(String g) {
        if (TextUtils.isEmpty(g)) {
            gender = -1;
        } else if (g.equals("1")) {
            gender = 1;
        } else if (g.equals("0")) {
            gender = 0;
        } else {
            gender = -1;
        }
    }
}
