/*
 * Wraps a Bundle that survives the Parcel round trip intact: writeToParcel writes it, and the
 * Parcel constructor reads it back in place of the empty default. CREATOR produces raw-typed
 * instances.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * array T[], T是Parcelable的类型支持
 */
public class TypedArrayParcel<T extends Parcelable> implements Parcelable {
    private static final String KEY = "DATA_KEY";
    /**
     * Empty until it is replaced by the Bundle read from a Parcel.
     */
    private Bundle bundle = new Bundle();

    protected TypedArrayParcel(Parcel in) {
        bundle = in.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single write, matching the single read in the constructor.
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TypedArrayParcel> CREATOR = new Creator<TypedArrayParcel>() {
        @Override
        public TypedArrayParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public TypedArrayParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public TypedArrayParcel newParcel(Parcel in) {
            return new TypedArrayParcel(in);
        }

        public TypedArrayParcel[] newParcelArray(int size) {
            return new TypedArrayParcel[size];
        }
    };
}
