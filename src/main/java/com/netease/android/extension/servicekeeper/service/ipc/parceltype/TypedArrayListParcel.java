/*
 * Carries a list of Parcelable elements inside a Bundle, and the Bundle is what actually crosses
 * the Parcel; getData pulls the list stored under KEY. writeToParcel and the Parcel constructor
 * move only the Bundle, so their order matches. CREATOR builds raw-typed instances, so the element
 * type T is only asserted by whoever calls getData.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * List&lt;T&gt;, T是Parcelable的类型支持
 */
public class TypedArrayListParcel<T extends Parcelable> implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    protected TypedArrayListParcel(Parcel in) {
        // Replaces the empty default with the Bundle read from the parcel, mirroring the single
        // writeBundle call.
        bundle = in.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public ArrayList<T> getData() {
        // Returns null when nothing is stored under KEY, as with the initial empty Bundle.
        // Elements come back as whatever Parcelable types were stored, typed as T for the caller.
        return bundle.getParcelableArrayList(KEY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TypedArrayListParcel> CREATOR = new Creator<TypedArrayListParcel>() {
        @Override
        public TypedArrayListParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public TypedArrayListParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public TypedArrayListParcel newParcel(Parcel in) {
            return new TypedArrayListParcel(in);
        }

        public TypedArrayListParcel[] newParcelArray(int size) {
            return new TypedArrayListParcel[size];
        }
    };
}
