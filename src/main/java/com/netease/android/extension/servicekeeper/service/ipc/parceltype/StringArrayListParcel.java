/*
 * Moves a list of Strings through a Parcel using the platform's string-list encoding.
 * writeStringList writes it, and createStringArrayList builds a fresh ArrayList on the reading
 * side, which getData returns. CREATOR is how Android reconstructs instances.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * List&lt;String&gt;类型包装StringArrayListParcel
 */
public class StringArrayListParcel implements Parcelable {
    /**
     * Holds the list read from the parcel; a null list written by writeStringList is read back as
     * null.
     */
    private List<String> data;

    protected StringArrayListParcel(Parcel in) {
        // This read must match writeStringList's layout, so the two calls have to be changed
        // together.
        data = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(data);
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringArrayListParcel> CREATOR = new Creator<StringArrayListParcel>() {
        @Override
        public StringArrayListParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public StringArrayListParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public StringArrayListParcel newParcel(Parcel in) {
            return new StringArrayListParcel(in);
        }

        public StringArrayListParcel[] newParcelArray(int size) {
            return new StringArrayListParcel[size];
        }
    };
}
