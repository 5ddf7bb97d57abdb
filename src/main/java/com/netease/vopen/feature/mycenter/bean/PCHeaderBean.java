/*
 * Holds the user data shown in the personal-center header and moves it between components as a
 * Parcelable. PCUserInfo.convert fills most of its fields from the profile data under the names
 * used here. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order and with the same types. setGender maps a string code onto the int gender field, and
 * isSelf compares the extInfo user id with the logged-in id.
 */
package com.netease.vopen.feature.mycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.feature.login.account.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

public class PCHeaderBean implements Parcelable {
    public String userId = "";
    public String header_url = "";
    public String nickname = "";
    /**
     * 2 is the fallback gender code. setGender and PCUserInfo.convert only produce 0, 1 or 2.
     */
    public int gender = 2;
    public int followeeCount;
    public int followerCount;
    public int subscribeCount;
    public int status;
    public String signature = "";
    public String city = "";
    public int provinceId;
    public int cityId;
    public String authPhone;
    public String careerStatus = "";
    public String school = "";
    public String age = "";
    public String degree = "";
    public int relation;
    public int medalCount;
    public boolean isLogin = false;
    public boolean hasPostedMsg; //是否已有发布内容
    public int wxBindStatus;
    public int wbBindStatus;
    public int phoneBindStatus;
    public int ursBindStatus;
    public int subAndFollowCount;
    public int storeCount; //收藏个数
    public String purchaseCount; //已购个数
    public String couponCount; //优惠券个数
    public String continuousDays; //连续学习天数
    public long studyDuration;
    public long sevenStudyDuration;
    public int userType;
    public long todayStudyDuration;
    public int todayMobility;
    /**
     * This field is not part of the parcel layout, so a bean created from a Parcel has it at 0.
     */
    public int sevenStudyDurationRank;
    /**
     * A default-constructed bean leaves this null. The Parcel constructor always replaces it with
     * a new list.
     */
    public List<Integer> couponIdList;
    public String activityFrame;
    public UserExtInfo extInfo;
    public int noteCnt;
    public String ipLocation;

    public PCHeaderBean() {
        isLogin = false;
    }

    /**
     * Only the exact strings "1" and "0" map to 1 and 0. Null, "", "2" or "male" all map to 2. For
     * example, setGender("1") sets gender to 1, and setGender(" 1") sets it to 2.
     */
    public void setGender(String gender) {
        if (TextUtils.isEmpty(gender)) {
            this.gender = 2;
            return;
        }

        if (gender.equals("1")) {
            this.gender = 1;
        } else if (gender.equals("0")) {
            this.gender = 0;
        } else {
            this.gender = 2;
        }

    }


    /**
     * This constructor reads in exactly the order writeToParcel writes. Adding, removing or
     * retyping a field means changing both methods at the same position, or every later field is
     * read from the wrong offset.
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
        // Booleans travel as single bytes, and any non-zero byte reads back as true.
        isLogin = in.readByte() != 0;
        hasPostedMsg = in.readByte() != 0;
        wxBindStatus = in.readInt();
        wbBindStatus = in.readInt();
        phoneBindStatus = in.readInt();
        ursBindStatus = in.readInt();
        subAndFollowCount = in.readInt();
        storeCount = in.readInt();
        purchaseCount = in.readString();
        couponCount = in.readString();
        continuousDays = in.readString();
        studyDuration = in.readLong();
        sevenStudyDuration = in.readLong();
        userType = in.readInt();
        todayStudyDuration = in.readLong();
        todayMobility = in.readInt();
        couponIdList = new ArrayList<>();
        // The elements are added into the fresh list, so this field is non-null after unparceling.
        in.readList(couponIdList, Integer.class.getClassLoader());
        activityFrame = in.readString();
        // The UserExtInfo class loader lets the Parcel find that type's CREATOR.
        extInfo = in.readParcelable(UserExtInfo.class.getClassLoader());
        noteCnt = in.readInt();
        ipLocation = in.readString();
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
        // The byte is written as 1 for true and 0 for false, matching the != 0 checks in the
        // Parcel constructor.
        dest.writeByte((byte) (isLogin ? 1 : 0));
        dest.writeByte((byte) (hasPostedMsg ? 1 : 0));
        dest.writeInt(wxBindStatus);
        dest.writeInt(wbBindStatus);
        dest.writeInt(phoneBindStatus);
        dest.writeInt(ursBindStatus);
        dest.writeInt(subAndFollowCount);
        dest.writeInt(storeCount);
        dest.writeString(purchaseCount);
        dest.writeString(couponCount);
        dest.writeString(continuousDays);
        dest.writeLong(studyDuration);
        dest.writeLong(sevenStudyDuration);
        dest.writeInt(userType);
        dest.writeLong(todayStudyDuration);
        dest.writeInt(todayMobility);
        dest.writeList(couponIdList);
        dest.writeString(activityFrame);
        dest.writeParcelable(extInfo, flags);
        dest.writeInt(noteCnt);
        dest.writeString(ipLocation);
    }

    @Override
    public int describeContents() {
        // 0 states that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Parcelable requires a static CREATOR. Each call to createFromParcel goes through the
     * protected Parcel constructor.
     */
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

    /**
     * Compares the user id inside extInfo, not the userId field, against the logged-in id. It
     * returns false when extInfo is null or no user is logged in. For example, if extInfo.userId
     * is "42" and the logged-in id is "42", the result is true.
     */
    public boolean isSelf() {
        if (extInfo != null && !TextUtils.isEmpty(LoginUserInfo.getUserId())) {
            return TextUtils.equals(extInfo.userId, LoginUserInfo.getUserId());
        }
        return false;
    }
}
