/*
 * Holds a Bundle that a Parcel round trip carries unchanged: writeToParcel writes it, and the
 * Parcel constructor reads it back in place of the initial empty one. The class header calls it a
 * placeholder type.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * long[]类型包装LongArrayParcel, 占位类型
 */
public class LongArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";

    private Bundle bundle = new Bundle();

    protected LongArrayParcel(Parcel in) {
        // Must mirror the single writeBundle call below; any added field has to be written and
        // read in the same order.
        bundle = in.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances. newParcel and newParcelArray
     * only wrap the constructor and the array allocation.
     */
    public static final Creator<LongArrayParcel> CREATOR = new Creator<LongArrayParcel>() {
        @Override
        public LongArrayParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public LongArrayParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public LongArrayParcel newParcel(Parcel in) {
            return new LongArrayParcel(in);
        }

        public LongArrayParcel[] newParcelArray(int size) {
            return new LongArrayParcel[size];
        }
    };
}
