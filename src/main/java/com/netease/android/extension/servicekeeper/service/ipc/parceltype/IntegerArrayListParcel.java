/*
 * Wraps a list of Integers inside a Bundle, and the whole Bundle is what crosses the Parcel. The
 * list sits under KEY, where getData looks it up. writeToParcel and the Parcel constructor move
 * only the Bundle, so writing and reading stay symmetric. CREATOR rebuilds instances through the
 * constructor.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * List&lt;Integer&gt;类型包装IntegerArrayListParcel
 */
public class IntegerArrayListParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";

    /**
     * Starts empty, so getData on an instance whose Bundle has no entry under KEY returns null.
     */
    private Bundle bundle = new Bundle();

    protected IntegerArrayListParcel(Parcel in) {
        // Replaces the initially empty Bundle with the one read from the parcel.
        bundle = in.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public ArrayList<Integer> getData() {
        // Returns null when no Integer list is stored under KEY.
        return bundle.getIntegerArrayList(KEY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntegerArrayListParcel> CREATOR = new Creator<IntegerArrayListParcel>() {
        @Override
        public IntegerArrayListParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public IntegerArrayListParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public IntegerArrayListParcel newParcel(Parcel in) {
            return new IntegerArrayListParcel(in);
        }

        public IntegerArrayListParcel[] newParcelArray(int size) {
            return new IntegerArrayListParcel[size];
        }
    };
}
