/*
 * Parcelable snapshot of plan progress counters: finished, totalDays, todayDuration, totalCourses,
 * currentTime and isShown. writeToParcel and the protected constructor handle these six values in
 * the same order, with currentTime the only long. Changing one side without the other shifts every
 * later value.
 */
package com.netease.vopen.wminutes.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanStateBean implements Parcelable {

    /**
     * totalDays : 32
     * finished : 1
     * todayDuration : 10
     * "currentTime":1501509274180,
     "isShown":0
     */

    public int finished;
    public int totalDays;
    public int todayDuration;
    public int totalCourses;
    public long currentTime;
    /**
     * Held as an int rather than a boolean, so any int value survives the parcel round trip
     * unchanged.
     */
    public int isShown;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.finished);
        dest.writeInt(this.totalDays);
        dest.writeInt(this.todayDuration);
        dest.writeInt(this.totalCourses);
        dest.writeLong(this.currentTime);
        dest.writeInt(this.isShown);
    }

    public PlanStateBean() {
    }

    protected PlanStateBean(Parcel in) {
        this.finished = in.readInt();
        this.totalDays = in.readInt();
        this.todayDuration = in.readInt();
        this.totalCourses = in.readInt();
        this.currentTime = in.readLong();
        this.isShown = in.readInt();
    }
}
