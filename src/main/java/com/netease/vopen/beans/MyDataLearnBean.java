/*
 * Holds one dateNum and studyDuration pair and can be carried as a Parcel or through Java
 * serialization.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MyDataLearnBean implements Parcelable, java.io.Serializable {

    public long dateNum;
    public long studyDuration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dateNum is written before studyDuration, and the protected Parcel constructor must read
        // the two longs in that same order.
        dest.writeLong(this.dateNum);
        dest.writeLong(this.studyDuration);
    }

    public MyDataLearnBean() {
    }

    /**
     * Protected, so outside this package and its subclasses, Parcel-based objects are created only
     * through CREATOR.
     */
    protected MyDataLearnBean(Parcel in) {
        this.dateNum = in.readLong();
        this.studyDuration = in.readLong();
    }

    public static final Parcelable.Creator<MyDataLearnBean> CREATOR = new Parcelable.Creator<MyDataLearnBean>() {
        @Override
        public MyDataLearnBean createFromParcel(Parcel source) {
            return new MyDataLearnBean(source);
        }

        @Override
        public MyDataLearnBean[] newArray(int size) {
            return new MyDataLearnBean[size];
        }
    };
}
