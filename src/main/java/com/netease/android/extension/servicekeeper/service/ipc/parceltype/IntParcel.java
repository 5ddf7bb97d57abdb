/*
 * Carries a nullable Integer across a Parcel: writeToParcel writes a one-byte presence flag and,
 * only when a value is present, the int after it. The Parcel constructor reads the same layout
 * back in the same order. CREATOR is the hook Android uses to rebuild instances, and it delegates
 * to that constructor.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Int类型和int类型包装对象IntParcel
 */
public class IntParcel implements Parcelable {
    /**
     * Null is a legal value here and comes back as null after a round trip.
     */
    private Integer data;

    protected IntParcel(Parcel in) {
        // Flag 0 means no int follows. For example, writing 7 produces [flag 1, int 7], and
        // reading that back yields 7.
        if (in.readByte() == 0) {
            data = null;
        } else {
            data = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (data == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(data);
        }
    }

    public Integer getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntParcel> CREATOR = new Creator<IntParcel>() {
        @Override
        public IntParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public IntParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public IntParcel newParcel(Parcel in) {
            return new IntParcel(in);
        }

        public IntParcel[] newParcelArray(int size) {
            return new IntParcel[size];
        }
    };
}
