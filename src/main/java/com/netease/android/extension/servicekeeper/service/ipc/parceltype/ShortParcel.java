/*
 * Carries a nullable Short through a Parcel as a single int, with Integer.MAX_VALUE marking null.
 * writeToParcel widens the short and the constructor narrows it back, so every short value
 * round-trips exactly.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Short/short类型和对应包装类型ShortParcel
 */
public class ShortParcel implements Parcelable {
    private Short data;

    protected ShortParcel(Parcel in) {
        int t = in.readInt();
        // A short lies in -32768..32767, so this marker cannot collide with real data. For
        // example, -5 is written as int -5 and cast back to -5.
        if (t == Integer.MAX_VALUE) {
            data = null;
        } else {
            data = (short) t;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the flag-byte layout in IntParcel, this always costs one int, whether or not data
        // is null.
        dest.writeInt(data == null ? Integer.MAX_VALUE : (int) data);
    }

    public Short getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortParcel> CREATOR = new Creator<ShortParcel>() {
        @Override
        public ShortParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public ShortParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public ShortParcel newParcel(Parcel in) {
            return new ShortParcel(in);
        }

        public ShortParcel[] newParcelArray(int size) {
            return new ShortParcel[size];
        }
    };
}
