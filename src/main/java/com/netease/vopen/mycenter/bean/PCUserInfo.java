/*
 * Holds user profile data and, through convert, builds the PCHeaderBean used for the header.
 * convert renames several fields: name becomes nickname, address becomes city, photo becomes
 * header_url and professionalStatus becomes careerStatus. It also normalizes gender. isLogin and
 * hasPostedMsg are not set, so they keep PCHeaderBean's false defaults. Parcelable support uses
 * this class's own field order, which differs from PCHeaderBean's, so the two streams cannot be
 * read as each other.
 */
package com.netease.vopen.mycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PCUserInfo implements Parcelable {


        public PCUserInfo() {
        }


        public String userId;
        public String name;
        /**
         * Boxed, so an absent value stays null rather than 0; writeValue and readValue keep that
         * null across parceling.
         */
        public Integer gender; // 0 : 女 1:男  2:保密
        public String address;
        public int provinceId;
        public int cityId;
        public String age;
        public String degree;
        public String photo;
        public String authPhone;
        public int status;
        public String school;
        public String professionalStatus;
        public String signature;
        public int followerCount;
        public int followeeCount;
        public int subscribeCount;
        public int relation;
        public int medalCount;
        public int wxBindStatus;
        public int wbBindStatus;
        public int phoneBindStatus;
        public int ursBindStatus;
        public int subAndFollowCount;
        public String purchaseCount;
        public String couponCount;
        public String continuousDays;
        public long todayStudyDuration;
        public int todayMobility;
        public long studyDuration;
        public long sevenStudyDuration;
        public int userType;
        public List<Integer> couponIdList;

    /**
     * Values are copied as they are. A null string here replaces the header's empty-string
     * default, so header text fields can be null after conversion.
     */
    public PCHeaderBean convert() {
        PCHeaderBean header = new PCHeaderBean();
        header.userId = this.userId;
        header.nickname = this.name;
        // Only 0 and 1 pass through; null or any other value becomes 2. For example, null gives 2,
        // 1 gives 1 and 5 gives 2. PCHeaderBean.setGender would give -1 for the same unknown
        // cases.
        header.gender = gender == null || !(gender == 0 || gender == 1) ? 2 : gender;
        header.city = this.address;
        header.provinceId = this.provinceId;
        header.cityId = this.cityId;
        header.authPhone = this.authPhone;
        header.age = this.age;
        header.degree = this.degree;
        header.header_url = this.photo;
        header.status = this.status;
        header.school = this.school;
        header.careerStatus = this.professionalStatus;
        header.signature = this.signature;
        header.followerCount = this.followerCount;
        header.followeeCount = this.followeeCount;
        header.subscribeCount = this.subscribeCount;
        header.relation = this.relation;
        header.medalCount = this.medalCount;
        header.wxBindStatus = this.wxBindStatus;
        header.wbBindStatus = this.wbBindStatus;
        header.phoneBindStatus = this.phoneBindStatus;
        header.ursBindStatus = this.ursBindStatus;
        header.subAndFollowCount = this.subAndFollowCount;
        header.couponCount = this.couponCount;
        header.purchaseCount = this.purchaseCount;
        header.continuousDays = this.continuousDays;
        header.studyDuration = this.studyDuration;
        header.sevenStudyDuration = this.sevenStudyDuration;
        header.todayMobility = this.todayMobility;
        header.todayStudyDuration = this.todayStudyDuration;
        header.userType = this.userType;
        // Assigns the same list reference, so both beans share one list and a change through
        // either one shows in the other.
        header.couponIdList = this.couponIdList;
        return header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.name);
        // writeValue is used because gender may be null; the constructor reads it back with
        // readValue and the Integer class loader.
        dest.writeValue(this.gender);
        dest.writeString(this.address);
        dest.writeInt(this.provinceId);
        dest.writeInt(this.cityId);
        dest.writeString(this.age);
        dest.writeString(this.degree);
        dest.writeString(this.photo);
        dest.writeString(this.authPhone);
        dest.writeInt(this.status);
        dest.writeString(this.school);
        dest.writeString(this.professionalStatus);
        dest.writeString(this.signature);
        dest.writeInt(this.followerCount);
        dest.writeInt(this.followeeCount);
        dest.writeInt(this.subscribeCount);
        dest.writeInt(this.relation);
        dest.writeInt(this.medalCount);
        dest.writeInt(this.wxBindStatus);
        dest.writeInt(this.wbBindStatus);
        dest.writeInt(this.phoneBindStatus);
        dest.writeInt(this.ursBindStatus);
        dest.writeInt(this.subAndFollowCount);
        dest.writeString(this.purchaseCount);
        dest.writeString(this.couponCount);
        dest.writeString(this.continuousDays);
        // In this class, todayStudyDuration and todayMobility come before studyDuration, which is
        // not the order PCHeaderBean uses. The constructor below must follow this order.
        dest.writeLong(this.todayStudyDuration);
        dest.writeInt(this.todayMobility);
        dest.writeLong(this.studyDuration);
        dest.writeLong(this.sevenStudyDuration);
        dest.writeInt(this.userType);
        dest.writeList(this.couponIdList);
    }

    /**
     * Reads fields in the same order and types as writeToParcel.
     */
    protected PCUserInfo(Parcel in) {
        this.userId = in.readString();
        this.name = in.readString();
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.address = in.readString();
        this.provinceId = in.readInt();
        this.cityId = in.readInt();
        this.age = in.readString();
        this.degree = in.readString();
        this.photo = in.readString();
        this.authPhone = in.readString();
        this.status = in.readInt();
        this.school = in.readString();
        this.professionalStatus = in.readString();
        this.signature = in.readString();
        this.followerCount = in.readInt();
        this.followeeCount = in.readInt();
        this.subscribeCount = in.readInt();
        this.relation = in.readInt();
        this.medalCount = in.readInt();
        this.wxBindStatus = in.readInt();
        this.wbBindStatus = in.readInt();
        this.phoneBindStatus = in.readInt();
        this.ursBindStatus = in.readInt();
        this.subAndFollowCount = in.readInt();
        this.purchaseCount = in.readString();
        this.couponCount = in.readString();
        this.continuousDays = in.readString();
        this.todayStudyDuration = in.readLong();
        this.todayMobility = in.readInt();
        this.studyDuration = in.readLong();
        this.sevenStudyDuration = in.readLong();
        this.userType = in.readInt();
        // Creates a fresh list so readList has a list to fill from the stream.
        this.couponIdList = new ArrayList<>();
        in.readList(couponIdList, Integer.class.getClassLoader());
    }

    public static final Creator<PCUserInfo> CREATOR = new Creator<PCUserInfo>() {
        @Override
        public PCUserInfo createFromParcel(Parcel source) {
            return new PCUserInfo(source);
        }

        @Override
        public PCUserInfo[] newArray(int size) {
            return new PCUserInfo[size];
        }
    };
}
