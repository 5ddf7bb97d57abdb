/*
 * Stands in for an absent value on the Parcel by writing exactly one byte and reading one byte
 * back. This keeps a slot occupied even when there is nothing to send.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 空类型占位类型
 */
public class NullParcel implements Parcelable {
    /**
     * 占位值,一般为0
     */
    private byte value;

    /**
     * Java initialises value to 0, so an instance built here writes a single zero byte.
     */
    public NullParcel() {

    }

    protected NullParcel(Parcel in) {
        // Must stay paired with the single writeByte below so the parcel position stays aligned
        // for whatever is read next.
        value = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NullParcel> CREATOR = new Creator<NullParcel>() {
        @Override
        public NullParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public NullParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public NullParcel newParcel(Parcel in) {
            return new NullParcel(in);
        }

        public NullParcel[] newParcelArray(int size) {
            return new NullParcel[size];
        }
    };
}
