/*
 * Carries one String through a Parcel via writeString and readString. The public constructor
 * builds an instance for sending, and the Parcel constructor rebuilds it on the receiving side
 * through CREATOR.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * String类型包装StringParcel
 */
public class StringParcel implements Parcelable {
    private String data;

    /**
     * Null is accepted; it travels as a null string and readString returns null for it.
     */
    public StringParcel(String data) {
        this.data = data;
    }

    protected StringParcel(Parcel in) {
        // Reads exactly what writeString produced, so both sides must stay single-field and in the
        // same order.
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringParcel> CREATOR = new Creator<StringParcel>() {
        @Override
        public StringParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public StringParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public StringParcel newParcel(Parcel in) {
            return new StringParcel(in);
        }

        public StringParcel[] newParcelArray(int size) {
            return new StringParcel[size];
        }
    };
}
