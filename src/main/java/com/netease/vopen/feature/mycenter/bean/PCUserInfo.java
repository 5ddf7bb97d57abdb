/*
 * Holds a user's profile as a Parcelable and converts it into the PCHeaderBean used by the
 * personal-center header. Its fields use their own names (name, photo, address,
 * professionalStatus), which convert renames while copying. writeToParcel and the Parcel
 * constructor share one field order, and that order differs from PCHeaderBean's, so a parcel
 * written by one class cannot be read by the other.
 */
package com.netease.vopen.feature.mycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.UserExtInfo;

import java.util.ArrayList;
import java.util.List;

public class PCUserInfo implements Parcelable {
    /**
     * Parcelable requires this static CREATOR. It builds each instance through the protected
     * Parcel constructor.
     */
    public static final Creator<PCUserInfo> CREATOR = new Creator<PCUserInfo>() {
        @Override
        public PCUserInfo createFromParcel(Parcel in) {
            return new PCUserInfo(in);
        }

        @Override
        public PCUserInfo[] newArray(int size) {
            return new PCUserInfo[size];
        }
    };
    public String userId;
    public String name;
    /**
     * Stored as a boxed Integer so an absent gender can stay null. That is why it is parcelled
     * with writeValue and readValue instead of writeInt.
     */
    public Integer gender;
    public String address;
    public int provinceId;
    public int cityId;
    public String age;
    public String degree;
    /** 头像 */
    public String photo;
    public String authPhone;
    /** 用户个人状态 */
    public int status;
    public String school;
    public String professionalStatus;
    public String signature;
    /** 粉丝数量 */
    public int  followerCount;
    /** 关注数量 */
    public int  followeeCount;
    /** 订阅数量 */
    public int  subscribeCount;
    /** 关注关系 */
    public int relation;
    /** 勋章数量 */
    public int medalCount;
    /** 微信绑定状态 */
    public int wxBindStatus;
    /** 微博绑定状态 */
    public int wbBindStatus;
    /** 手机绑定状态 */
    public int phoneBindStatus;
    /**
     * This field is copied into the header bean by convert.
     */
    public int ursBindStatus;
    public int subAndFollowCount;
    public int sevenStudyDurationRank;
    /** 已购数量 */
    public String purchaseCount;
    /** 优惠券数量 */
    public String couponCount;
    /** 连续学习天数 */
    public String continuousDays;
    /** 今日学习时长 */
    public long todayStudyDuration;
    /** 今日学习助力 */
    public int todayMobility;
    public long studyDuration;
    public long sevenStudyDuration;
    /** 用户类型 */
    public int userType;
    /** 优惠券*/
    public List<Integer> couponIdList;
    public String activityFrame;
    public UserExtInfo extInfo;
    public int noteCnt;
    /**
     * Like storeCount, the parcel layout does not include this field, so after a parcel round trip
     * it is 0. convert still copies its current value.
     */
    public int storeCount;
    public String ipLocation;


    public PCUserInfo() {
    }

    /**
     * The write order here must match the reads in the Parcel constructor one for one. Inserting a
     * field in only one of them shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        // writeValue writes a type tag before the value, which lets a null gender round-trip as
        // null.
        dest.writeValue(gender);
        dest.writeString(address);
        dest.writeInt(provinceId);
        dest.writeInt(cityId);
        dest.writeString(age);
        dest.writeString(degree);
        dest.writeString(photo);
        dest.writeString(authPhone);
        dest.writeInt(status);
        dest.writeString(school);
        dest.writeString(professionalStatus);
        dest.writeString(signature);
        dest.writeInt(followerCount);
        dest.writeInt(followeeCount);
        dest.writeInt(subscribeCount);
        dest.writeInt(relation);
        dest.writeInt(medalCount);
        dest.writeInt(wxBindStatus);
        dest.writeInt(wbBindStatus);
        dest.writeInt(phoneBindStatus);
        dest.writeInt(ursBindStatus);
        dest.writeInt(subAndFollowCount);
        dest.writeInt(sevenStudyDurationRank);
        dest.writeString(this.purchaseCount);
        dest.writeString(this.couponCount);
        dest.writeString(this.continuousDays);
        dest.writeLong(this.todayStudyDuration);
        dest.writeInt(this.todayMobility);
        dest.writeLong(this.studyDuration);
        dest.writeLong(this.sevenStudyDuration);
        dest.writeInt(this.userType);
        // The list is written element by element and read back into a fresh ArrayList by the
        // Parcel constructor.
        dest.writeList(this.couponIdList);
        dest.writeString(this.activityFrame);
        dest.writeParcelable(this.extInfo, flags);
        dest.writeInt(this.noteCnt);
        dest.writeString(this.ipLocation);
    }

    /**
     * This constructor reads in the same order writeToParcel writes.
     */
    protected PCUserInfo(Parcel in) {
        userId = in.readString();
        name = in.readString();
        // The cast is needed because readValue returns Object. A null that was written comes back
        // as null.
        gender = (Integer) in.readValue(Integer.class.getClassLoader());
        address = in.readString();
        provinceId = in.readInt();
        cityId = in.readInt();
        age = in.readString();
        degree = in.readString();
        photo = in.readString();
        authPhone = in.readString();
        status = in.readInt();
        school = in.readString();
        professionalStatus = in.readString();
        signature = in.readString();
        followerCount = in.readInt();
        followeeCount = in.readInt();
        subscribeCount = in.readInt();
        relation = in.readInt();
        medalCount = in.readInt();
        wxBindStatus = in.readInt();
        wbBindStatus = in.readInt();
        phoneBindStatus = in.readInt();
        ursBindStatus = in.readInt();
        subAndFollowCount= in.readInt();
        sevenStudyDurationRank = in.readInt();
        purchaseCount = in.readString();
        couponCount = in.readString();
        continuousDays = in.readString();
        todayStudyDuration = in.readLong();
        todayMobility = in.readInt();
        studyDuration = in.readLong();
        sevenStudyDuration = in.readLong();
        userType = in.readInt();
        // The list is always created here, so it is non-null after unparceling, unlike a
        // default-constructed instance.
        couponIdList = new ArrayList<>();
        in.readList(couponIdList, Integer.class.getClassLoader());
        activityFrame = in.readString();
        this.extInfo = in.readParcelable(UserExtInfo.class.getClassLoader());
        this.noteCnt = in.readInt();
        this.ipLocation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The method builds a fresh header bean and copies each value across, renaming where the two
     * classes differ. The couponIdList and extInfo references are shared rather than copied, so
     * changing that list through either bean affects both. isLogin and hasPostedMsg are not set
     * and keep the header bean's defaults.
     */
    public PCHeaderBean convert() {
        PCHeaderBean headerBean = new PCHeaderBean();
        headerBean.userId = this.userId;
        headerBean.nickname = this.name;
        // Only 0 and 1 pass through, and null or any other value becomes 2. For example, gender
        // null gives 2, gender 1 gives 1, and gender 5 gives 2. This gives the same result as
        // PCHeaderBean.setGender.
        headerBean.gender = (this.gender != null) && (this.gender == 0 || this.gender == 1) ? this.gender : 2;
        // address feeds the header's city field, and photo, name and professionalStatus likewise
        // become header_url, nickname and careerStatus.
        headerBean.city = this.address;
        headerBean.provinceId = this.provinceId;
        headerBean.cityId = this.cityId;
        headerBean.authPhone = this.authPhone;
        headerBean.age = this.age;
        headerBean.degree = this.degree;
        headerBean.header_url = this.photo;
        headerBean.status = this.status;
        headerBean.school = this.school;
        headerBean.careerStatus = this.professionalStatus;
        headerBean.signature = this.signature;
        headerBean.followerCount = this.followerCount;
        headerBean.followeeCount = this.followeeCount;
        headerBean.subscribeCount = this.subscribeCount;
        headerBean.relation = this.relation;
        headerBean.medalCount = this.medalCount;
        headerBean.wxBindStatus = this.wxBindStatus;
        headerBean.wbBindStatus = this.wbBindStatus;
        headerBean.phoneBindStatus = this.phoneBindStatus;
        headerBean.ursBindStatus = this.ursBindStatus;
        headerBean.subAndFollowCount = this.subAndFollowCount;
        headerBean.sevenStudyDurationRank = this.sevenStudyDurationRank;
        headerBean.couponCount = this.couponCount;
        headerBean.storeCount = this.storeCount;
        headerBean.purchaseCount = this.purchaseCount;
        headerBean.continuousDays= this.continuousDays;
        headerBean.studyDuration = this.studyDuration;
        headerBean.sevenStudyDuration = this.sevenStudyDuration;
        headerBean.todayMobility = this.todayMobility;
        headerBean.todayStudyDuration = this.todayStudyDuration;
        headerBean.userType= this.userType;
        headerBean.couponIdList = this.couponIdList;
        headerBean.activityFrame = this.activityFrame;
        headerBean.extInfo = this.extInfo;
        headerBean.noteCnt = this.noteCnt;
        headerBean.ipLocation = this.ipLocation;
        return headerBean;
    }
}
