/*
 * Holds the account-check result used before account deletion: the study-currency count, the
 * Android and iOS balances, a reminder flag with its message, and the bound phone number. The
 * fields are public and also have getters and setters. As a Parcelable it writes six fields in a
 * fixed order that the Parcel constructor reads back in the same order, so adding or reordering a
 * field means changing both together. PayV2Course is a separate plain holder with package-private
 * fields and is not written to the parcel.
 */
package com.netease.vopen.login.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：检查账号
 */
public class CheckAccountBean implements Parcelable {
    /*学习币*/
    public int studyCurrencyNum;
    /*android余额*/
    public int androidBalance;
    /*IOS余额*/
    public int iosBalance;
    /*提醒开关*/
    public boolean remindAlarm;
    /**
     * Reminder text used when remindAlarm is true; LogoutAccountActivity passes it to
     * LogoutAccountErrorActivity for display.
     */
    public String remindAlarmMsg;
    /*用户绑定的手机号码*/
    public String userPhone;

    public int getStudyCurrencyNum() {
        return studyCurrencyNum;
    }

    public void setStudyCurrencyNum(int studyCurrencyNum) {
        this.studyCurrencyNum = studyCurrencyNum;
    }

    public int getAndroidBalance() {
        return androidBalance;
    }

    public void setAndroidBalance(int androidBalance) {
        this.androidBalance = androidBalance;
    }

    public int getIosBalance() {
        return iosBalance;
    }

    public void setIosBalance(int iosBalance) {
        this.iosBalance = iosBalance;
    }

    public boolean isRemindAlarm() {
        return remindAlarm;
    }

    public void setRemindAlarm(boolean remindAlarm) {
        this.remindAlarm = remindAlarm;
    }

    public String getRemindAlarmMsg() {
        return remindAlarmMsg;
    }

    public void setRemindAlarmMsg(String remindAlarmMsg) {
        this.remindAlarmMsg = remindAlarmMsg;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /*收费课程*/
    public static class PayV2Course {
        int contentType;
        String authorDescription;
        String authorName;
        String authorImageUrl;
        String imageVerticalUrl;
        String imageSquareUrl;
        String imageHorizontalUrl;
        int id;
        int type;
        int parentId;
        String userId;
        String title;
        String subtitle;
        long startTime;
        long endTime;
        int totalCount;
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.studyCurrencyNum);
        dest.writeInt(this.androidBalance);
        dest.writeInt(this.iosBalance);
        // The boolean is stored as a byte, 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true.
        dest.writeByte(this.remindAlarm ? (byte) 1 : (byte) 0);
        dest.writeString(this.remindAlarmMsg);
        dest.writeString(this.userPhone);
    }

    public CheckAccountBean() {
    }

    protected CheckAccountBean(Parcel in) {
        this.studyCurrencyNum = in.readInt();
        this.androidBalance = in.readInt();
        this.iosBalance = in.readInt();
        this.remindAlarm = in.readByte() != 0;
        this.remindAlarmMsg = in.readString();
        this.userPhone = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; newArray returns an array whose entries are all
     * null.
     */
    public static final Parcelable.Creator<CheckAccountBean> CREATOR = new Parcelable.Creator<CheckAccountBean>() {
        @Override
        public CheckAccountBean createFromParcel(Parcel source) {
            return new CheckAccountBean(source);
        }

        @Override
        public CheckAccountBean[] newArray(int size) {
            return new CheckAccountBean[size];
        }
    };
}
