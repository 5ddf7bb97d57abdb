/*
 * Parcelable record of a plan's state counters held in public fields. writeToParcel and the Parcel
 * constructor move all six fields in one shared order, and CREATOR lets Android rebuild the
 * object.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 计划状态实体类
 *
 */

public class PlanStateBean implements Parcelable {
    public int finished;//打卡
    public int totalDays;//总天数
    public int todayDuration;//今日时长
    public int totalCourses;//总课程数量
    /**
     * Unlike the int counters this is a long, so both sides of the parcel must use writeLong and
     * readLong for it.
     */
    public long currentTime;
    public int isShown;

    public PlanStateBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other shifts every following value.
     */
    protected PlanStateBean(Parcel in) {
        finished = in.readInt();
        totalDays = in.readInt();
        todayDuration = in.readInt();
        totalCourses = in.readInt();
        currentTime = in.readLong() ;
        isShown = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(finished);
        dest.writeInt(totalDays);
        dest.writeInt(todayDuration);
        dest.writeInt(totalCourses);
        dest.writeLong(currentTime);
        dest.writeInt(isShown);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlanStateBean> CREATOR = new Creator<PlanStateBean>() {
        @Override
        public PlanStateBean createFromParcel(Parcel in) {
            return new PlanStateBean(in);
        }

        @Override
        public PlanStateBean[] newArray(int size) {
            return new PlanStateBean[size];
        }
    };

}
