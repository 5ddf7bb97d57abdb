/*
 * Passes a Bundle through a Parcel unchanged: the constructor reads it and writeToParcel writes it
 * back. CREATOR is the hook Android calls to rebuild an instance from the stream.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * short[]类型和short[]包装对象ShortArrayParcel
 */
public class ShortArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";

    /**
     * Default empty Bundle; instances built from a Parcel replace it with the one they read.
     */
    private Bundle bundle = new Bundle();

    protected ShortArrayParcel(Parcel in) {
        bundle = in.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Bundle, with whatever entries it holds, is the entire payload, and its layout must
        // mirror the constructor's single read.
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortArrayParcel> CREATOR = new Creator<ShortArrayParcel>() {
        @Override
        public ShortArrayParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public ShortArrayParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public ShortArrayParcel newParcel(Parcel in) {
            return new ShortArrayParcel(in);
        }

        public ShortArrayParcel[] newParcelArray(int size) {
            return new ShortArrayParcel[size];
        }
    };
}
