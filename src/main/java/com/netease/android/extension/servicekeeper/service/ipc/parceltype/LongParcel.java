/*
 * Carries a nullable Long across a Parcel by writing a one-byte presence flag, followed by the
 * long value only when it is present. The constructor reads that same layout back, so the read and
 * write order must stay matched.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Long/long包装对象LongParcel
 */
public class LongParcel implements Parcelable {
    private Long data;

    protected LongParcel(Parcel in) {
        // A flag byte of 0 means null, and any other flag byte means a long follows.
        if (in.readByte() == 0) {
            data = null;
        } else {
            data = in.readLong();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (data == null) {
            dest.writeByte((byte) 0);
        } else {
            // For example, 5L is written as byte 1 followed by the long 5.
            dest.writeByte((byte) 1);
            dest.writeLong(data);
        }
    }

    public Long getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Creator callback just delegates to newParcel or newParcelArray.
     */
    public static final Creator<LongParcel> CREATOR = new Creator<LongParcel>() {
        @Override
        public LongParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public LongParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public LongParcel newParcel(Parcel in) {
            return new LongParcel(in);
        }

        public LongParcel[] newParcelArray(int size) {
            return new LongParcel[size];
        }
    };
}
